/*
 * Home-screen widget provider that, when the device reports an internet connection, points each
 * widget's refresh button at ServiceForSW and schedules a repeating alarm that starts the same
 * service with the update action. The alarm period is read in minutes from the "widupdate"
 * preferences. onDisabled cancels the alarm by rebuilding a matching PendingIntent. Without a
 * connection only a toast is shown and nothing is scheduled.
 */
package com.selsania.sams.elite.main.ap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class ReceiverForSW extends AppWidgetProvider {
	PendingIntent sePIntent = null;
	boolean connected=false;
	ConnectionDetector cd;
	String Re_in,Re_Time="30";
	SharedPreferences Wid_Re;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.v("Wid_Refresh", "Received");
		cd = new ConnectionDetector(context);
		// The base class routes widget broadcasts to onUpdate or onDisabled, so those methods only
		// run if this call stays.
		super.onReceive(context, intent);
}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds) {
		 cd = new ConnectionDetector(context);
		 boolean isConnected = cd.isConnectingToInternet();
		if(isConnected)
		{
		
			final int N = appWidgetIds.length;
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];
				Intent intent = new Intent(context, ServiceForSW.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// The data URI is built from the current time cast to int, and PendingIntent
				// matching compares data, so intents built in different milliseconds give separate
				// PendingIntents instead of one updated in place.
				intent.setData(Uri.parse("tel:/" + (int) (System.currentTimeMillis())));
				PendingIntent pendingIntent = PendingIntent.getService(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.activity_sams_widget);
				views.setOnClickPendingIntent(R.id.refreshser, pendingIntent);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			Intent seIntent = new Intent(context, ServiceForSW.class);
			seIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			sePIntent = PendingIntent.getService(context, 0,seIntent, 0);
			AlarmManager seManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			seManager.cancel(sePIntent);
			Wid_Re = context.getSharedPreferences("widupdate", Context.MODE_PRIVATE);
			Re_in = Wid_Re.getString("Re_Time", Re_Time);
			// The stored value is minutes as text, with "30" as the default; a non-numeric value
			// makes parseInt throw here. Example: "30" gives 60 * 1000 * 30 = 1,800,000 ms between
			// runs.
			int Refresh_Time=Integer.parseInt(Re_in);
			long seInterval = (60 * 1000)*Refresh_Time;
			seManager.setRepeating(AlarmManager.RTC_WAKEUP,
					SystemClock.elapsedRealtime(), seInterval, sePIntent);
		}
		else
		{
			Toast.makeText(context, "no Data conn", Toast.LENGTH_SHORT).show();	
		}
		
}

	@Override
	public void onDisabled(Context context) {
		AlarmManager seManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 Log.v("onDisabled","Wid Disabled");
		// The receiver is a fresh instance here, so rebuild the alarm's PendingIntent before cancelling
		Intent seIntent = new Intent(context, ServiceForSW.class);
		seIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sePIntent = PendingIntent.getService(context, 0,seIntent, 0);
		seManager.cancel(sePIntent);	
		super.onDisabled(context);
	}

	

	
}
