/*
 * Counts recitations for the active reciting loaded from AppDatabase. Each tap on the click area
 * raises the count toward the reciting's maximum, with an optional click sound and short
 * vibration. Reaching the maximum plays a buzzer, a longer vibration and a zoom animation that
 * reveals a done image and text. The bottom navigation decrements the count, saves it to the
 * reciting and active-reciting records, and toggles sound and vibration stored in Settings; the
 * options menu offers reset and up. onCreate runs initPlayersAndViews, setupAnimation,
 * bindReciting and applySettings in that order, because each relies on fields set by the ones
 * before it. Going back writes the count into the active reciting and returns a result chosen by
 * countChanged.
 */
package com.quadetec.tasbih.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.tasbih.core.database.AppDatabase;
import app.tasbih.core.models.ActiveReciting;
import app.tasbih.core.models.Reciting;
import app.tasbih.core.models.Settings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quadetec.tasbih.R;

import java.io.IOException;

public class CounterActivity extends AppCompatActivity {

    /**
     * Chooses the result code in onBackPressed. It is cleared in onCreate and then set true by
     * applySettings, which onCreate always calls, and again by onBackPressed, so leaving after
     * onCreate reports RESULT_OK.
     */
    private boolean countChanged;
    /**
     * Kept between 0 and maxCount by handleCountButtonAction, decrementCount and the reset dialog.
     */
    private int currentCount = 0;
    private int maxCount = 0;
    private BottomNavigationView bottomNavigation;
    private View countClickArea;
    private TextView countText;
    private ProgressBar progressBar;
    /**
     * Mirrors the sound and vibrate settings. applySettings sets them, the toggles flip them, and
     * each tap reads them.
     */
    private boolean soundOn;
    private boolean vibrateOn;
    /**
     * Both players are prepared from assets in initPlayersAndViews and released in onDestroy.
     */
    private MediaPlayer clickPlayer, buzzerPlayer;
    private Vibrator vibrator;
    /**
     * Loaded once in initPlayersAndViews. It supplies bindReciting and receives the count in
     * saveReciting and onBackPressed.
     */
    private ActiveReciting activeReciting;
    private Animation tickAnimation;
    private LinearLayout doneLayout;
    private ImageView doneImage;
    private TextView doneText;
    /**
     * Assigned in onCreate and may be null, which bindReciting and onCreate check before using it.
     */
    androidx.appcompat.app.ActionBar actionBar;

    /**
     * Returning true for a handled item lets BottomNavigationView show it as selected; unknown ids
     * return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_decrement:
                            decrementCount(item);
                            return true;
                        case R.id.navigation_save:
                            saveReciting(item);
                            return true;
                        case R.id.navigation_sound:
                            toggleSound(item);
                            return true;
                        case R.id.navigation_vibrate:
                            toggleVibrate(item);
                            return true;
                    }
                    return false;
                }
            };

    private void decrementCount(MenuItem item) {
        String currentCountString;

        // At or past the maximum the done overlay is showing, so it is cleared and the progress
        // bar restored before stepping back. For example, with a maximum of 33 and a count of 33,
        // the overlay hides and the count becomes 32.
        if (currentCount >= maxCount) {
            doneLayout.clearAnimation();
            doneLayout.setVisibility(View.INVISIBLE);
            doneImage.setVisibility(View.INVISIBLE);
            doneText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // The count never goes below zero; decrementing at 0 leaves it at 0.
        if (currentCount > 0)
            currentCount -= 1;
        else
            currentCount = 0;

        currentCountString = "" + currentCount;
        progressBar.setProgress(currentCount);
        countText.setText(currentCountString);
    }

    private void saveReciting(MenuItem item) {
        // The on-screen count is copied into activeReciting first, so the Reciting built from it
        // below carries the current value.
        activeReciting.setCurrentCount(currentCount);

        int recitingId = activeReciting.getRecitingId();
        String recitingTitle = activeReciting.getRecitingName();
        // These locals shadow the fields and are read back from activeReciting; currentCount
        // equals the field value just stored.
        int currentCount = activeReciting.getCurrentCount();
        int maxCount = activeReciting.getMaxCount();
        int widgetCount = activeReciting.getWidgetCount();
        Reciting reciting = new Reciting();

        reciting.setRecitingId(recitingId);
        reciting.setRecitingName(recitingTitle);
        reciting.setCurrentCount(currentCount);
        reciting.setMaxCount(maxCount);
        reciting.setWidgetCount(widgetCount);

        int updatedRowsCount = AppDatabase.updateReciting(reciting);

        // The active reciting is updated and the toast shown only when at least one reciting row
        // changed; otherwise nothing is reported.
        if (updatedRowsCount > 0) {
            AppDatabase.updateActiveReciting(activeReciting);
            Toast.makeText(this, "Saved Successfully!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Flips the flag and icon, then persists the choice by reading the full Settings, changing
     * only the sound value and writing it back.
     */
    private void toggleSound(MenuItem item) {
        String soundState = "";
        Settings settings;

        if (soundOn) {
            item.setIcon(R.mipmap.ic_volume_off_white_48dp);
            soundOn = false;
            soundState = "sound_no";
        } else {
            item.setIcon(R.mipmap.ic_volume_up_white_48dp);
            soundOn = true;
            soundState = "sound_yes";
        }

        settings = AppDatabase.getSettings();
        settings.setSound(soundState);
        AppDatabase.updateSettings(settings);
    }

    /**
     * Works like toggleSound, but for the vibrate value and icon.
     */
    private void toggleVibrate(MenuItem item) {
        String vibrateState = "";
        Settings settings;

        if (vibrateOn) {
            item.setIcon(R.mipmap.ic_vibration_off_white_48dp);
            vibrateOn = false;
            vibrateState = "vibrate_no";
        } else {
            item.setIcon(R.mipmap.ic_vibration_white_48dp);
            vibrateOn = true;
            vibrateState = "vibrate_yes";
        }

        settings = AppDatabase.getSettings();
        settings.setVibrate(vibrateState);
        AppDatabase.updateSettings(settings);
    }

    private void applySettings() {
        Settings settings;
        MenuItem item, vibrateItem;
        String sound, vibrate, awake, mode;

        settings = AppDatabase.getSettings();
        sound = settings.getSound();
        vibrate = settings.getVibrate();
        awake = settings.getAwake();
        mode = settings.getMode();

        // Only the exact strings "sound_yes" and "vibrate_yes" turn the features on; any other
        // value turns them off.
        if (sound.equals("sound_yes"))
            soundOn = true;
        else
            soundOn = false;
        if (vibrate.equals("vibrate_yes"))
            vibrateOn = true;
        else
            vibrateOn = false;

        // The menu icons are synced only when the navigation view exists, so the icons match the
        // stored state on first display.
        if (null != bottomNavigation) {
            item = bottomNavigation.getMenu().findItem(R.id.navigation_sound);
            vibrateItem = bottomNavigation.getMenu().findItem(R.id.navigation_vibrate);
            item.setIcon(sound.equals("sound_yes") ? R.mipmap.ic_volume_up_white_48dp : R.mipmap.ic_volume_off_white_48dp);
            vibrateItem.setIcon(vibrate.equals("vibrate_yes") ? R.mipmap.ic_vibration_white_48dp : R.mipmap.ic_vibration_off_white_48dp);
        }

        // TextUtils.equals also accepts a null mode, which selects day mode; the sound, vibrate
        // and awake values are compared with equals directly.
        int nightMode = TextUtils.equals(mode, "mode_yes") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        countChanged = true;
        getDelegate().setLocalNightMode(nightMode);

        // Keep-awake uses the same "vibrate_yes" literal that ConfigurationActivity checks.
        if (awake.equals("vibrate_yes"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setupAnimation() {
        tickAnimation = AnimationUtils.loadAnimation(this, R.anim.tickzoom);
        // The done visuals follow the animation: the progress bar hides and the done image appears
        // when it starts, and the done text is shown only when it ends.
        tickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
                doneLayout.setVisibility(View.VISIBLE);
                doneImage.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doneText.setVisibility(View.VISIBLE);

                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initPlayersAndViews() {
        // Sound and vibration start off until applySettings reads the stored settings.
        soundOn = vibrateOn = false;
        progressBar = findViewById(R.id.progressBarCounter);
        countText = findViewById(R.id.textViewCounterCounting);
        clickPlayer = new MediaPlayer();
        buzzerPlayer = new MediaPlayer();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Both assets load in one try block, so if the click sound fails the buzzer is not loaded
        // either. The stack trace is printed and onCreate continues.
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("Click.mp3");
            // The asset descriptor is closed right after setDataSource, before prepare is called.
            clickPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            clickPlayer.prepare();
            descriptor = getAssets().openFd("Buzzer.mp3");
            buzzerPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            buzzerPlayer.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        activeReciting = AppDatabase.getActiveReciting();
    }

    private void showResetDialog() {
        AppCompatDialog dialog;
        AlertDialog.Builder builder;

        // The dialog appears only when the count is above zero; at zero the reset action does
        // nothing.
        if (currentCount > 0) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Reset!");
            builder.setMessage("The counter will be reset.");
            builder.setCancelable(true);

            builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reset changes only the in-memory count and the views; nothing reaches the
                    // database until save or back.
                    currentCount = 0;
                    progressBar.setProgress(currentCount);
                    countText.setText(currentCount + "");
                    // erase message and image
                    doneLayout.clearAnimation();
                    doneLayout.setVisibility(View.INVISIBLE);
                    doneImage.setVisibility(View.INVISIBLE);
                    doneText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    private void bindReciting() {
        // set values to progressbar, make progressbar active
        String recitingTitle = activeReciting.getRecitingName();
        currentCount = activeReciting.getCurrentCount();
        maxCount = activeReciting.getMaxCount();
        // check if reciting is done
        if (currentCount >= maxCount) {
            // A stored count at or above the maximum replays the done animation when the screen
            // opens.
            doneLayout.setAnimation(tickAnimation);
            doneLayout.startAnimation(tickAnimation);
        } else {
            doneLayout.clearAnimation();
            doneLayout.setVisibility(View.INVISIBLE);
        }
        if (null != actionBar) {
            // show reciting title and max count in the toolbar
            String maxTxt = "Max: " + maxCount;
            actionBar.setTitle(recitingTitle);
            actionBar.setSubtitle(maxTxt);
        } else {
            // just setup the activity title by reciting title
            setTitle(recitingTitle);
        }
        // The maximum is set before the progress so the new count is not clamped to the bar's
        // previous maximum.
        progressBar.setMax(maxCount);
        progressBar.setProgress(currentCount);
        countText.setText(currentCount + "");
    }

    public void handleCountButtonAction(View v) {
        String currentCountStr = "";

        // The tap that would reach the maximum goes to the else branch. With a maximum of 33, a
        // count of 31 becomes 32 with a click, and a count of 32 becomes 33 with the buzzer and
        // animation. Later taps stay at 33 and replay the done feedback. With a maximum of 1, the
        // first tap jumps straight to done.
        if (currentCount < (maxCount - 1)) {
            currentCount += 1;
            currentCountStr = "" + currentCount;

            if (soundOn)
                clickPlayer.start();
            if (vibrateOn)
                vibrator.vibrate(125);
        } else {  // animation starts @ max
            currentCount = maxCount;
            currentCountStr = "" + currentCount;
            doneLayout.setAnimation(tickAnimation);
            doneLayout.startAnimation(tickAnimation);

            if (soundOn)
                buzzerPlayer.start();
            if (vibrateOn)
                vibrator.vibrate(750);
        }

        progressBar.setProgress(currentCount);
        countText.setText(currentCountStr);
    }

    @Override
    public void onBackPressed() {
        ActiveReciting activeReciting;
        Intent intent;

        activeReciting = this.activeReciting;

        // A last reciting id below zero skips writing the count entirely.
        if (activeReciting.getLastRecitingId() > -1) {
            countChanged = true;
            activeReciting.setCurrentCount(currentCount);
            // id 0: replace the stored active reciting, otherwise update it
            if (activeReciting.getLastRecitingId() == 0) {
                AppDatabase.clearActiveReciting();
                AppDatabase.insertActiveReciting(activeReciting);
            } else {
                AppDatabase.updateActiveReciting(activeReciting);
            }
        }

        intent = new Intent();
        // The result must be set before super.onBackPressed finishes the activity.
        setResult(countChanged ? RESULT_OK : RESULT_CANCELED, intent);
        super.onBackPressed();

        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        CoordinatorLayout coordinatorLayout = findViewById(R.id.main_content);
        doneLayout = (LinearLayout) findViewById(R.id.linearLayoutCounterDone);
        doneImage = (ImageView) findViewById(R.id.imageViewCounterDone);
        doneText = (TextView) findViewById(R.id.textViewCounterDone);
        countClickArea = findViewById(R.id.viewClickItem);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        countClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCountButtonAction(v);
            }
        });

        // ensure db access
        if (!AppDatabase.isOpen())
            AppDatabase.open(this);

        // Cleared here before applySettings runs later in this method.
        countChanged = false;
        // show the up button unless opened from a notification
        if (!TextUtils.equals(getIntent().getAction(), "action_notification_view")) {
            if (null != actionBar)
                actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The order matters: views and activeReciting first, then the animation that bindReciting
        // may start, then settings that need bottomNavigation.
        initPlayersAndViews();
        setupAnimation();
        bindReciting();
        applySettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_counter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released on destroy; they are created unconditionally in
        // initPlayersAndViews.
        clickPlayer.release();
        buzzerPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle the up button and the reset action
        int id = item.getItemId();

        switch (id) {
            // Up goes through onBackPressed, so it saves the count and sets the result just as the
            // back button does.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_reset:
                showResetDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
