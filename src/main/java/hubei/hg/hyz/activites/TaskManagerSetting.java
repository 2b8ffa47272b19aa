/*
 * Shows two checkboxes backed by the private "config" preferences. The isshow box controls whether
 * system processes are listed, and the autoclear box starts or stops AutoCleanService. onCreate
 * first restores each box's text and checked state from the stored value and only then attaches
 * listeners, so the restore neither writes back nor starts the service. Toggling isshow sets the
 * result CHANGED_SET so a caller that opened this screen for a result can redraw its list.
 */
package hubei.hg.hyz.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import hubei.hg.hyz.R;
import hubei.hg.hyz.service.AutoCleanService;

public class TaskManagerSetting extends Activity {
	/**
	 * Result code that TaskmanagerActivity compares against in onActivityResult to decide whether
	 * to refresh its list.
	 */
	protected static final int CHANGED_SET = 200;
	private CheckBox cb_autoclear;
	private CheckBox cb_showtask;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager_setting);
		
		cb_autoclear = findViewById(R.id.cb_autocleartask);
		cb_showtask = findViewById(R.id.cb_showtask);
		
		sp = getSharedPreferences("config",MODE_PRIVATE);
		//显示系统进程
		if(sp.getBoolean("isshow", false)){
			cb_showtask.setText("显示系统进程");
			cb_showtask.setChecked(true);
		}else{
			cb_showtask.setText("隐藏系统进程");
			cb_showtask.setChecked(false);
		}
		
		//自动清理
		if(sp.getBoolean("autoclear", false)){
			cb_autoclear.setText("已开启");
			cb_autoclear.setChecked(true);
		}else{
			cb_autoclear.setText("已关闭");
			cb_autoclear.setChecked(false);
		}
			
		cb_showtask.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the new value is stored before the caller reads
				// it on return. Both branches report CHANGED_SET because either toggle changes
				// which rows the list shows.
				if(isChecked){
					cb_showtask.setText("显示系统进程");
					Editor editor = sp.edit();
					editor.putBoolean("isshow", true);
					editor.commit();
					setResult(CHANGED_SET);
				}else{
					cb_showtask.setText("隐藏系统进程");
					Editor editor = sp.edit();
					editor.putBoolean("isshow", false);
					editor.commit();
					setResult(CHANGED_SET);
				}
				
			}
		});
		
		cb_autoclear.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The same explicit intent serves both branches so start and stop address one
				// service component. The preference records the choice separately from whether the
				// service is running.
				Intent intent = new Intent(TaskManagerSetting.this,AutoCleanService.class);
				if(isChecked){
					cb_autoclear.setText("已开启");
					Editor editor = sp.edit();
					editor.putBoolean("autoclear", true);
					editor.commit();
					
					startService(intent);
				}else{
					cb_autoclear.setText("已关闭");
					Editor editor = sp.edit();
					editor.putBoolean("autoclear", false);
					editor.commit();
					
					stopService(intent);
				}
				
			}
		});
		
		
	}
}
