/*
 * Robolectric tests that call AlarmReceiver.onReceive directly and then read three results through
 * shadows: the notification posted, the next alarm left scheduled and the receiver component's
 * enabled state. An intent with no action stands for the alarm going off, and
 * ACTION_BOOT_COMPLETED stands for a restart. Preferences are always saved before onReceive,
 * because each case depends on what is stored when the receiver runs.
 */
package com.quadetec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.activities.SplashScreenActivity;
import com.quadetec.model.Remedy;
import com.quadetec.tasbih.R;
import com.quadetec.util.ReminderManager;
import com.quadetec.util.WazifahRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test runs after this, and some depend on a clean start:
        // disabledReminderPostsNothingAndCancels never saves reminder_pref and expects no
        // notification.
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onceAlarmPostsWazifahNotificationAndCancels() throws Exception {
        // The app was opened in this process and its splash has finished.
        TestApp.runSplash();
        // With reminder_pref on and no weekday saved, setReminder makes a one-time alarm (interval
        // 0, as ReminderManagerTest checks), which the receiver should fire once and then cancel.
        ReminderManager.saveBooleanPreference(context, "reminder_pref", true);
        ReminderManager.setReminder(context, 7, 5);

        new AlarmReceiver().onReceive(context, new Intent());

        Notification notification = notifications().getNotification(0);
        assertNotNull(notification);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Tasbih Time", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The custom layout is held as RemoteViews, and apply inflates it into a real view tree
        // under a throwaway parent so that its TextViews can be read.
        View big = notification.bigContentView.apply(context, new FrameLayout(context));
        String title = text(big, R.id.textViewNotificationTitle);
        String arabic = text(big, R.id.textViewNotificationArabic);
        String detail = text(big, R.id.textViewNotificationDetail);
        // The wazifah is picked at random, so the test draws up to 2000 times and passes once a
        // draw matches the title, Arabic and detail together; matching all three rules out texts
        // mixed from different entries.
        boolean found = false;
        for (int i = 0; i < 2000 && !found; i++) {
            Remedy remedy = WazifahRepository.getRandomWazifah();
            found = remedy.getTitle().equals(title) && remedy.getArabic().equals(arabic)
                    && remedy.getDetail().equals(detail);
        }
        assertTrue("not a wazifah: " + title, found);

        // A once reminder must leave no alarm behind and must switch the receiver component off.
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void disabledReminderPostsNothingAndCancels() {
        // reminder_pref is never saved here, so the receiver must cancel the alarm that
        // setReminder scheduled and post nothing.
        ReminderManager.setReminder(context, 7, 5);

        new AlarmReceiver().onReceive(context, new Intent());

        assertEquals(0, notifications().size());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void repeatingReminderPostsOnlyOnAnEnabledDay() {
        ReminderManager.saveBooleanPreference(context, "reminder_pref", true);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so today is 0 to 6, and this indexing expects
        // getDayNames to start at Sunday; on a Saturday, today is 6 and (6 + 1) % 7 wraps otherDay
        // to index 0.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String otherDay = ReminderManager.getDayNames().get((today + 1) % 7);
        ReminderManager.saveBooleanPreference(context, otherDay, true);

        new AlarmReceiver().onReceive(context, new Intent());
        assertEquals(0, notifications().size());

        ReminderManager.saveBooleanPreference(context, ReminderManager.getDayNames().get(today), true);
        ReminderManager.setReminder(context, 7, 5);
        new AlarmReceiver().onReceive(context, new Intent());
        assertNotNull(notifications().getNotification(0));
        // A repeating reminder keeps the receiver enabled, unlike the once case.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    }

    @Test
    public void bootRestoresReminderOnlyWithStoredTime() {
        ReminderManager.saveBooleanPreference(context, "reminder_pref", true);
        ReminderManager.saveIntPreference(context, "hour_pref", 7);
        ReminderManager.saveIntPreference(context, "minute_pref", 5);

        // A boot with a stored time and reminder_pref on must schedule the alarm again but post no
        // notification itself.
        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        assertEquals(0, notifications().size());

        // A minute of -1 counts as no stored time, so the boot must leave no alarm and disable the
        // receiver.
        ReminderManager.saveIntPreference(context, "minute_pref", -1);
        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    /**
     * Throws NullPointerException if the id is not in the tree, or ClassCastException if the view
     * is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private int receiverState() {
        // getComponentEnabledSetting gives COMPONENT_ENABLED_STATE_DEFAULT until something sets
        // the state, so the ENABLED and DISABLED checks show that the code under test set it
        // explicitly.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, AlarmReceiver.class));
    }
}
