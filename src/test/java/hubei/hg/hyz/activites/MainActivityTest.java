/*
 * Launches the activity named by the package's launcher intent and checks the tab screen it
 * builds. There are three tabs with fixed titles and icons, each switching in its own embedded
 * activity, and the first tab shows the introduction and the version. The shadows let the real tab
 * and LocalActivityManager code run, and they give the process tab its memory figures.
 */
package hubei.hg.hyz.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hubei.hg.hyz.HostShadows;
import hubei.hg.hyz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Starts the app as the launcher does (README's start command). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.RealTabActivity.class, HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.NoSdkSandbox.class, HostShadows.ProcessMemory.class})
public class MainActivityTest {
	private Context context;
	private TabActivity main;

	@Before
	public void launch() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The device state is set before launch so the process tab finds it when it is opened.
		HostShadows.runProcesses();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the class from the launcher intent makes the test follow the manifest's
		// launcher entry instead of naming a class.
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume; the cast fails the test if the launcher activity is
		// not a TabActivity.
		main = (TabActivity) Robolectric.buildActivity(type, launcher).setup().get();
	}

	@Test
	public void mainScreenShowsThreeTabsEachWithItsActivity() {
		TabHost tabHost = main.getTabHost();
		String[] titles = {"程序说明", "程序设置", "进程管理"};
		int[] icons = {R.drawable.widget09, R.drawable.widget08, R.drawable.widget07};
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < 3; i++) {
			TextView title = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tvTitle);
			ImageView icon = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.ivIcon);
			assertEquals(titles[i], title.getText().toString());
			// getCreatedFromResId shows which drawable resource each tab's icon was built from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(0, tabHost.getCurrentTab());
		// Tab 0 is current after launch, and each setCurrentTab starts that tab's activity in the
		// LocalActivityManager.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NoticeActivity);
		tabHost.setCurrentTab(1);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TaskManagerSetting);
		tabHost.setCurrentTab(2);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TaskmanagerActivity);
	}

	@Test
	public void descriptionTabShowsIntroductionAndVersion() throws Exception {
		Activity notice = main.getLocalActivityManager().getCurrentActivity();
		for (int text : new int[] {R.string.introduce_1, R.string.introduce_2, R.string.introduce_3}) {
			// withText matches by containment, so each introduction string only has to appear
			// somewhere in the notice window.
			assertFalse(HostShadows.withText(notice.getWindow().getDecorView(), context.getString(text)).isEmpty());
		}
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		// Pinning the versionName keeps the next comparison from passing on two empty texts.
		assertEquals("1.0", version);
		assertEquals(version, ((TextView) notice.findViewById(R.id.tv_version)).getText().toString());
	}
}
