/*
 * Shows a splash layout while a worker thread opens RecitingDatabase and checks that the settings
 * table holds exactly one row. If it does not, the thread empties all three tables and rebuilds
 * them through importConfig from backup strings held in AppState, then checks again. A pass waits
 * two seconds and starts MainActivity, and a failure shows a toast and finishes.
 * AppState.isSyncing is set true in onCreate and cleared on both exits. The back key does nothing
 * while this runs.
 */
package com.quadetec.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;
import com.quadetec.util.ActivityTransitions;
import com.quadetec.util.AppState;

import java.util.StringTokenizer;

public class SplashScreenActivity extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private void showErrorAndExit(final String message) {
        // Clears the flag on the failure path, just as launchMainActivity clears it on success.
        AppState.isSyncing = false;
        showToast(message);
        finish();
    }

    private void initDatabase() {
        // Database work runs off the main thread, so the two-second sleep blocks only this worker.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    RecitingDatabase.init(getApplicationContext());

                    int countSettings = RecitingDatabase.countSettings();
                    int countRecentReciting = RecitingDatabase.countLastReciting();
                    int countRecitingOptions = RecitingDatabase.countAllReciting();

                    // Only the settings count must equal one. The reciting counts only need to be
                    // zero or more, so empty reciting tables pass.
                    if(countSettings == 1 && countRecentReciting >= 0 && countRecitingOptions >= 0) {
                        sleep(2000);
                        launchMainActivity();
                    } else {
                        // All three tables are emptied before importing, so importConfig always
                        // writes into empty tables.
                        RecitingDatabase.deleteAllReciting();
                        RecitingDatabase.deleteLastReciting();
                        RecitingDatabase.deleteSettings();
                        importConfig();

                        countSettings = RecitingDatabase.countSettings();
                        countRecentReciting = RecitingDatabase.countLastReciting();
                        countRecitingOptions = RecitingDatabase.countAllReciting();

                        // The same test is repeated after the rebuild, so a second failure ends
                        // the app with error 1 instead of looping.
                        if(countSettings == 1 && countRecentReciting >= 0 && countRecitingOptions >= 0) {
                            sleep(2000);
                            launchMainActivity();
                        } else {
                            showErrorAndExit("Error:1! Database is not available");
                        }
                    }
                } catch(Exception e) {
                    // Any exception lands here and reports error 2. That includes a
                    // NumberFormatException from parseInt inside importConfig.
                    Log.e(TAG, "initDatabase > Exception: " + e.toString());
                    showErrorAndExit("Error:2! Database is not available");
                }
            }
        };

        thread.start();
    }

    private void showToast(final String message) {
        // Toasts are built on the UI thread, and runOnUiThread posts this from the worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Restores from the strings held in AppState only when isUpgraded is set and oldVersion is 1 or
     * 2. Every other case gets default settings. The two old versions expect different field
     * layouts.
     */
    private void importConfig() {
        if(AppState.isUpgraded) {
            if(AppState.oldVersion == 1) {
                if(AppState.settingsBackup != null) {
                    // StringTokenizer skips empty fields. With "1,a,,b,c,d" there are only five
                    // tokens, so that backup falls through to the defaults.
                    StringTokenizer tokens = new StringTokenizer(AppState.settingsBackup, ",");

                    // A version 1 settings line has six fields, and the last two are read and
                    // dropped. Translation is forced to "mode_no" and extra to "Lite".
                    if(tokens.countTokens() == 6) {
                        int id = Integer.parseInt(tokens.nextToken());
                        String title = tokens.nextToken();
                        String arabic = tokens.nextToken();
                        String detail = tokens.nextToken();
                        tokens.nextToken();
                        tokens.nextToken();

                        DetailedRemedy appSettings = new DetailedRemedy();
                        appSettings.setId(id);
                        appSettings.setTitle(title);
                        appSettings.setArabic(arabic);
                        appSettings.setDetail(detail);
                        appSettings.setTranslation("mode_no");
                        appSettings.setExtra("Lite");

                        RecitingDatabase.insertSettings(appSettings);
                    } else {
                        insertDefaultSettings();
                    }
                } else {
                    insertDefaultSettings();
                }

                if(AppState.recitingBackup != null) {
                    for(String data : AppState.recitingBackup) {
                        StringTokenizer tokens = new StringTokenizer(data, ",");

                        // Any reciting line without exactly four fields is skipped without notice.
                        // Count starts at 0 because these lines carry none.
                        if(tokens.countTokens() == 4) {
                            int id = Integer.parseInt(tokens.nextToken());
                            String text = tokens.nextToken();
                            int start = Integer.parseInt(tokens.nextToken());
                            int end = Integer.parseInt(tokens.nextToken());

                            VerseRange range = new VerseRange();
                            range.setId(id);
                            range.setText(text);
                            range.setStart(start);
                            range.setEnd(end);
                            range.setCount(0);

                            RecitingDatabase.insertReciting(range);
                        }
                    }
                }

                if(AppState.lastRecitingBackup != null) {
                    StringTokenizer tokens = new StringTokenizer(AppState.lastRecitingBackup, ",");

                    // Five fields in order: index, id, text, start and end. Any other count
                    // inserts nothing.
                    if(tokens.countTokens() == 5) {
                        int index = Integer.parseInt(tokens.nextToken());
                        int id = Integer.parseInt(tokens.nextToken());
                        String text = tokens.nextToken();
                        int start = Integer.parseInt(tokens.nextToken());
                        int end = Integer.parseInt(tokens.nextToken());

                        IndexedVerseRange range = new IndexedVerseRange();
                        range.setIndex(index);
                        range.setId(id);
                        range.setText(text);
                        range.setStart(start);
                        range.setEnd(end);
                        range.setCount(0);

                        RecitingDatabase.insertLastReciting(range);
                    }
                }
            } else if(AppState.oldVersion == 2) {
                if(AppState.settingsBackup != null) {
                    StringTokenizer tokens = new StringTokenizer(AppState.settingsBackup, ",");

                    // A version 2 settings line has five fields, and the fifth is kept as extra
                    // instead of the fixed "Lite".
                    if(tokens.countTokens() == 5) {
                        int id = Integer.parseInt(tokens.nextToken());
                        String title = tokens.nextToken();
                        String arabic = tokens.nextToken();
                        String detail = tokens.nextToken();
                        String extra = tokens.nextToken();

                        DetailedRemedy appSettings = new DetailedRemedy();
                        appSettings.setId(id);
                        appSettings.setTitle(title);
                        appSettings.setArabic(arabic);
                        appSettings.setDetail(detail);
                        appSettings.setTranslation("mode_no");
                        appSettings.setExtra(extra);

                        RecitingDatabase.insertSettings(appSettings);
                    } else {
                        insertDefaultSettings();
                    }
                } else {
                    insertDefaultSettings();
                }

                if(AppState.recitingBackup != null) {
                    for(String data : AppState.recitingBackup) {

                        StringTokenizer tokens = new StringTokenizer(data, ",");

                        // Version 2 reciting lines add a fifth field holding the stored count.
                        if(tokens.countTokens() == 5) {
                            int id = Integer.parseInt(tokens.nextToken());
                            String text = tokens.nextToken();
                            int start = Integer.parseInt(tokens.nextToken());
                            int end = Integer.parseInt(tokens.nextToken());
                            int count = Integer.parseInt(tokens.nextToken());

                            VerseRange range = new VerseRange();
                            range.setId(id);
                            range.setText(text);
                            range.setStart(start);
                            range.setEnd(end);
                            range.setCount(count);

                            RecitingDatabase.insertReciting(range);
                        }
                    }
                }

                if(AppState.lastRecitingBackup != null) {
                    StringTokenizer tokens = new StringTokenizer(AppState.lastRecitingBackup, ",");

                    // Six fields: the version 1 layout plus a trailing count.
                    if(tokens.countTokens() == 6) {
                        int index = Integer.parseInt(tokens.nextToken());
                        int id = Integer.parseInt(tokens.nextToken());
                        String text = tokens.nextToken();
                        int start = Integer.parseInt(tokens.nextToken());
                        int end = Integer.parseInt(tokens.nextToken());
                        int count = Integer.parseInt(tokens.nextToken());

                        IndexedVerseRange range = new IndexedVerseRange();
                        range.setIndex(index);
                        range.setId(id);
                        range.setText(text);
                        range.setStart(start);
                        range.setEnd(end);
                        range.setCount(count);

                        RecitingDatabase.insertLastReciting(range);
                    }
                }
            } else {
                // Any other oldVersion gets only default settings, and the reciting tables stay
                // empty.
                insertDefaultSettings();
            }
        } else {
            insertDefaultSettings();
        }
    }

    private void insertDefaultSettings() {
        DetailedRemedy appSettings = new DetailedRemedy();
        // Detail "vibrate_yes" turns keep-awake on by default, and translation "mode_no" starts
        // night mode off, matching how SettingsActivity reads these fields.
        appSettings.setTitle("sound_yes");
        appSettings.setArabic("vibrate_yes");
        appSettings.setDetail("vibrate_yes");
        appSettings.setTranslation("mode_no");
        appSettings.setExtra("Lite");

        RecitingDatabase.insertSettings(appSettings);
    }

    private void launchMainActivity() {
        // Clears the flag before MainActivity starts. finish then drops the splash from the back
        // stack.
        AppState.isSyncing = false;
        Intent intent = new Intent(this, MainActivity.class);
        ActivityTransitions.startActivityWithTransition(this, intent, 0, coordinatorLayout);
        finish();
    }

// CALL-BACK METHODS
    @Override
    public void onBackPressed() { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
		// Set before the worker starts, so the flag is already true while initDatabase runs.
		AppState.isSyncing = true;

		this.coordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_content);

        initDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
