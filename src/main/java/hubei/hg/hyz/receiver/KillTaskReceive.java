/*
 * Handles the widget's clear-button broadcast by asking TaskUtil to kill the background processes
 * it can.
 */
package hubei.hg.hyz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hubei.hg.hyz.utils.TaskUtil;

public class KillTaskReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TaskUtil.killbackgroundTask(context);
	}

}
