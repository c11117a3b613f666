/*
 * On each broadcast, reads a flag from SessionManager. When the flag is set, it posts a
 * notification that opens ImproveActivity; otherwise it cancels the alarm whose PendingIntent
 * targets this same receiver with request code 7. The static NOTIFICATION_ID is shared by every
 * instance in the process.
 */
package com.taltefen.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.taltefen.ImproveActivity;
import com.taltefen.R;

public class MyBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Starts at 1 in each new process and, being static and not final, is changed by every call to
	 * sendNotification. Notification ids and request codes therefore run 1, 2, 3 and so on.
	 */
	public static int NOTIFICATION_ID = 1;
	SessionManager session;

	@Override
	public void onReceive(Context context, Intent intent) {

		session = new SessionManager(context);

		if(session.GetServiceLunched()){

			sendNotification(context);

		}else{

			DeleteAlarm(context);
		}	
	
		
	}
	
	
	private void DeleteAlarm(Context context) {
		
		Intent alarmIntent = new Intent(context, MyBroadcastReceiver.class);
		// Cancellation matches only a PendingIntent for this class with request code 7, so the
		// code that schedules the alarm must use the same class and code.
		PendingIntent alarmPendingIntent =  PendingIntent.getBroadcast(context, 7, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmPendingIntent);
			
		
	}

	private void sendNotification(Context context) {
			

		Intent intent = new Intent(context, ImproveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Each notification's own request code gives it its own one-shot PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The vibrate pattern below alternates off and on times in milliseconds, starting with a
		// delay. Its five 500 values give two 500 ms pulses separated by 500 ms pauses.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
		.setSmallIcon(R.drawable.ic_app)//un elemento es obligatorio colocar
		.setContentTitle(context.getString(R.string.cleanjunk))
		.setContentText(context.getString(R.string.cleanjunk)).setAutoCancel(true)
		.setSound(defaultSoundUri)
		.setVibrate(new long[] { 500, 500, 500, 500, 500})
		.setStyle(
				new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.cleanjunk)))
				.setContentIntent(pIntent);


		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		// Because the id changes after each post, a new notification is added beside earlier ones
		// instead of replacing them.
		NOTIFICATION_ID++;
		
}
}
