/*
 * Shared helpers for the Robolectric tests: shadow classes that tests opt into through @Config,
 * and static setup that fakes the device. runProcesses installs three packages, lists five running
 * processes whose pids are their 1-based positions, and sets free memory. ProcessMemory then turns
 * each pid into that many megabytes, so every memory figure a test asserts traces back to these
 * numbers. waitFor lets tests wait for results that other threads post to the main looper.
 */
package hubei.hg.hyz;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test shadows that stand in for what Robolectric's own shadows leave out, and the device state that
 * the tests set up through Robolectric's shadows.
 */
public class HostShadows {
	/**
	 * These names serve as both package and process names; only the first three are installed, so
	 * REMOTE_PROCESS is a process whose name matches no package.
	 */
	public static final String USER_APP = "com.example.user";
	public static final String UPDATED_SYSTEM_APP = "com.example.updated";
	public static final String SYSTEM_APP = "com.android.phone";
	public static final String REMOTE_PROCESS = "com.example.user:remote";

	/** Robolectric's ShadowTabActivity is a fake; this lets the real TabActivity run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** Lets the real TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Lets the real TabHost.TabSpec run. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The hidden SDK-sandbox check that LocalActivityManager makes: no intent is a sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Robolectric returns no per-process memory; here process N uses N MB of private dirty memory. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// Private dirty memory is counted in KB, so pid × 1024 KB is pid MB: pid 2 gives
				// 2048 KB, which the tests read back as 2.00MB.
				infos[i].otherPrivateDirty = pids[i] * 1024;
			}
			return infos;
		}
	}

	/** Robolectric doesn't record updates by provider; this keeps the last one. */
	@Implements(AppWidgetManager.class)
	public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
		/**
		 * These fields are static and volatile because an update may arrive on another thread
		 * while the test polls it through waitFor; tests reset views to null before use.
		 */
		public static volatile ComponentName provider;
		public static volatile RemoteViews views;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			RecordingAppWidgetManager.views = views;
			RecordingAppWidgetManager.provider = provider;
		}
	}

	/**
	 * Runs this app, a user app, an updated system app, a system app and a process of no installed
	 * package, with pids 1 to 5, and sets 100 MB free.
	 */
	public static void runProcesses() {
		Context context = RuntimeEnvironment.getApplication();
		install(USER_APP, 0);
		// Adding FLAG_UPDATED_SYSTEM_APP to FLAG_SYSTEM is what puts this package in the user
		// section in the tests, while SYSTEM_APP with FLAG_SYSTEM alone lands in the system
		// section.
		install(UPDATED_SYSTEM_APP, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
		install(SYSTEM_APP, ApplicationInfo.FLAG_SYSTEM);
		// The order fixes the pids: this app 1, USER_APP 2, UPDATED_SYSTEM_APP 3, SYSTEM_APP 4,
		// REMOTE_PROCESS 5.
		setProcesses(context.getPackageName(), USER_APP, UPDATED_SYSTEM_APP, SYSTEM_APP, REMOTE_PROCESS);
		MemoryInfo memoryInfo = new MemoryInfo();
		// This is 100 MB in bytes; the tests expect it back as 100.00MB in the task list and the
		// widget.
		memoryInfo.availMem = 100L * 1024 * 1024;
		shadowOf(activityManager()).setMemoryInfo(memoryInfo);
	}

	public static void setProcesses(String... names) {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (int i = 0; i < names.length; i++) {
			// The pid is the 1-based position in names, and the package list is left null, so only
			// the process name is given.
			RunningAppProcessInfo info = new RunningAppProcessInfo(names[i], i + 1, null);
			processes.add(info);
		}
		// This replaces the whole list, so a later call drops the processes of an earlier one.
		shadowOf(activityManager()).setProcesses(processes);
	}

	public static ActivityManager activityManager() {
		return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}

	private static void install(String packageName, int flags) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		packageInfo.applicationInfo.flags = flags;
		// A fixed label lets the tests assert "<package> label" as the row name.
		packageInfo.applicationInfo.nonLocalizedLabel = packageName + " label";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
	}

	/** The views under root whose text contains this text (case aside). */
	public static ArrayList<View> withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** Runs the main looper until the condition holds, for work done on real threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each wait, so one that already holds returns at once;
		// 500 tries of 20 ms give up after about 10 seconds.
		for (int tries = 0; !condition.call(); tries++) {
			if (tries == 500) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			// Idling the main looper delivers what other threads posted to it, which is usually
			// what makes the condition true.
			ShadowLooper.idleMainLooper();
		}
	}
}
