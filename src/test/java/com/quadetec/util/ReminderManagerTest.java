/*
 * Robolectric tests of ReminderManager's summary texts and of the alarm it schedules, read back
 * through ShadowAlarmManager. They pin two rules: no weekday saved gives one alarm while any
 * weekday gives a daily one, and a time already past today moves to tomorrow.
 */
package com.quadetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.quadetec.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void repeatDaysAndTimeTexts() {
        // With no weekday saved the text is Once, and saved days are joined by a comma and a
        // space.
        assertEquals("Once", ReminderManager.getRepeatDaysText(context));
        ReminderManager.saveBooleanPreference(context, "Monday", true);
        ReminderManager.saveBooleanPreference(context, "Friday", true);
        assertEquals("Monday, Friday", ReminderManager.getRepeatDaysText(context));

        // A time shows only once both hour and minute are stored: the hour alone still gives Pick
        // a time, and both give the zero-padded 07:05.
        assertEquals("Pick a time", ReminderManager.getTimeText(context));
        ReminderManager.saveIntPreference(context, "hour_pref", 7);
        assertEquals("Pick a time", ReminderManager.getTimeText(context));
        ReminderManager.saveIntPreference(context, "minute_pref", 5);
        assertEquals("07:05", ReminderManager.getTimeText(context));
    }

    @Test
    public void passedTimeGoesToTheNextDayAndLaterTimeStaysToday() {
        long now = System.currentTimeMillis();
        Calendar earlier = Calendar.getInstance();
        earlier.setTimeInMillis(now - 60_000L);
        // For example, at 14:30:20 earlier is 14:29:20, so setReminder(14, 29) must fire at 14:29
        // tomorrow, about 23 h 59 m ahead.
        ReminderManager.setReminder(context, earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        // getNextScheduledAlarm takes the alarm off the shadow's list, while
        // peekNextScheduledAlarm leaves it there.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Next day at that time (at 00:00 the minute before is 23:59 later today); an hour of
        // slack for a daylight-saving change.
        assertTrue(alarm.triggerAtTime > now);
        assertTrue(alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(earlier.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(earlier.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));

        now = System.currentTimeMillis();
        Calendar later = Calendar.getInstance();
        // Two minutes ahead rather than one leaves a full minute before the chosen time, so it
        // cannot pass before setReminder runs. At 14:30:59.9, one minute ahead would name 14:31,
        // reached a tenth of a second later.
        later.setTimeInMillis(now + 2 * 60_000L);
        ReminderManager.setReminder(context, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        alarm = alarms().getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > now);
        assertTrue(alarm.triggerAtTime <= now + 3 * 60_000L);
    }

    @Test
    public void onceSetsOneAlarmAndDaysSetADailyRepeatingAlarm() {
        ReminderManager.setReminder(context, 7, 5);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(0L, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // Saving any weekday makes the next setReminder a repeating alarm every INTERVAL_DAY; the
        // check for the day is left to the moment it fires, as AlarmReceiverTest shows.
        ReminderManager.saveBooleanPreference(context, "Monday", true);
        ReminderManager.setReminder(context, 7, 5);
        alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }
}
