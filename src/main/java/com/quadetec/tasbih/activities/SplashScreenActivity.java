/*
 * Shows the launch screen while a worker thread opens the app database and checks its status,
 * settings id and row counts. When any check fails it creates, fills, upgrades and repairs the
 * tables, then migrates legacy data and checks again. Migration reads comma-separated strings held
 * in AppState, picks a parser by legacyVersion, and writes settings, recitings, the active counter
 * and a daily reminder through AppDatabase. After a two-second pause it opens the intro screen on
 * first use or the main screen otherwise, then finishes. A failure shows a long toast and closes
 * the activity.
 */
package com.quadetec.tasbih.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.tasbih.core.database.AppDatabase;
import app.tasbih.core.models.ActiveReciting;
import app.tasbih.core.models.Reciting;
import app.tasbih.core.models.ReminderItem;
import app.tasbih.core.models.Settings;
import app.tasbih.core.state.AppState;
import app.tasbih.core.utils.IntentLauncher;
import app.tasbih.core.utils.PreferenceUtils;
import app.tasbih.core.utils.ReminderPrefs;

import com.quadetec.tasbih.R;

import java.util.Calendar;
import java.util.StringTokenizer;

public class SplashScreenActivity extends AppCompatActivity {

    //TAG for this class
    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Root layout handed to IntentLauncher when leaving; it is assigned in onCreate before
     * initDatabase starts the worker thread, so openNextScreen sees it set.
     */
    private CoordinatorLayout contentLayout;

    /**
     * Reached from the worker thread on either database error, so the toast goes through showToast
     * and the activity closes without navigating.
     */
    private void showErrorAndFinish(final String message){
        showToast(message);
        finish();
    }
    private void showToast(final String message) {
        // Toasts must be made on the UI thread, and the callers here run on the worker thread
        // started in initDatabase.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Used when there is no legacy data, the legacy settings string is null, or it has the wrong
     * field count; reminder is on, mode is off and the version is "2.0".
     */
    private void saveDefaultSettings(){
        Settings s = new Settings();
        s.setSound("sound_yes");
        s.setVibrate("vibrate_yes");
        s.setAwake("vibrate_yes");
        s.setReminder("reminder_yes");
        s.setMode("mode_no");
        s.setVersion("2.0");
        AppDatabase.saveSettings(s);
    }
    /**
     * Dispatches on AppState.legacyVersion: versions 1, 2 and 3 each restore settings, the
     * reciting list, the counter state and a daily reminder, then return. No legacy data, or any
     * other version, gets default settings only.
     */
    private void migrateLegacyData(){
        if (!AppState.hasLegacyData) {
            saveDefaultSettings();
            return;
        }
        if (AppState.legacyVersion == 1) {
            if (AppState.legacySettings != null) {
                StringTokenizer st;
                st = new StringTokenizer(AppState.legacySettings, ",");
                // Version 1 settings hold six fields: id, sound, vibrate, awake, then two ignored
                // ones. StringTokenizer drops empty fields, so "4,a,,b,c,d" counts five and falls
                // back to defaults. A non-numeric id throws, which initDatabase catches as
                // Error:2.
                if(st.countTokens() == 6){
                    int settingsId = Integer.parseInt(st.nextToken());
                    String sound = st.nextToken();
                    String vibrate = st.nextToken();
                    String awake = st.nextToken();
                    st.nextToken();
                    st.nextToken();
                    Settings s = new Settings();
                    s.setId(settingsId);
                    s.setSound(sound);
                    s.setVibrate(vibrate);
                    s.setAwake(awake);
                    s.setReminder("reminder_yes");
                    s.setMode("mode_no");
                    s.setVersion("2.0");
                    AppDatabase.saveSettings(s);
                }else{
                    saveDefaultSettings();
                }
            } else {
                saveDefaultSettings();
            }
            // Version 1 records carry no widget count, so the restorers used here set it to 0.
            restoreRecitingList();
            restoreCounterState();
            scheduleDailyReminder();
            return;
        }
        if (AppState.legacyVersion == 2) {
            if (AppState.legacySettings != null) {
                StringTokenizer st;
                st = new StringTokenizer(AppState.legacySettings, ",");
                // Version 2 settings have five fields; the fifth is ignored and mode takes the
                // default "mode_no".
                if(st.countTokens() == 5){
                    int settingsId = Integer.parseInt(st.nextToken());
                    String sound = st.nextToken();
                    String vibrate = st.nextToken();
                    String awake = st.nextToken();
                    st.nextToken();
                    Settings s = new Settings();
                    s.setId(settingsId);
                    s.setSound(sound);
                    s.setVibrate(vibrate);
                    s.setAwake(awake);
                    s.setReminder("reminder_yes");
                    s.setMode("mode_no");
                    s.setVersion("2.0");
                    AppDatabase.saveSettings(s);
                }else{
                    saveDefaultSettings();
                }
            } else {
                saveDefaultSettings();
            }
            // Versions 2 and 3 keep a widget count in every reciting and in the counter state, so
            // the "WithMode" parsers expect one more field.
            restoreRecitingListWithMode();
            restoreCounterStateWithMode();
            scheduleDailyReminder();
            return;
        }
        if (AppState.legacyVersion == 3) {
            if (AppState.legacySettings != null) {
                StringTokenizer st;
                st = new StringTokenizer(AppState.legacySettings, ",");
                // Version 3 has six fields, and unlike versions 1 and 2 its fifth field is kept as
                // the mode; the sixth is ignored.
                if(st.countTokens() == 6){
                    int settingsId = Integer.parseInt(st.nextToken());
                    String sound = st.nextToken();
                    String vibrate = st.nextToken();
                    String awake = st.nextToken();
                    String mode = st.nextToken();
                    st.nextToken();
                    Settings s = new Settings();
                    s.setId(settingsId);
                    s.setSound(sound);
                    s.setVibrate(vibrate);
                    s.setAwake(awake);
                    s.setReminder("reminder_yes");
                    s.setMode(mode);
                    s.setVersion("2.0");
                    AppDatabase.saveSettings(s);
                }else{
                    saveDefaultSettings();
                }
            } else {
                saveDefaultSettings();
            }
            restoreRecitingListWithMode();
            restoreCounterStateWithMode();
            scheduleDailyReminder();
            return;
        }
        //default if falls here
        saveDefaultSettings();
    }
    private void initDatabase(){
        // All database work, including the two-second pause, runs here so onCreate returns at
        // once.
        Thread workThread = new Thread() {
            @Override
            public void run() {
                try{
                    //initialize database class
                    AppDatabase.init(getApplicationContext());
                    int dbStatus = AppDatabase.getStatus();
                    int settingsId = AppDatabase.getSettingsId();
                    int recitingCount = AppDatabase.getRecitingCount();
                    int reminderCount = AppDatabase.getReminderCount();

                    // Setup is skipped only when status is 1 and the settings id and both counts
                    // are zero or more; any negative value sends control to the rebuild path.
                    if (dbStatus == 1 && settingsId >= 0 && recitingCount >= 0 && reminderCount >= 0) {
                        sleep(2000); // Thread sleep 2 seconds
                        openNextScreen();
                    } else {
                        // Tables are built, filled with defaults, upgraded and repaired before
                        // migration, so legacy rows are written into a complete schema.
                        AppDatabase.createTables();
                        AppDatabase.insertDefaults();
                        AppDatabase.upgradeSchema();
                        AppDatabase.repairSchema();
                        //get legacy data and store in the database
                        migrateLegacyData();

                        //check status
                        dbStatus = AppDatabase.getStatus();
                        // The same four values are read again after setup; if any is still invalid
                        // the screen closes with Error:1 and never navigates.
                        settingsId = AppDatabase.getSettingsId();
                        recitingCount = AppDatabase.getRecitingCount();
                        reminderCount = AppDatabase.getReminderCount();
                        if (dbStatus != 1 || settingsId < 0 || recitingCount < 0 || reminderCount < 0) {
                            showErrorAndFinish("Error:1! Database is not available");
                            return;  //Finish method as further execution is not possible
                        }
                        // Both success paths pause two seconds so the splash stays visible for the
                        // same time.
                        sleep(2000); // Thread sleep 2 seconds
                        openNextScreen();
                    }
                } catch (Exception e) {
                    // Any exception from init, setup or migration, such as a NumberFormatException
                    // from a legacy field, ends here with Error:2.
                    Log.e(TAG, "initDatabase > Exception: " + e.toString());
                    showErrorAndFinish("Error:2! Database is not available");
                }
            }
        };
        workThread.start();
    }
    private void openNextScreen(){
        Intent intent;
        // The flag is stored as text; a missing key gives "true", and Boolean.valueOf is true only
        // for "true" in any case, so any other stored text leads to MainActivity.
        boolean firstTime = Boolean.valueOf(PreferenceUtils.getString(this, "user_first_time","true"));
        if(firstTime){
            //if user is using apps' for the first time then go to Introduction Activity
            intent = new Intent(this, IntroActivity.class);
            // IntroActivity receives this action and the first-time flag as an extra.
            intent.setAction("parent_splash_activity");
            intent.putExtra("user_first_time",firstTime);
        }else{
            intent = new Intent(this, MainActivity.class);
        }
        IntentLauncher.launch(this, intent, 0, contentLayout);
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
    /**
     * Version 1 counter state has five fields: last reciting id, id, name, count, max; widget
     * count is set to 0. Any other field count saves nothing, and no default is written.
     */
    private void restoreCounterState(){
        if (AppState.legacyActiveReciting == null)
            return;
        StringTokenizer st;
        st = new StringTokenizer(AppState.legacyActiveReciting, ",");
        if(st.countTokens() == 5){
            int lastReciting = Integer.parseInt(st.nextToken());
            int id = Integer.parseInt(st.nextToken());
            String name = st.nextToken();
            int count = Integer.parseInt(st.nextToken());
            int max = Integer.parseInt(st.nextToken());

            ActiveReciting ar = new ActiveReciting();
            ar.setLastRecitingId(lastReciting);
            ar.setRecitingId(id);
            ar.setRecitingName(name);
            ar.setCurrentCount(count);
            ar.setMaxCount(max);
            ar.setWidgetCount(0);
            AppDatabase.saveActiveReciting(ar);
        }
    }
    /**
     * Same as the version 1 form but with a sixth field, the widget count.
     */
    private void restoreCounterStateWithMode(){
        if (AppState.legacyActiveReciting == null)
            return;
        StringTokenizer st;
        st = new StringTokenizer(AppState.legacyActiveReciting, ",");
        if(st.countTokens() == 6){
            int lastReciting = Integer.parseInt(st.nextToken());
            int id = Integer.parseInt(st.nextToken());
            String name = st.nextToken();
            int count = Integer.parseInt(st.nextToken());
            int max = Integer.parseInt(st.nextToken());
            int widget = Integer.parseInt(st.nextToken());

            ActiveReciting ar = new ActiveReciting();
            ar.setLastRecitingId(lastReciting);
            ar.setRecitingId(id);
            ar.setRecitingName(name);
            ar.setCurrentCount(count);
            ar.setMaxCount(max);
            ar.setWidgetCount(widget);
            AppDatabase.saveActiveReciting(ar);
        }
    }
    /**
     * Each entry needs four fields: id, name, count, max. A malformed entry is skipped on its own
     * while the rest are still saved.
     */
    private void restoreRecitingList(){
        if (AppState.legacyRecitingList == null)
            return;
        for (String s : AppState.legacyRecitingList){
            StringTokenizer st;
            st = new StringTokenizer(s, ",");
            if(st.countTokens() == 4){
                int id = Integer.parseInt(st.nextToken());
                String name = st.nextToken();
                int count = Integer.parseInt(st.nextToken());
                int max = Integer.parseInt(st.nextToken());

                Reciting r = new Reciting();
                r.setRecitingId(id);
                r.setRecitingName(name);
                r.setCurrentCount(count);
                r.setMaxCount(max);
                r.setWidgetCount(0);
                AppDatabase.saveReciting(r);
            }
        }
    }
    /**
     * Each entry needs five fields, the fifth being the widget count.
     */
    private void restoreRecitingListWithMode(){
        if (AppState.legacyRecitingList == null)
            return;
        for (String s : AppState.legacyRecitingList){
            StringTokenizer st;
            st = new StringTokenizer(s, ",");
            if(st.countTokens() == 5){
                int id = Integer.parseInt(st.nextToken());
                String name = st.nextToken();
                int count = Integer.parseInt(st.nextToken());
                int max = Integer.parseInt(st.nextToken());
                int widget = Integer.parseInt(st.nextToken());

                Reciting r = new Reciting();
                r.setRecitingId(id);
                r.setRecitingName(name);
                r.setCurrentCount(count);
                r.setMaxCount(max);
                r.setWidgetCount(widget);
                AppDatabase.saveReciting(r);
            }
        }
    }

    private void scheduleDailyReminder() {
        // The flag is cleared before the time is read, so the reminder is made at most once even
        // when the stored hour or minute is missing and the method returns early.
        ReminderPrefs.resetPrefs(this,0);

        boolean scheduleDailyReminder = ReminderPrefs.getBoolean(this, "reminder_pref", false);
        if(scheduleDailyReminder){
            ReminderPrefs.putBoolean(this, "reminder_pref", false);
            //get hour and minute from PREF Keys
            int hour = ReminderPrefs.getInt(this, "hour_pref", -1);
            int minute = ReminderPrefs.getInt(this, "minute_pref", -1);

            if (hour < 0 || minute < 0) {
                return;
            }

            Calendar calendar = Calendar.getInstance();
            int hh = calendar.get(Calendar.HOUR_OF_DAY);
            int mm = calendar.get(Calendar.MINUTE);

            //if the time has already passed today, schedule for tomorrow
            if(hour < hh || (hour == hh && minute <= mm)){
                calendar.add(Calendar.DAY_OF_WEEK, 1);
            }
            // Hour and minute are set after the day shift; seconds are zeroed but milliseconds
            // keep the current value.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            long scheduleTimeInMilliSec = calendar.getTimeInMillis();
            long createTimeInMilliSec = System.currentTimeMillis();

            ReminderItem r = new ReminderItem();
            r.setId(0);
            r.setRecitingId(0);
            r.setTitle("Daily Reminder");
            r.setDetail("");
            r.setCreateTime(createTimeInMilliSec);
            r.setScheduleTime(scheduleTimeInMilliSec);
            r.setRepeat("Daily");
            r.setStatus("status_pending");

            // The key is saved only when the insert returns a non-negative id, and it is built
            // from the creation time, not the schedule time.
            long reminderId = AppDatabase.insertReminder(r);
            if (reminderId > -1) {
                ReminderPrefs.saveReminderKey(this, AppDatabase.buildReminderKey(createTimeInMilliSec));
            }
        }
    }

    /**
     * Back is ignored, so the user cannot leave while the worker thread is still setting up.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Set before the database work starts.
        AppState.splashShown = true;

        contentLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        // Returns at once; navigation or the error toast comes later from the worker thread.
        initDatabase();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
