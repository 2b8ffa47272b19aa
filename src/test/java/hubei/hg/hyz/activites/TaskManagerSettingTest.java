/*
 * Drives TaskManagerSetting through its two check boxes. It checks what each box writes to the
 * config preferences, the text each shows, the result code returned to the caller, and the starts
 * and stops of AutoCleanService. The last test runs AutoCleanService directly to show that
 * screen-off kills happen only while the service exists.
 */
package hubei.hg.hyz.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import hubei.hg.hyz.HostShadows;
import hubei.hg.hyz.R;
import hubei.hg.hyz.service.AutoCleanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerSettingTest {
	private Context context;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// This is the same file name and mode the screen reads, so values written here are what it
		// shows when opened.
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Test
	public void openingShowsSavedStateWithoutWritingOrStarting() {
		// commit writes synchronously, so the value is in place before the activity is built.
		sp.edit().putBoolean("isshow", true).commit();
		TaskManagerSetting setting = Robolectric.buildActivity(TaskManagerSetting.class).setup().get();
		CheckBox show = setting.findViewById(R.id.cb_showtask);
		CheckBox autoclear = setting.findViewById(R.id.cb_autocleartask);
		assertTrue(show.isChecked());
		assertEquals("显示系统进程", show.getText().toString());
		assertFalse(autoclear.isChecked());
		assertEquals("已关闭", autoclear.getText().toString());
		// Opening only reads: an unset autoclear stays unset, and restoring the boxes neither
		// starts nor stops the service.
		assertFalse(sp.contains("autoclear"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		// RESULT_CANCELED, the default, tells the caller nothing changed when the user only
		// looked.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
	}

	@Test
	public void showSystemBoxWritesIsshowAndReportsTheChange() {
		TaskManagerSetting setting = Robolectric.buildActivity(TaskManagerSetting.class).setup().get();
		CheckBox show = setting.findViewById(R.id.cb_showtask);
		assertEquals("隐藏系统进程", show.getText().toString());
		show.performClick();
		assertTrue(sp.getBoolean("isshow", false));
		assertEquals("显示系统进程", show.getText().toString());
		// CHANGED_SET is the code the task manager answers by redrawing its list, as
		// TaskmanagerActivityTest shows.
		assertEquals(TaskManagerSetting.CHANGED_SET, shadowOf(setting).getResultCode());
		show.performClick();
		assertFalse(sp.getBoolean("isshow", true));
		assertEquals("隐藏系统进程", show.getText().toString());
	}

	@Test
	public void autoCleanBoxStartsAndStopsTheService() {
		TaskManagerSetting setting = Robolectric.buildActivity(TaskManagerSetting.class).setup().get();
		CheckBox autoclear = setting.findViewById(R.id.cb_autocleartask);
		ComponentName service = new ComponentName(context, AutoCleanService.class);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		autoclear.performClick();
		assertTrue(sp.getBoolean("autoclear", false));
		assertEquals("已开启", autoclear.getText().toString());
		// Started and stopped services are popped from queues, so each click must match exactly
		// one start or one stop.
		assertEquals(service, app.getNextStartedService().getComponent());
		autoclear.performClick();
		assertFalse(sp.getBoolean("autoclear", true));
		assertEquals("已关闭", autoclear.getText().toString());
		assertEquals(service, app.getNextStoppedService().getComponent());
	}

	@Test
	public void autoCleanServiceKillsOnScreenOffWhileItRuns() {
		// create runs onCreate, which registers the screen-off receiver, without any start intent.
		ServiceController<AutoCleanService> service = Robolectric.buildService(AutoCleanService.class).create();
		HostShadows.setProcesses(HostShadows.USER_APP);
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// getBackgroundPackage holds the last package passed to killBackgroundProcesses, so
		// USER_APP here means the receiver killed it.
		assertEquals(HostShadows.USER_APP, shadowOf(HostShadows.activityManager()).getBackgroundPackage());
		service.destroy();
		HostShadows.setProcesses(HostShadows.SYSTEM_APP);
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// The value is unchanged after destroy, so the second screen-off killed nothing.
		assertEquals(HostShadows.USER_APP, shadowOf(HostShadows.activityManager()).getBackgroundPackage());
	}
}
