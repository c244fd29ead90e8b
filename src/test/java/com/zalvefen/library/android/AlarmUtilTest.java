/*
 * Runs AlarmUtil under Robolectric. A JSON array of alarms, each with an index, a delay in
 * milliseconds, a name and a description, is scheduled on the AlarmManager. The earliest alarm is
 * then fired, and the notification posted for it is checked through its ticker text and its custom
 * layout.
 */
package com.zalvefen.library.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvefen.faner.hygienekey.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Alarms from a JSON list, and the notification AlarmReceiver shows when one goes off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {

	@Test
	public void alarmsOfTheListAreSetAndShowTheirNotification() {
		Application app = RuntimeEnvironment.getApplication();
		// Taken before scheduling, so the 60 s alarm must trigger between 60 000 and 61 000 ms
		// after it, which allows up to a second for the call itself.
		long before = System.currentTimeMillis();
		AlarmUtil.createAllAlarm(app, "[{\"index\":1,\"time\":60000,\"name\":\"Refill\",\"description\":\"Dispenser 12 is low\"},"
				+ "{\"index\":2,\"time\":3600000,\"name\":\"Service\",\"description\":\"Replace the battery\"}]");

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The next alarm is the earliest one, the 60 000 ms Refill entry, not the hour-long
		// Service entry.
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, first.getType());
		assertTrue(first.getTriggerAtMs() - before >= 60000 && first.getTriggerAtMs() - before < 61000);
		// From Android 12 a PendingIntent must say whether it is mutable, or the call throws.
		assertTrue(shadowOf(first.operation).isImmutable());

		alarms.fireAlarm(first);
		// The fired broadcast reaches the receiver only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		// The notification is looked up by id 1, which equals the fired entry's index.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Dispenser 12 is low", notification.tickerText.toString());
		// The custom view is inflated into a throwaway parent so that its two text views can be
		// read.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("Refill", ((TextView) shown.findViewById(R.id.tvName)).getText().toString());
		assertEquals("Dispenser 12 is low", ((TextView) shown.findViewById(R.id.tvContent)).getText().toString());
	}
}
