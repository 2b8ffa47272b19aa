/*
 * Refreshes the TaskManagerWidget on a timer. Each tick rebuilds the widget's RemoteViews with the
 * current process count and free memory from TaskUtil. It also wires the clear button to the
 * com.hyz.killtask broadcast. The timer lives from onCreate to onDestroy.
 */
package hubei.hg.hyz.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import hubei.hg.hyz.R;
import hubei.hg.hyz.utils.TaskUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WidgtInfoService extends Service {
	private Timer timer;
	private TimerTask task;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				AppWidgetManager manager = AppWidgetManager.getInstance(WidgtInfoService.this);
				// Must match TaskManagerWidget's full class name; renaming that class without
				// changing this string stops the updates reaching it.
				ComponentName provider = new ComponentName(getPackageName(), "hubei.hg.hyz.receiver.TaskManagerWidget");
				RemoteViews views = new RemoteViews(getPackageName(),R.layout.process_widget);
				Intent intent = new Intent("com.hyz.killtask");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(WidgtInfoService.this, 0, intent, 0);
				views.setOnClickPendingIntent(R.id.bt_clear, pendingIntent);
				views.setTextViewText(R.id.process_count, "进程数目:"+TaskUtil.getProcessCount(WidgtInfoService.this));
				views.setTextViewText(R.id.process_memory, "剩余内存:"+TaskUtil.getAvailMemory(WidgtInfoService.this));
				manager.updateAppWidget(provider, views);
			}
		};
		// The first refresh comes after 1 second, then one every 2 seconds, run on the timer's own
		// thread.
		timer.scheduleAtFixedRate(task, 1000, 2000);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Without cancelling, the timer thread would keep updating the widget after the service is
		// destroyed.
		timer.cancel();
		timer = null;
		task = null;
		super.onDestroy();
	}
}
