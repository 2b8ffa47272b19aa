/*
 * Keeps WidgtInfoService running while the home-screen widget exists. Every broadcast the widget
 * receives starts the service, and disabling the last widget stops it.
 */
package hubei.hg.hyz.receiver;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import hubei.hg.hyz.service.WidgtInfoService;

public class TaskManagerWidget extends AppWidgetProvider {
	Intent serviceintent;
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Assigned before super.onReceive dispatches to onDisabled, so onDisabled has a non-null
		// intent to stop.
		serviceintent = new Intent(context,WidgtInfoService.class);
		context.startService(serviceintent);
		super.onReceive(context, intent);
	}
	@Override
	public void onDisabled(Context context) {
		context.stopService(serviceintent);
		super.onDisabled(context);
	}
}
