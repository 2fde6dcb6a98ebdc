/*
 * Shows a reminder screen with a header row and three editable rows: an enable switch, a time and
 * repeat days. Its values are read from and written to preferences through ReminderManager. Row
 * taps arrive through onSwitchToggled and are dispatched by item id to a toggle, a time picker or
 * a day dialog. Each path writes its preference, refreshes its row at a fixed list index and then
 * calls updateReminderAlarm. That method sets resultChanged, so back reports RESULT_OK after any
 * edit that reached it and RESULT_CANCELED otherwise.
 */
package com.quadetec.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.quadetec.adapter.ReminderAdapter;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.listeners.OnTimeChangedListener;
import com.quadetec.listeners.SwitchItemListener;
import com.quadetec.model.NumberedText;
import com.quadetec.model.ScheduledItem;
import com.quadetec.tasbih.R;
import com.quadetec.ui.TimePickerFragment;
import com.quadetec.util.ReminderManager;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderActivity extends AppCompatActivity implements SwitchItemListener, OnTimeChangedListener {

    private static final String TAG = ReminderActivity.class.getSimpleName();

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;

    /**
     * Rebuilt by each call to loadItems. Every row-refresh path checks it for null before touching
     * the list or the alarm.
     */
    private ReminderAdapter adapter;
    /**
     * Fixed positions: 0 is the header, 1 is the enable row, 2 is the time row and 3 is the repeat
     * row. toggleReminder, saveTime and the repeat dialog cast by these indexes, so reordering the
     * adds in loadItems breaks them.
     */
    private ArrayList<Object> items;

    /**
     * Starts false in onCreate and is set only inside updateReminderAlarm.
     */
    private boolean resultChanged;

    private void loadItems() {
        boolean enabled = ReminderManager.getBooleanPreference(this, "reminder_pref", false);
        String time = ReminderManager.getTimeText(this);
        String repeatDays = ReminderManager.getRepeatDaysText(this);

        // Cleared first so that a repeated call rebuilds the four rows instead of appending a
        // second set.
        items.clear();
        // The header is a NumberedText rather than a ScheduledItem, so it must stay at index 0 for
        // the casts at indexes 1 to 3 to hold.
        items.add(new NumberedText(1, "", R.drawable.ic_event_accent));
        items.add(new ScheduledItem(1, "Enable Reminder", "Switch ON to enable the reminder", R.mipmap.ic_notifications_white_48dp, enabled));
        // Only the enable row carries the stored on/off state. The time and repeat rows pass false
        // and show their stored values as subtitles.
        items.add(new ScheduledItem(2, "Time", time, R.mipmap.ic_access_time_white_48dp, false));
        items.add(new ScheduledItem(3, "Repeat", repeatDays, R.mipmap.ic_repeat_white_48dp, false));

        adapter = new ReminderAdapter(this, this, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void showTimePicker(View view) {
        // A value of -1 means the preference was never saved.
        int hour = ReminderManager.getIntPreference(this, "hour_pref", -1);
        int minute = ReminderManager.getIntPreference(this, "minute_pref", -1);

        // If either part is unset, the picker opens at the current device time. For example, with
        // nothing saved at 14:05 it shows 14 and 5. The chosen value comes back through onTimeSet.
        if(hour < 0 || minute < 0) {
            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        }

        TimePickerFragment dialogFragment = TimePickerFragment.newInstance(hour, minute);

        dialogFragment.show(getFragmentManager(), "timePicker");
    }

    private void toggleReminder(Switch switchButton) {
        // The saved value is the inverse of the switch's checked state at the moment of the
        // callback. A switch reading true stores false, and one reading false stores true.
        boolean enabled = !switchButton.isChecked();
        ReminderManager.saveBooleanPreference(this, "reminder_pref", enabled);

        // The preference is written even when adapter is null, but the row refresh and the alarm
        // update only run once loadItems has created the adapter.
        if(adapter != null) {
            ScheduledItem item = (ScheduledItem)items.get(1);
            item.setEnabled(enabled);

            // Puts the same object back at index 1 and hands the whole list to the adapter so the
            // row redraws.
            items.set(1, item);
            adapter.setItems(items);

            updateReminderAlarm();
        }
    }

    private void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Brings the system alarm in line with the stored preferences. Enabled with a time schedules
     * it, enabled without a time only asks for one, and disabled cancels it. Every change on this
     * screen ends here, so back reports RESULT_OK.
     */
    private void updateReminderAlarm() {
        boolean enabled = ReminderManager.getBooleanPreference(this, "reminder_pref", false);
        resultChanged = true;

        if(enabled){
            int hour = ReminderManager.getIntPreference(this, "hour_pref", -1);
            int minute = ReminderManager.getIntPreference(this, "minute_pref", -1);

            // A negative hour or minute means no time was ever picked. The reminder then stays
            // unscheduled and only a snackbar asks for a time, although resultChanged is already
            // true.
            if(hour < 0 || minute < 0){
                showSnackbar("Please select a time!");
            } else {
                ReminderManager.setReminder(this, hour, minute);
            }
        } else {
            ReminderManager.cancelReminder(this);
        }
    }

    private void saveTime(int selectedHour, int selectedMinute) {
        // Both parts are stored before getTimeText is called below, so the subtitle reflects the
        // new choice.
        ReminderManager.saveIntPreference(this, "hour_pref", selectedHour);
        ReminderManager.saveIntPreference(this, "minute_pref", selectedMinute);

        if(adapter != null) {
            ScheduledItem item = (ScheduledItem)items.get(2);
            String timeText = ReminderManager.getTimeText(this);
            item.setSubtitle(timeText);

            items.set(2, item);
            adapter.setItems(items);

            updateReminderAlarm();
        }
    }

    private void onRepeatClicked(View view) {
        showRepeatDialog(view);
    }

    private void handleItemClick(View view, ScheduledItem item, Switch switchButton) {
        // Ids 1 to 3 match the ScheduledItem ids given in loadItems. Any other id is ignored.
        switch (item.getId()) {
            case 1:
                toggleReminder(switchButton);
                break;
            case 2:
                showTimePicker(view);
                break;
            case 3:
                onRepeatClicked(view);
                break;
        }
    }

    private void applyKeepAwakeFlag() {
        String keepAwake = RecitingDatabase.getSettings().getDetail();

        // Reads the detail field of the settings record. Only the exact string "vibrate_yes" keeps
        // the screen on, and any other value clears the flag.
        if(keepAwake.equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void showRepeatDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Repeat on!");
        builder.setCancelable(true);

        final ArrayList<String> dayNames = ReminderManager.getDayNames();
        String[] days = new String[dayNames.size()];
        dayNames.toArray(days);

        // This array is changed in place by the click listener and written out only when Save is
        // pressed. Cancel, or dismissing the dialog, drops the edits.
        final boolean[] checked = ReminderManager.getDaySelections(this);

        builder.setMultiChoiceItems(days, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for(int i=0; i<checked.length; i++) {
                    // Each day's name from getDayNames is used as its own preference key. Index i
                    // in checked is paired with dayNames.get(i), so both lists must share length
                    // and order.
                    ReminderManager.saveBooleanPreference(ReminderActivity.this, dayNames.get(i), checked[i]);
                }

                if(adapter != null) {
                    ScheduledItem item = (ScheduledItem)items.get(3);
                    String repeatDays = ReminderManager.getRepeatDaysText(ReminderActivity.this);
                    item.setSubtitle(repeatDays);

                    items.set(3, item);
                    adapter.setItems(items);

                    updateReminderAlarm();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        // Callback from OnTimeChangedListener. It routes the picked time through saveTime so it
        // follows the same path as the other edits.
        saveTime(hour, minute);
    }

    @Override
    public void onSwitchToggled(View view, ScheduledItem model, Switch switchButton) {
        handleItemClick(view, model, switchButton);
    }

// CALL-BACK METHODS
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        // The returned intent carries no extras, so the caller can only read the result code.
        if(resultChanged)
            setResult(RESULT_OK, intent);
        else
            setResult(RESULT_CANCELED, intent);

        super.onBackPressed();

        // Runs after super.onBackPressed, with the result already set above.
        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simple);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

		this.coordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_content);
        this.recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        setTitle("Reminder");
        resultChanged = false;
        items = new ArrayList<>();

        // Must run before loadItems and applyKeepAwakeFlag, because the latter reads the settings
        // record.
        if(!RecitingDatabase.isInitialized())
            RecitingDatabase.init(this);

        loadItems();
        applyKeepAwakeFlag();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu exists but holds no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Up in the action bar goes through onBackPressed, so it sets the same result as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled =  super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
