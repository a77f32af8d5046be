/*
 * The reminder's ticker, title and text travel only as Intent extras under the keys below, so
 * addNotification and onStartCommand must agree on them. Both PendingIntents use request code 0
 * with FLAG_UPDATE_CURRENT, and the notification always has id 1. A newer reminder therefore
 * replaces a pending one in AlarmManager, and a newer notification replaces the one shown.
 */
package com.dallerel.mahjong;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Posts a reminder after the game has quit. addNotification sets an alarm that starts this service
 * later, so the reminder outlives the process; the service posts the notification and stops.
 */
public class PushService extends Service {

	private static final String EXTRA_TICKER = "ticker";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_TEXT = "text";
	private static final String CHANNEL_ID = "push";

	public static void addNotification(int seconds, String ticker, String title, String text) {
		Context context = GameActivity.getContext();

		Intent intent = new Intent(context, PushService.class);
		intent.putExtra(EXTRA_TICKER, ticker);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_TEXT, text);
		// Extras are ignored when matching PendingIntents, so FLAG_UPDATE_CURRENT reuses the
		// existing one with these new extras. The mutability flag is required from Android 12.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device. For seconds = 60 the trigger is
		// now + 60000 ms; the 1000L keeps the product in long arithmetic.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pending);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started by the alarm, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent posts nothing, but the service still stops below.
		if (intent != null) {
			String title = intent.getStringExtra(EXTRA_TITLE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android 8 a notification needs a channel, and re-creating an existing id is
				// allowed. The channel's visible name is the reminder title.
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(this, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(this);
			}

			// A tap opens the game again.
			Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
			PendingIntent content = PendingIntent.getActivity(this, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setTicker(intent.getStringExtra(EXTRA_TICKER))
				.setContentTitle(title)
				.setContentText(intent.getStringExtra(EXTRA_TEXT))
				.setContentIntent(content)
				.setAutoCancel(true);
			// The fixed id 1 makes each reminder overwrite the previous one.
			manager.notify(1, builder.build());
		}

		// stopSelf(startId) stops only if no later start arrived. START_NOT_STICKY keeps the
		// system from recreating the service after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
