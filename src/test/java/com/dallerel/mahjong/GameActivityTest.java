/*
 * These tests cover GameActivity's lifecycle and its calls into the analytics, ad, app-event and
 * notification code, read back through Launcher.logs by log tag. Online parameters are written to
 * the "umeng_online_config" preferences before the activity starts, because the analytics class
 * copies that file. The reminder test chains the scheduled alarm into PushService by starting the
 * service with the PendingIntent's saved intent.
 */
package com.dallerel.mahjong;

import static com.dallerel.mahjong.Launcher.last;
import static com.dallerel.mahjong.Launcher.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void startsFromLauncherAndReachesTheSdks() {
		// This only echoes log output to stdout for debugging; the assertions read ShadowLog
		// directly.
		ShadowLog.stream = System.out;
		ActivityController<GameActivity> controller = Launcher.launch();

		// The whole SDK log is compared exactly, so any extra SDK call during create or resume
		// breaks this test.
		assertEquals(Arrays.asList("useUmengGame true", "setNativeAdType SQUARE", "onCreate", "showFullScreen",
				"adRequestBanner CENTER_BOTTOM", "onResume"), logs("SDK"));
		assertEquals(Arrays.asList("sdkInitialize"), logs("FacebookSdk"));
		assertEquals(Arrays.asList("activateApp"), logs("AppEventsLogger"));
		assertNotNull(controller.get().mAdSDK);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// While the activity lives it has exactly one battery receiver, and destroy removes it
		// (checked below).
		assertEquals(1, shadowOf(app()).getReceiversForIntent(battery).size());

		controller.pause().stop().destroy();
		// stop leaves no SDK entry, so the last two are pause and destroy.
		assertEquals(Arrays.asList("onPause", "onDestroy"), last(logs("SDK"), 2));
		// Index 1 is the entry after activateApp.
		assertEquals("deactivateApp", logs("AppEventsLogger").get(1));
		assertTrue(shadowOf(app()).getReceiversForIntent(battery).isEmpty());
	}

	private static GameActivity startWithConfig(String ctrl) {
		// commit writes synchronously, and the value must be in the file before Launcher.start,
		// since the config is read during startup.
		app().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("in_app_ctrl", ctrl).commit();
		return Launcher.start();
	}

	@Test
	public void onlineConfigSetsTheAdCounts() {
		// Each parameter is a {key=value} pair: banner_type=4 gives showBannerCount 4 and
		// pop_type=2 gives showADCount 2.
		GameActivity activity = startWithConfig("{banner_type=4}{pop_type=2}");
		assertEquals(4, activity.showBannerCount());
		assertEquals(2, activity.showADCount());
	}

	@Test
	public void onlineConfigKeepsTheDefaultsForANonNumber() {
		GameActivity activity = startWithConfig("{banner_type=x}{pop_type=2}");
		// One non-numeric value keeps both defaults, 6 and 3, even though pop_type=2 is valid.
		assertEquals(6, activity.showBannerCount());
		assertEquals(3, activity.showADCount());
	}

	@Test
	public void analyticsReportsEventsAndTheLevel() {
		GameActivity activity = Launcher.start();
		activity.setGameLogEvent("win", "fast");
		// The level name is built from the second argument only: 12 becomes "level_12".
		activity.setGameLevelBegin(1, 12);
		activity.setGameLevelFail();
		activity.setGameLevelSuccess();
		// Only the last entry is checked, because updateOnlineConfig logged earlier.
		assertEquals("onEvent win fast", last(logs("MobclickAgent"), 1).get(0));
		assertEquals(Arrays.asList("startLevel level_12", "failLevel level_12", "finishLevel level_12"), logs("UMGameAgent"));
	}

	@Test
	public void quitSchedulesAReminderThatPostsANotification() {
		GameActivity activity = Launcher.start();
		activity.AddPushMessage("Come back", 60);
		// now is read before quitGame, so the trigger should be about now + 60000 ms; 5000 ms of
		// slack covers time spent in the calls.
		long now = ShadowSystem.currentTimeMillis();
		// The reminder is scheduled by quitGame, with the 60 s stored above.
		activity.quitGame();
		assertEquals(Arrays.asList("exit", "exitExtra"), last(logs("SDK"), 2));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// The service is built with flags 0 and startId 1 and posts synchronously inside
		// startCommand.
		Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
		Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// The title "Mahjong" comes from the activity, not from AddPushMessage.
		assertEquals("Mahjong", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void quitWithoutAReminderTimeSchedulesNone() {
		GameActivity activity = Launcher.start();
		// A time of 0 means no alarm at all.
		activity.AddPushMessage("Come back", 0);
		activity.quitGame();
		assertNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	@Test
	public void storeAndContactStartTheirIntents() {
		GameActivity activity = Launcher.start();
		activity.goStoreComment();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		activity.contactus();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@studio.example", mail.getDataString());
		String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
		// The subject carries the manifest version 1.0 followed by the device model.
		assertTrue(subject, subject.contains("(1.0," + Build.MODEL + ","));
	}
}
