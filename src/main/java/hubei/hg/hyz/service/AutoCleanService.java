/*
 * A started service that keeps one KillTaskReceive registered for screen-off broadcasts from
 * onCreate until onDestroy, so the kills stop when the service is destroyed.
 */
package hubei.hg.hyz.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import hubei.hg.hyz.receiver.KillTaskReceive;

/**
 * 锁屏自动清理: while it runs, every screen-off kills the background processes.
 */
public class AutoCleanService extends Service {
	private KillTaskReceive receiver;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started and stopped.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_SCREEN_OFF reaches only receivers registered at run time.
		receiver = new KillTaskReceive();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}
	
	@Override
	public void onDestroy() {
		// This must pair with the registration in onCreate; otherwise screen-off broadcasts would
		// keep reaching the receiver after the service is gone.
		unregisterReceiver(receiver);
		receiver = null;
		super.onDestroy();
	}
}
