/*
 * Builds a three-tab screen from the tab_activity layout. Each tab hosts its own activity, started
 * by an Intent: the notice screen, the settings screen and the process list. The tabs are added in
 * that order, so the notice tab comes first. Each tab's indicator comes from getTabView.
 */
package hubei.hg.hyz.activites;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hubei.hg.hyz.R;

public class MainActivity extends TabActivity {
	private TabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化窗体
		setContentView(R.layout.tab_activity);
		
		
		// Fetched after setContentView so the TabHost comes from the tab_activity layout.
		tabHost = getTabHost();
		
		//程序说明窗体
		TabHost.TabSpec tabSpec_intro = tabHost.newTabSpec("程序说明");
		tabSpec_intro.setIndicator(getTabView(R.drawable.widget09,"程序说明"));
		
		
		Intent intent_intro = new Intent(MainActivity.this,NoticeActivity.class);
		
		tabSpec_intro.setContent(intent_intro);
		
		//程序设置窗体
		TabHost.TabSpec tabSpec_set = tabHost.newTabSpec("程序设置");
		tabSpec_set.setIndicator(getTabView(R.drawable.widget08,"程序设置"));
		
		
		Intent intent_set = new Intent(MainActivity.this,TaskManagerSetting.class);
		
		tabSpec_set.setContent(intent_set);
		
		//进程管理窗体
		TabHost.TabSpec tabSpec_mgr = tabHost.newTabSpec("进程管理");
		tabSpec_mgr.setIndicator(getTabView(R.drawable.widget07,"进程管理"));
		
		
		Intent intent_mgr = new Intent(MainActivity.this,TaskmanagerActivity.class);
		
		tabSpec_mgr.setContent(intent_mgr);
		
		//添加tab标签
		tabHost.addTab(tabSpec_intro);
		tabHost.addTab(tabSpec_set);
		tabHost.addTab(tabSpec_mgr);
		
	}


	//获得TabView
		private View getTabView(int resId, String title) {
			// A new view is inflated on every call because one view can have only one parent, so
			// tabs cannot share an indicator.
			View view = View.inflate(getApplication(), R.layout.tab_items, null);
			ImageView ivIcon = view.findViewById(R.id.ivIcon);
			
			TextView tvTitle = view.findViewById(R.id.tvTitle);
			tvTitle.setText(title);
			ivIcon.setImageResource(resId);
			return view;
			
		}
		

}
