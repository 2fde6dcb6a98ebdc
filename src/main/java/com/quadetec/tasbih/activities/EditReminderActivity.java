/*
 * Lets the user create or edit one reminder through a form. onCreate loads an existing
 * ReminderItem by the intent's "arg_reminder_id" extra, or builds a new one, and populateFields
 * copies it into the views. The date, time, repeat and reciting pickers write each choice straight
 * into the shared reminder object and its label, and the DateTimeListener callbacks onDateSet and
 * onTimeSet apply picked values. saveReminder validates the form, inserts or updates through
 * AppDatabase and schedules the result with ReminderPrefs. It then leaves through onBackPressed,
 * which returns RESULT_OK only if a save set the changed flag.
 */
package com.quadetec.tasbih.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.tasbih.core.database.AppDatabase;
import app.tasbih.core.dialogs.DatePickerFragment;
import app.tasbih.core.dialogs.TimePickerFragment;
import app.tasbih.core.listeners.DateTimeListener;
import app.tasbih.core.listeners.ReminderPicker;
import app.tasbih.core.models.Reciting;
import app.tasbih.core.models.ReminderItem;
import app.tasbih.core.utils.ReminderPrefs;
import app.tasbih.core.utils.VoiceSearch;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.quadetec.tasbih.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditReminderActivity extends AppCompatActivity
        implements ReminderPicker, DateTimeListener {

    /**
     * These labels show either the formatted schedule or the placeholders "Select a Date." and
     * "Select a Time.", and saveReminder compares against those exact placeholders to tell whether
     * a value was picked.
     */
    private TextView dateView, timeView;
    private TextView repeatView;
    private AutoCompleteTextView titleInput;
    private TextView titleCountView;
    private TextView recitingView;
    /**
     * Set only after a successful insert or update that yields a positive id; onBackPressed turns
     * it into RESULT_OK for the caller.
     */
    private boolean changed;
    /**
     * The single working copy that every picker mutates in place; a schedule time below 1 means no
     * date or time has been chosen yet.
     */
    private ReminderItem reminder;

    // UI handler
    private CoordinatorLayout mainContent;

    /**
     * Opens the date picker preset to the reminder's current date, or to today when none is set.
     */
    private void showDatePicker(View v) {
        clearErrors();
        long milliseconds = reminder.getScheduleTime();
        Calendar calendar = Calendar.getInstance();
        // A schedule time of 0 or less means nothing was picked, so the picker starts at the
        // current date rather than at the epoch.
        if (milliseconds < 1) {
            milliseconds = System.currentTimeMillis();
        }
        calendar.setTimeInMillis(milliseconds);
        DatePickerFragment newFragment = DatePickerFragment
                .newInstance(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        newFragment.show(getFragmentManager(), "datePicker");
    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(mainContent, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces only the hour and minute of the stored schedule, keeping its day (today if unset)
     * and zeroing the seconds; e.g. a stored 09:15:42 with 18 and 30 picked becomes 18:30:00 on
     * the same day.
     */
    private void applyTime(int hours, int minutes) {
        long milliseconds = reminder.getScheduleTime();
        Calendar calendar = Calendar.getInstance();
        if (milliseconds < 1) {
            milliseconds = System.currentTimeMillis();
        }
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);

        milliseconds = calendar.getTimeInMillis();
        // Written back at once, so a later applyDate starts from this time of day and keeps it.
        reminder.setScheduleTime(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String sTime = sdf.format(new Date(milliseconds));
        timeView.setText(sTime);
    }

    /**
     * Replaces year, month and day while keeping the time of day; months is zero-based as
     * Calendar.MONTH, matching what showDatePicker passes in, so 0 is January. If no time was set
     * yet, the current clock time fills in, but only dateView changes, so the time label keeps its
     * placeholder and saveReminder still asks for a time.
     */
    private void applyDate(int years, int months, int days) {
        long milliseconds = reminder.getScheduleTime();
        Calendar calendar = Calendar.getInstance();
        if (milliseconds < 1) {
            milliseconds = System.currentTimeMillis();
        }
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.YEAR, years);
        calendar.set(Calendar.MONTH, months);
        calendar.set(Calendar.DAY_OF_MONTH, days);
        milliseconds = calendar.getTimeInMillis();

        reminder.setScheduleTime(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String sDate = sdf.format(new Date(milliseconds));
        dateView.setText(sDate);
    }

    /**
     * Opens the time picker preset to the stored hour and minute, or to the current time when none
     * is set.
     */
    private void showTimePicker(View v) {
        clearErrors();
        long milliseconds = reminder.getScheduleTime();
        Calendar calendar = Calendar.getInstance();
        if (milliseconds < 1) {
            milliseconds = System.currentTimeMillis();
        }
        calendar.setTimeInMillis(milliseconds);
        TimePickerFragment newFragment = TimePickerFragment
                .newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        newFragment.show(getFragmentManager(), "timePicker");
    }

    /**
     * code becomes the request code of the recognition activity; onActivityResult only accepts
     * 101, which is what the only caller passes.
     */
    private void startVoiceSearch(int code) {
        clearErrors();
        if (VoiceSearch.isAvailable(this)) {
            VoiceSearch.start(this, code);
        } else {
            showAlert("Voice Search!", "Could not find Google Voice Search");
        }
    }

    /**
     * Shows how many of the 100 allowed characters remain, going negative and turning red past the
     * limit; e.g. 103 characters shows "-3" in red. The count includes surrounding spaces, while
     * saveReminder trims before checking length.
     */
    private void updateTitleCount() {
        int count = titleInput.getText().toString().length();
        int white = getResources().getColor(R.color.primary_text);
        String cs = "" + (100 - count);
        int color = (count > 100) ? getResources().getColor(R.color.primary_red) : white;
        titleCountView.setText(cs);
        titleCountView.setTextColor(color);
    }

    private void updateScreenWake() {
        // The screen stays on only when the awake setting equals "vibrate_yes"; any other value
        // clears the flag.
        if (AppDatabase.getSettings().getAwake().equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The option labels themselves are what gets stored as the repeat value, so a stored value is
     * pre-checked only when it matches a label exactly; otherwise current stays -1 and nothing is
     * checked. A tap writes the choice immediately.
     */
    private void showRepeatPicker(View v) {
        clearErrors();
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        builder.setTitle("Select Repeat Option!");
        builder.setCancelable(true);
        String[] strArray;
        int current = -1;
        final ArrayList<String> repeats = new ArrayList<>();
        repeats.add("No Repeat");
        repeats.add("Daily");
        repeats.add("Weekly");
        repeats.add("Monthly");
        repeats.add("Yearly");

        strArray = new String[repeats.size()];
        for (int i = 0; i < repeats.size(); i++) {
            strArray[i] = repeats.get(i);
            if (TextUtils.equals(strArray[i], reminder.getRepeat())) {
                current = i;
            }
        }
        builder.setSingleChoiceItems(strArray, current, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                String item = repeats.get(position);
                reminder.setRepeat(item);
                repeatView.setText(item);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists all recitings by name and pre-checks the one whose id equals the reminder's; with no
     * recitings it only shows a snackbar.
     */
    private void showRecitingPicker(View v) {
        clearErrors();
        String selectTitle = "Select a Reciting!";

        final ArrayList<Reciting> recitings;
        recitings = AppDatabase.getRecitings();
        if (recitings.isEmpty()) {
            showSnackbar("Contains no reciting!");
        } else {
            AlertDialog.Builder builder = new  AlertDialog.Builder(this);
            builder.setTitle(selectTitle);
            builder.setCancelable(true);

            String[] strArray;
            int current = -1;
            // strArray is filled in the same order as recitings, so a tapped position indexes
            // straight back into the list.
            strArray = new String[recitings.size()];
            for (int i = 0; i < recitings.size(); i++) {
                String strName;
                Reciting reciting = recitings.get(i);
                int intId = reciting.getRecitingId();
                strName = reciting.getRecitingName();
                strArray[i] = strName;
                if (intId == reminder.getRecitingId()) {
                    current = i;
                }
            }
            builder.setSingleChoiceItems(strArray, current, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    Reciting reciting = recitings.get(position);
                    int intId= reciting.getRecitingId();
                    String strName = reciting.getRecitingName();
                    reminder.setRecitingId(intId);
                    recitingView.setText(strName);
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Copies the reminder into the form, using placeholder texts for anything unset; those exact
     * texts are later read back by saveReminder as the "not chosen" marker.
     */
    private void populateFields() {

        clearErrors();

        // Populate other fields
        String title = reminder.getTitle();
        int recitingId = reminder.getRecitingId();
        long milliseconds = reminder.getScheduleTime();
        String repeat = reminder.getRepeat();
        String scheduledDate;
        String scheduledTime;
        String recitingName;

        titleInput.setText(title);
        // An id of 0 or less means no reciting is linked, so no database lookup happens.
        if (recitingId > 0) {
            Reciting reciting = AppDatabase.getReciting(recitingId);
            recitingName = reciting.getRecitingName();
        } else {
            recitingName = "Select a Reciting.";
        }
        recitingView.setText(recitingName);
        if (milliseconds > 0) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            SimpleDateFormat dateFormat =  new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            scheduledDate = dateFormat.format(new Date(milliseconds));
            scheduledTime = timeFormat.format(new Date(milliseconds));
        } else {
            scheduledDate = "Select a Date.";
            scheduledTime = "Select a Time.";
        }
        // An empty repeat is normalised to "No Repeat" in both the label and the reminder, so the
        // repeat picker has a matching choice to check.
        if (TextUtils.isEmpty(repeat)) {
            repeat = "No Repeat";
            reminder.setRepeat(repeat);
        }
        dateView.setText(scheduledDate);
        timeView.setText(scheduledTime);
        repeatView.setText(repeat);

        // Update title character-count
        updateTitleCount();
    }

    /**
     * Clears error marks on every field; each picker calls it first so old validation errors
     * vanish on the next interaction.
     */
    private void clearErrors() {
        titleInput.setError(null);
        recitingView.setError(null);
        dateView.setError(null);
        timeView.setError(null);
        repeatView.setError(null);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order and stop at the first failure: title (error plus focus), then reciting,
     * date and time placeholders (snackbar), then a schedule time in the past. Only then is the
     * reminder updated or inserted, scheduled, and the screen closed on success.
     */
    private void saveReminder() {
        clearErrors();

        // Any errors will set focus to first error
        boolean cancelSave = false;
        View focusView = null;

        // Validate title
        String strViewData = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(strViewData)) {
            titleInput.setError("Type a title!");
            focusView = titleInput;
            cancelSave = true;
        } else if (strViewData.length() > 100) {
            titleInput.setError("Max. 100 characters");
            focusView = titleInput;
            cancelSave = true;
        }

        if (cancelSave) {
            focusView.requestFocus();
            return;
        }

        String strViewReciting = recitingView.getText().toString();
        String strViewDate = dateView.getText().toString();
        String strViewTime = timeView.getText().toString();
        // These literals must match the placeholders set in populateFields; changing one without
        // the other would let unset fields through or block set ones.
        if (TextUtils.equals(strViewReciting, "Select a Reciting.")) {
            showSnackbar("Select a Reciting.");
            return;
        }
        if (TextUtils.equals(strViewDate, "Select a Date.")) {
            showSnackbar("Select a Date.");
            return;
        }
        if (TextUtils.equals(strViewTime, "Select a Time.")) {
            showSnackbar("Select a Time.");
            return;
        }

        long currentTime = System.currentTimeMillis();
        reminder.setTitle(strViewData);
        int newReminderId;
        newReminderId = reminder.getId();
        long scheduledTime = reminder.getScheduleTime();
        // Any time earlier than now is rejected, including one picked for today but already past.
        if (scheduledTime < currentTime) {
            showSnackbar("Invalid Date or Time!");
            return;
        }

        String message = "Invalid Input!";
        boolean recalibrate = false;
        boolean finish = false;
        // A positive id means an existing reminder; it is compared with a fresh copy from the
        // database, and if equal nothing is written and the screen stays open with "Found no
        // change!".
        if (newReminderId > 0) {
            ReminderItem reminderFresh = AppDatabase.getReminder(newReminderId);
            if (reminder.equals(reminderFresh)) {
                message = "Found no change!";
            } else {
                // An edited reminder goes back to "status_pending" before being written; the
                // update counts as a success only for a result above 0.
                reminder.setStatus("status_pending");
                int intCode = AppDatabase.updateReminder(reminder);
                if (intCode > 0) {
                    message = "Updated Successfully!";
                    recalibrate = true;
                    finish = true;
                }
            }
        } else {
            // The create time doubles as a lookup key: after insert the row is reread by that same
            // timestamp to obtain its database id, which the scheduling step below requires to be
            // positive.
            reminder.setCreateTime(currentTime);
            long rowId = AppDatabase.insertReminder(reminder);
            if (rowId > -1L) {
                message = "Added Successfully!";
                recalibrate = true;
                reminder.setStatus("status_pending");
                reminder = AppDatabase.getReminderByCreateTime(currentTime);
                newReminderId = reminder.getId();
                finish = true;
            }
        }
        // Scheduling and the changed flag happen only after a successful write that produced a
        // positive id.
        if (recalibrate) {
            if (newReminderId > 0) {
                changed = true;
                ReminderPrefs.schedule(this, reminder);
            }
        }

        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        // Leaving goes through onBackPressed so the result code reflects the changed flag.
        if (finish) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the voice search request; the first result replaces the title, which also
        // fires the text watcher and refreshes the character count.
        if (requestCode == 101
                && resultCode == RESULT_OK) {
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (null != results && results.size() > 0) {
                titleInput.setText(results.get(0).toString());
            }
        }
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        applyTime(hour, minute);
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        applyDate(year, month, day);
    }

    /**
     * Every exit path (save, up arrow, back key) comes here, so the caller always gets RESULT_OK
     * after a save and RESULT_CANCELED otherwise.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        int resultCode = RESULT_CANCELED;
        if (changed) {
            resultCode = RESULT_OK;
        }
        setResult(resultCode, returnIntent);
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    /**
     * All views are looked up before populateFields runs, and the database is seeded before the
     * reminder is loaded, because populateFields and the load both read from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reminder);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Main content
        mainContent = findViewById(R.id.main_content);

        // TextView for title
        titleInput = findViewById(R.id.autoCompleteTextViewEditReminderTitle);
        titleCountView = findViewById(R.id.textViewEditReminderTitleCount);
        recitingView = findViewById(R.id.textViewEditReminderReciting);
        dateView = findViewById(R.id.textViewEditReminderDate);
        timeView = findViewById(R.id.textViewEditReminderTime);
        repeatView = findViewById(R.id.textViewEditReminderRepeat);

        View viewEditReminderTitleAudio = findViewById(R.id.viewEditReminderTitleAudio);
        View viewEditReminderReciting = findViewById(R.id.viewClickEditReminderReciting);
        View viewEditReminderDate = findViewById(R.id.viewClickEditReminderDate);
        View viewEditReminderTime = findViewById(R.id.viewClickEditReminderTime);
        View viewEditReminderRepeat = findViewById(R.id.viewClickEditReminderRepeat);
        FloatingActionButton fabSave =  findViewById(R.id.fabSave);

        viewEditReminderTitleAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch(101);
            }
        });
        viewEditReminderReciting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecitingPicker(v);
            }
        });
        viewEditReminderDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        viewEditReminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });
        viewEditReminderRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatPicker(v);
            }
        });
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });

        // Show title suggestions shortly after opening
        titleInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleInput.showDropDown();
            }
        }, 500L);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
                updateTitleCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        changed = false;

        if (!AppDatabase.isSeeded()) {
            AppDatabase.seed(this);
        }

        // Get reminder Id
        Intent iEditReminder = getIntent();
        // A missing extra yields 0, which selects the new-reminder path; a new reminder starts
        // with detail "-" and status "status_pending".
        int reminderId = iEditReminder.getIntExtra("arg_reminder_id", 0);
        String title;
        if (reminderId > 0) {
            reminder = AppDatabase.getReminder(reminderId);
            title = "Edit Reminder";
        } else {
            reminder = new ReminderItem();
            reminder.setDetail("-");
            reminder.setStatus("status_pending");
            title = "New Reminder";
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
        populateFields();

        // Get screen wake
        updateScreenWake();
    }

    /**
     * Returns true without adding items; the up arrow is still handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        // The up arrow goes through onBackPressed so the result code is set the same way as with
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
