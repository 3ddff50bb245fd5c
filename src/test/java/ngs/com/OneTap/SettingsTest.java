/*
 * Checks the Settings screen against what NgsMain loads, and the check-in reminder built from
 * ScheduleClient, NotifyService, AlarmReceiver and CheckinManager. Before each test the schedule
 * service is bound through Start and the alarm and notification managers are fetched, so tests can
 * read scheduled alarms and posted notifications from their shadows. Saving with reminders on sets
 * an alarm one minute before the chosen time, and its intent starts NotifyService. AlarmReceiver
 * toasts and notifies only while the stored reminder flag is true.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The settings that NgsMain reads, and the daily check-in reminder. */
public class SettingsTest extends AppTest {

	AlarmManager alarms;
	NotificationManager notifications;

	@Before
	public void bindSchedule() {
		Start.bindScheduleService();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void savedSettingsAreWhatNgsMainLoads() {
		Settings settings = launch(Settings.class);
		// With empty storage the screen shows tracking and SMS on, reminders off and a check-in
		// hour of 13.
		assertTrue(checkBox(settings, R.id.chkLocationTracking).isChecked());
		assertTrue(checkBox(settings, R.id.chkSmsAlerts).isChecked());
		assertFalse(checkBox(settings, R.id.chkCheckInReminders).isChecked());
		assertEquals(13, ((TimePicker) settings.findViewById(R.id.timeCheckIn)).getHour());

		checkBox(settings, R.id.chkLocationTracking).setChecked(false);
		checkBox(settings, R.id.chkEmailAlerts).setChecked(false);
		((TimePicker) settings.findViewById(R.id.timeCheckIn)).setHour(8);
		((TimePicker) settings.findViewById(R.id.timeCheckIn)).setMinute(30);
		settings.findViewById(R.id.btnSave).performClick();
		assertEquals("SUCCESS", dialogTitle());
		// Reminders stay off, so saving schedules no alarm.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// Globals are set away from the saved values so the asserts below prove NgsMain read them
		// back from storage; bActivated false keeps this launch off the server's account check.
		Globals.bLocationTrackingEnabled = true;
		Globals.bSendEmailAlert = true;
		Globals.checkInHour = 0;
		store("bActivated", false);
		launch(NgsMain.class);
		assertFalse(Globals.bLocationTrackingEnabled);
		assertFalse(Globals.bSendEmailAlert);
		assertTrue(Globals.bSendSMSAlert);
		assertFalse(Globals.bCheckInReminders);
		assertEquals(8, Globals.checkInHour);
		assertEquals(30, Globals.checkInMinute);
	}

	@Test
	public void reminderIsSetAMinuteBeforeTheCheckInTimeAndPostsItsNotification() {
		// one time that is still to come today, one that has passed (but in the first or last minute of a day)
		for (int[] time : new int[][] {{23, 59}, {0, 1}}) {
			Calendar now = Calendar.getInstance();
			Calendar expected = (Calendar) now.clone();
			// If the current minute of the day is at or past the chosen time, the alarm falls
			// tomorrow: at 14:20, 23:59 is still to come, giving today at 23:58, while 0:01 has
			// passed, giving tomorrow at 0:00.
			if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= time[0] * 60 + time[1]) {
				expected.add(Calendar.DAY_OF_YEAR, 1);
			}
			expected.set(Calendar.HOUR_OF_DAY, time[0]);
			// One minute early; for 0:01 this sets minute 0.
			expected.set(Calendar.MINUTE, time[1] - 1);

			Settings settings = launch(Settings.class);
			checkBox(settings, R.id.chkCheckInReminders).setChecked(true);
			((TimePicker) settings.findViewById(R.id.timeCheckIn)).setHour(time[0]);
			((TimePicker) settings.findViewById(R.id.timeCheckIn)).setMinute(time[1]);
			settings.findViewById(R.id.btnSave).performClick();

			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
			// Compared in whole minutes, as the seconds of now carry into expected and may differ
			// from the alarm's.
			assertEquals(expected.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
			Intent notify = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(NotifyService.class.getName(), notify.getComponent().getClassName());

			// Starts the service with the alarm's own saved intent, to check the notification that
			// intent leads to.
			Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 1);
			Notification posted = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("Remember to check in!", posted.tickerText.toString());
			// Cleared so that index 0 in the next pass is that pass's notification.
			notifications.cancelAll();
		}
	}

	@Test
	public void reminderAskedForBeforeTheServiceConnectsSetsNothing() {
		// No idle() runs between binding and the two calls, so the client has no connection yet
		// when they are made.
		ScheduleClient client = new ScheduleClient(app);
		client.doBindService();
		client.setAlarmForNotification(1);
		client.setAlarmForImmediateNotification();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void alarmReceiverRemindsOnlyWhileRemindersAreOn() {
		store("bCheckInReminders", true);
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		idle();
		assertEquals("Remember to check in!", ShadowToast.getTextOfLatestToast());
		assertEquals("Remember to check in!", shadowOf(notifications).getAllNotifications().get(0)
				.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		notifications.cancelAll();
		store("bCheckInReminders", false);
		// The same broadcast with the flag off must post nothing.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		idle();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void reminderIsValidUntilItsTimeHasPassed() {
		Calendar at = Calendar.getInstance();
		// An hour ago has passed; adding the hour back, a year and minus a month then gives eleven
		// months ahead, which must still be valid.
		at.add(Calendar.HOUR_OF_DAY, -1);
		assertFalse(CheckinManager.stillValidReminder(reminder(at)));
		at.add(Calendar.HOUR_OF_DAY, 1);
		at.add(Calendar.YEAR, 1);
		at.add(Calendar.MONTH, -1);
		assertTrue(CheckinManager.stillValidReminder(reminder(at)));
	}

	/**
	 * Copies the calendar's fields as they are, so month counts from 0 as Calendar.MONTH does.
	 */
	private static CheckInReminder reminder(Calendar at) {
		CheckInReminder reminder = new CheckInReminder();
		reminder.year = at.get(Calendar.YEAR);
		reminder.month = at.get(Calendar.MONTH);
		reminder.day = at.get(Calendar.DATE);
		reminder.hour = at.get(Calendar.HOUR_OF_DAY);
		reminder.minute = at.get(Calendar.MINUTE);
		return reminder;
	}

	private static CheckBox checkBox(Settings settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}
}
