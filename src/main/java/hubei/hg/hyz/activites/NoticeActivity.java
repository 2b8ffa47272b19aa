/*
 * Shows the main layout and puts the versionName of this app's own package, read from the package
 * manager, into the version text view.
 */
package hubei.hg.hyz.activites;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import hubei.hg.hyz.R;

/**
 * 程序说明
 */
public class NoticeActivity extends Activity {
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		tv_version = findViewById(R.id.tv_version);
		try {
			//版本号
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			tv_version.setText(info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
