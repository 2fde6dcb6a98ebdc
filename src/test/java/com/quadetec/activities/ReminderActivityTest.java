/*
 * Checks the reminder screen's rows under Robolectric: row 2 picks a time, row 1 switches the
 * reminder on or off, and row 3 picks the days it repeats on. Results are read from three places
 * the screen writes to: the row text, the preferences read through ReminderManager, and the
 * system, through the shadow AlarmManager and the enabled state of the AlarmReceiver component. A
 * fresh activity is built in setUp, and every tap idles the main looper before anything is
 * checked.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.service.AlarmReceiver;
import com.quadetec.tasbih.R;
import com.quadetec.util.ReminderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    private Context context;
    private ReminderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        idle();
    }

    @Test
    public void pickTimeThenSwitchReminderOnAndOff() {
        tapRow(2);
        // The picker is a dialog fragment tagged timePicker; its dialog is fetched so the test can
        // set a time and press OK as a user would.
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Hour 7 and minute 5 show zero-padded as "07:05" and are stored as two separate ints; the
        // -1 defaults would come back if nothing had been saved.
        assertEquals("07:05", rowDetail(2));
        assertEquals(7, ReminderManager.getIntPreference(context, "hour_pref", -1));
        assertEquals(5, ReminderManager.getIntPreference(context, "minute_pref", -1));

        tapRow(1);
        assertTrue(ReminderManager.getBooleanPreference(context, "reminder_pref", false));
        // With a time set, switching on schedules an alarm and enables the receiver, and switching
        // off clears both, so the alarm and the receiver change together.
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

        tapRow(1);
        assertFalse(ReminderManager.getBooleanPreference(context, "reminder_pref", true));
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void enableWithoutTimeAsksForOneAndRepeatSavesDays() {
        // With no time chosen, the switch still stores true, but the screen only shows a prompt
        // and schedules no alarm.
        tapRow(1);
        assertTrue(ReminderManager.getBooleanPreference(context, "reminder_pref", false));
        assertTrue(hasText(activity.getWindow().getDecorView(), "Please select a time!"));
        assertNull(alarms().peekNextScheduledAlarm());

        tapRow(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = dialog.getListView();
        // Seven entries, one per weekday. Index 1 is Monday, which is stored as a boolean
        // preference under the day's name and shown in the row.
        assertEquals(7, days.getCount());
        days.performItemClick(days.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Monday", rowDetail(3));
        assertTrue(ReminderManager.getBooleanPreference(context, "Monday", false));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // There is no scrolling here, so this relies on the row already being bound; an unbound
        // position gives null and the chained call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapRow(int position) {
        row(position).findViewById(R.id.viewClickItem).performClick();
        idle();
    }

    private String rowDetail(int position) {
        return ((TextView) row(position).findViewById(R.id.textViewReminderItemDetail)).getText().toString();
    }

    private org.robolectric.shadows.ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private int receiverState() {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, AlarmReceiver.class));
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text, used for messages
     * shown in the activity's window rather than in a dialog.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
