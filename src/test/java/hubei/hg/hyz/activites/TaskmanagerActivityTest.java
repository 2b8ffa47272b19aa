/*
 * Opens TaskmanagerActivity over the processes from runProcesses and checks the two-section list,
 * the memory texts, row taps, clearing, long press and the settings round trip. open stores
 * isshow, builds the activity through resume and waits for the adapter, because the list is filled
 * from work on another thread. row builds a fresh view from the adapter each time, so assertions
 * see current data. The default locale is saved and restored because one test switches it.
 */
package hubei.hg.hyz.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hubei.hg.hyz.HostShadows;
import hubei.hg.hyz.R;
import hubei.hg.hyz.domain.TaskInfo;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Process rows: 1 this app, 2 user app, 3 updated system app (user section), 4 system app, 5 remote. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostShadows.ProcessMemory.class)
public class TaskmanagerActivityTest {
	private Context context;
	private Locale locale;
	private TaskmanagerActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
		HostShadows.runProcesses();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private void open(boolean isshow) throws Exception {
		// With isshow false the system section is hidden, leaving the user header and its three
		// rows: 4 items.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isshow", isshow).commit();
		activity = Robolectric.buildActivity(TaskmanagerActivity.class).setup().get();
		list = activity.findViewById(R.id.lv_task_manager);
		HostShadows.waitFor(() -> list.getAdapter() != null);
	}

	private View row(int position) {
		// A null convertView forces a new view, so each call reflects the item's state at that
		// moment.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tap(int position) {
		// This goes through the ListView's item-click listener, the same path a user tap takes.
		list.performItemClick(row(position), position, position);
	}

	@Test
	public void listShowsBothSectionsAndMemoryEvenInACommaLocale() throws Exception {
		// Germany writes decimals with a comma, so getting "100.00MB" proves the formatting
		// ignores the default locale.
		Locale.setDefault(Locale.GERMANY);
		open(true);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_task_manger_loading).getVisibility());
		assertEquals("当前进程数(5)", text(activity.getWindow().getDecorView(), R.id.tv_task_manger_count));
		assertEquals("可用/总内存:100.00MB/115MB", text(activity.getWindow().getDecorView(), R.id.tv_task_manger_memoryinfo));
		ListAdapter adapter = list.getAdapter();
		// The 7 rows are the user header, three user rows, the system header, SYSTEM_APP and the
		// remote process.
		assertEquals(7, adapter.getCount());
		assertEquals("用户进程 (3)", ((TextView) row(0)).getText().toString());
		assertEquals(context.getString(R.string.app_name), text(row(1), R.id.tv_task_item_name));
		// This app's own row hides its box, so it cannot be picked for killing.
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.cb_task_item).getVisibility());
		assertEquals(HostShadows.USER_APP + " label", text(row(2), R.id.tv_task_item_name));
		// pid 2 maps to 2 MB through ProcessMemory.
		assertEquals("内存: 2.00MB", text(row(2), R.id.tv_task_item_mem));
		assertNotNull(((ImageView) row(2).findViewById(R.id.iv_task_item_icon)).getDrawable());
		assertEquals(HostShadows.UPDATED_SYSTEM_APP + " label", text(row(3), R.id.tv_task_item_name));
		// The remote process has no package and is listed with the system rows, so this section
		// counts 2.
		assertEquals("系统进程(2)", ((TextView) row(4)).getText().toString());
		assertEquals(HostShadows.SYSTEM_APP + " label", text(row(5), R.id.tv_task_item_name));
		// With no installed package, the row falls back to the raw process name and the launcher
		// icon, and pid 5 gives 5.00MB.
		assertEquals(HostShadows.REMOTE_PROCESS, text(row(6), R.id.tv_task_item_name));
		assertEquals("内存: 5.00MB", text(row(6), R.id.tv_task_item_mem));
		ImageView icon = row(6).findViewById(R.id.iv_task_item_icon);
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Headers are disabled items, so they cannot be selected.
		assertFalse(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(4));
	}

	@Test
	public void tappingARowTogglesItsCheckButNotForThisApp() throws Exception {
		open(false);
		// The item is kept so its check state can be read from the model as well as from the view.
		TaskInfo user = (TaskInfo) list.getItemAtPosition(2);
		tap(2);
		assertTrue(user.isChecked());
		assertTrue(((CheckBox) row(2).findViewById(R.id.cb_task_item)).isChecked());
		tap(2);
		assertFalse(user.isChecked());
		// This app's row stays unchecked when tapped; tap(0) has no assertion and passes as long
		// as tapping a header does not throw.
		tap(1);
		assertFalse(((TaskInfo) list.getItemAtPosition(1)).isChecked());
		tap(0);
	}

	@Test
	public void clearKillsCheckedProcessesAndToastsWhatWasFreed() throws Exception {
		open(false);
		tap(2);
		tap(3);
		HostShadows.withText(activity.getWindow().getDecorView(), "清理").get(0).performClick();
		// The last package killed is the one at row 3, which was checked after row 2.
		assertEquals(HostShadows.UPDATED_SYSTEM_APP, shadowOf(HostShadows.activityManager()).getBackgroundPackage());
		// Killed rows leave the list, so only the header and this app's row remain.
		assertEquals(2, list.getCount());
		assertEquals("用户进程 (1)", ((TextView) row(0)).getText().toString());
		Toast toast = ShadowToast.getLatestToast();
		// The two freed rows are pids 2 and 3: 2 + 3 = 5.00MB.
		assertEquals("共清理了2个程序\n释放了5.00MB内存", text(toast.getView(), R.id.tv_mytoast));
		ImageView icon = toast.getView().findViewById(R.id.iv_mytoast);
		assertEquals(R.drawable.clear, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clearOrSettingsWhileTheListIsStillLoadingDoNothing() throws Exception {
		// Only create runs, so the list is still loading when the buttons are clicked.
		activity = Robolectric.buildActivity(TaskmanagerActivity.class).create().get();
		list = activity.findViewById(R.id.lv_task_manager);
		HostShadows.withText(activity.getWindow().getDecorView(), "清理").get(0).performClick();
		HostShadows.withText(activity.getWindow().getDecorView(), "设置").get(0).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// A CHANGED_SET result during loading also leaves the adapter unset; the load finishes
		// later with 4 rows.
		shadowOf(activity).receiveResult(started.intent, TaskManagerSetting.CHANGED_SET, null);
		assertEquals(null, list.getAdapter());
		HostShadows.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getCount());
	}

	@Test
	public void longPressOpensTheAppDetailsOfTheRow() throws Exception {
		open(false);
		// The long-click listener is called directly for row 2, USER_APP.
		list.getOnItemLongClickListener().onItemLongClick(list, row(2), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
		assertEquals("package:" + HostShadows.USER_APP, intent.getDataString());
	}

	@Test
	public void settingsResultRedrawsTheListWithTheNewChoice() throws Exception {
		open(false);
		assertEquals(4, list.getCount());
		HostShadows.withText(activity.getWindow().getDecorView(), "设置").get(0).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(new ComponentName(context, TaskManagerSetting.class), started.intent.getComponent());
		// The settings screen is built from the very intent the task manager sent, and its result
		// code is passed back through receiveResult.
		TaskManagerSetting setting = Robolectric.buildActivity(TaskManagerSetting.class, started.intent).setup().get();
		setting.findViewById(R.id.cb_showtask).performClick();
		shadowOf(activity).receiveResult(started.intent, shadowOf(setting).getResultCode(), null);
		// With isshow now on, the redrawn list gains the system header and its two rows, going
		// from 4 to 7.
		assertEquals(7, list.getCount());
	}
}
