/*
 * Checks the home-screen widget through its provider TaskManagerWidget and WidgtInfoService. An
 * update broadcast starts the service, the running service pushes RemoteViews with the process
 * count and free memory, disabling the widget stops it, and the widget's clear button kills
 * background processes. RecordingAppWidgetManager captures each pushed update so the test can
 * inflate it.
 */
package hubei.hg.hyz.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hubei.hg.hyz.HostShadows;
import hubei.hg.hyz.HostShadows.RecordingAppWidgetManager;
import hubei.hg.hyz.R;
import hubei.hg.hyz.service.WidgtInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAppWidgetManager.class)
public class TaskManagerWidgetTest {
	private Context context;
	private ShadowApplication app;
	private ComponentName service;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		app = shadowOf(RuntimeEnvironment.getApplication());
		service = new ComponentName(context, WidgtInfoService.class);
		// The recorded views are static, so they are cleared here to keep them from carrying over
		// from an earlier test.
		RecordingAppWidgetManager.views = null;
		HostShadows.runProcesses();
	}

	@Test
	public void widgetShowsCountAndMemoryWhileItExists() throws Exception {
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		ShadowLooper.idleMainLooper();
		assertEquals(service, app.getNextStartedService().getComponent());
		// The start intent is only recorded, so the service is created by hand to make it run.
		ServiceController<WidgtInfoService> running = Robolectric.buildService(WidgtInfoService.class).create();
		HostShadows.waitFor(() -> RecordingAppWidgetManager.views != null);
		assertEquals(new ComponentName(context, TaskManagerWidget.class), RecordingAppWidgetManager.provider);
		// apply inflates the RemoteViews into a real view tree whose texts can be read.
		View shown = RecordingAppWidgetManager.views.apply(context, new FrameLayout(context));
		assertEquals("进程数目:5", ((TextView) shown.findViewById(R.id.process_count)).getText().toString());
		assertEquals("剩余内存:100.00MB", ((TextView) shown.findViewById(R.id.process_memory)).getText().toString());

		Intent disabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, TaskManagerWidget.class);
		context.sendBroadcast(disabled);
		ShadowLooper.idleMainLooper();
		assertEquals(service, app.getNextStoppedService().getComponent());
		running.destroy();
		RecordingAppWidgetManager.views = null;
		// After destroy no further update may arrive: views stays null across the 2.5 s wait.
		Thread.sleep(2500);
		assertNull(RecordingAppWidgetManager.views);
	}

	@Test
	public void clearButtonKillsTheBackgroundProcesses() throws Exception {
		ServiceController<WidgtInfoService> running = Robolectric.buildService(WidgtInfoService.class).create();
		HostShadows.waitFor(() -> RecordingAppWidgetManager.views != null);
		running.destroy();
		View shown = RecordingAppWidgetManager.views.apply(context, new FrameLayout(context));
		// Clicking the applied view fires the button's pending intent, and idling the looper
		// delivers it.
		shown.findViewById(R.id.bt_clear).performClick();
		ShadowLooper.idleMainLooper();
		// REMOTE_PROCESS is the last of the five processes, so the last kill reached the end of
		// the list.
		assertEquals(HostShadows.REMOTE_PROCESS, shadowOf(HostShadows.activityManager()).getBackgroundPackage());
	}
}
