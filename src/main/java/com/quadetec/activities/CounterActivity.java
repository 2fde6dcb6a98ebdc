/*
 * Runs the tap counter for the most recently used reciting. onCreate loads that reciting from
 * RecitingDatabase, copies its start and end into count and maxCount, and draws the progress. Each
 * tap on the count area raises count up to maxCount with optional click sound and vibration.
 * Reaching the target plays a completion animation with buzzer and longer vibration. The bottom
 * bar saves, decrements, or toggles sound and vibration, and each toggle is written to the
 * settings record. Pressing back writes count into the last-reciting record and returns RESULT_OK
 * only when it did so. count lives in memory until save or back.
 */
package com.quadetec.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;

import java.io.IOException;

public class CounterActivity extends AppCompatActivity {
    private static final String TAG = CounterActivity.class.getSimpleName();
    private View countClickView;
    private TextView countText;
    private LinearLayout doneLayout;
    private ImageView doneImage;
    private TextView doneText;
    private ProgressBar progressBar;
    private BottomNavigationView bottomNavigation;
    private ActionBar actionBar;
    private Vibrator vibrator;
    private MediaPlayer clickSound, buzzerSound;
    /**
     * Source of title, start and end, and the object written back on save and back. Its start is
     * only overwritten from count at those two moments.
     */
    private IndexedVerseRange counter;
    /**
     * resultChanged is only set in onBackPressed, and only when the counter has an index of -1 or
     * above.
     */
    private boolean soundEnabled, vibrateEnabled, resultChanged;
    /**
     * count is the live progress and maxCount the target. Both are loaded from counter in
     * updateUi, and count stays in the range 0 to maxCount.
     */
    private int count = 0, maxCount = 0;
    private Animation tickAnimation;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Returning true marks the tapped item as handled. Any id not listed falls through to false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_save:
                    saveCounter(item);
                    return true;
                case R.id.navigation_decrement:
                    decrementCount(item);
                    return true;
                case R.id.navigation_sound:
                    toggleSound(item);
                    return true;
                case R.id.navigation_vibrate:
                    toggleVibration(item);
                    return true;
            }
            return false;
        }
    };

    private void initViews() {
        // Both flags start off here. loadSettings must run after this method, or the stored
        // choices would be overwritten.
        soundEnabled = false;
        vibrateEnabled = false;

        progressBar = (ProgressBar) findViewById(R.id.progressBarCounter);
        countText = (TextView) findViewById(R.id.textViewCounterCounting);

        clickSound = new MediaPlayer();
        buzzerSound = new MediaPlayer();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Each player reads its sound from a region of the APK assets and is prepared
        // synchronously, so start() can play it at once later. An IOException is only printed, and
        // setup goes on to load the counter.
        try {
            AssetFileDescriptor clickFd = getAssets().openFd("Click.mp3");
            clickSound.setDataSource(clickFd.getFileDescriptor(), clickFd.getStartOffset(), clickFd.getLength());
            clickFd.close();
            clickSound.prepare();
            AssetFileDescriptor buzzerFd = getAssets().openFd("Buzzer.mp3");
            buzzerSound.setDataSource(buzzerFd.getFileDescriptor(), buzzerFd.getStartOffset(), buzzerFd.getLength());
            buzzerFd.close();
            buzzerSound.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        counter = RecitingDatabase.getLastReciting();
    }

    private void toggleSound(MenuItem item) {
        String soundState;

        // Each toggle flips the flag and the icon, then writes the new state into the settings
        // title field as "sound_yes" or "sound_no". loadSettings reads it back from there.
        if (soundEnabled) {
            item.setIcon(R.mipmap.ic_volume_off_white_48dp);
            soundEnabled = false;
            soundState = "sound_no";
        } else {
            item.setIcon(R.mipmap.ic_volume_up_white_48dp);
            soundEnabled = true;
            soundState = "sound_yes";
        }

        DetailedRemedy settings = RecitingDatabase.getSettings();
        settings.setTitle(soundState);
        RecitingDatabase.updateSettings(settings);
    }

    private void setupTickAnimation() {
        tickAnimation = AnimationUtils.loadAnimation(this, R.anim.tickzoom);
        // At animation start the progress bar hides and the done image shows, but the done text
        // waits until the animation ends.
        tickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                doneText.setVisibility(View.VISIBLE);
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Nothing goes here!
                    }
                    public void onFinish() {
                        // Nothing goes here!
                    }
                }.start();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // Ignore this!
            }
            @Override
            public void onAnimationStart(Animation animation) {
                // Update views
                progressBar.setVisibility(View.INVISIBLE);
                doneLayout.setVisibility(View.VISIBLE);
                doneImage.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void toggleVibration(MenuItem item) {
        String vibrateState;
        // The vibration state is kept in the settings arabic field as "vibrate_yes" or
        // "vibrate_no".
        if (vibrateEnabled) {
            item.setIcon(R.mipmap.ic_vibration_off_white_48dp);
            vibrateEnabled = false;
            vibrateState = "vibrate_no";
        } else {
            item.setIcon(R.mipmap.ic_vibration_white_48dp);
            vibrateEnabled = true;
            vibrateState = "vibrate_yes";
        }

        DetailedRemedy settings = RecitingDatabase.getSettings();
        settings.setArabic(vibrateState);
        RecitingDatabase.updateSettings(settings);
    }

    private void updateUi() {
        String title = counter.getText();
        count = counter.getStart();
        maxCount = counter.getEnd();

        // A reciting loaded already complete shows the done animation straight away. For example,
        // start 33 with end 33. Any other case hides the done layout.
        if (count >= maxCount) {
            doneLayout.setAnimation(tickAnimation);
            doneLayout.startAnimation(tickAnimation);
        } else {
            doneLayout.clearAnimation();
            doneLayout.setVisibility(View.INVISIBLE);
        }

        if (actionBar != null) {
            String subtitle = "Max: " + maxCount;
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        } else {
            setTitle(title);
        }

        // The maximum is set before the progress, so the stored count is measured against this
        // reciting's target.
        progressBar.setMax(maxCount);
        progressBar.setProgress(count);
        countText.setText("" + count);
    }

    /**
     * Copies count into counter first, so both the reciting row and the last-reciting record get
     * the same progress. The last-reciting record is updated, and the toast shown, only when
     * updateReciting changed at least one row.
     */
    private void saveCounter(MenuItem item) {
        // Last Reciting
        counter.setStart(count);

        // Backup Reciting
        int id = counter.getId();
        String title = counter.getText();
        int start = counter.getStart();
        int end = counter.getEnd();
        int widgetCount = counter.getCount();

        VerseRange verseRange = new VerseRange();
        verseRange.setId(id);
        verseRange.setText(title);
        verseRange.setStart(start);
        verseRange.setEnd(end);
        verseRange.setCount(widgetCount);

        int updatedRows = RecitingDatabase.updateReciting(verseRange);

        if (updatedRows > 0) {
            RecitingDatabase.updateLastReciting(counter);
            Toast.makeText(this, "Saved Successfully!", Toast.LENGTH_LONG).show();
        }
    }
    private void showResetDialog() {
        // Nothing happens when count is already 0. A confirmed reset changes only the in-memory
        // count and views. The stored records keep the old value until the next save or back.
        if (count > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Reset!");
            alertDialogBuilder.setMessage("The counter will be reset.");
            alertDialogBuilder.setCancelable(true);

            alertDialogBuilder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Last Reciting
                    count = 0;
                    progressBar.setProgress(count);
                    String counting = "" + count;
                    countText.setText(counting);

                    // Update Views
                    doneLayout.clearAnimation();
                    doneLayout.setVisibility(View.INVISIBLE);
                    doneImage.setVisibility(View.INVISIBLE);
                    doneText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }

    private void decrementCount(MenuItem item) {
        // When the counter is at or past its target, the completion views are hidden and the
        // progress bar comes back before stepping down. For example, 33 of 33 becomes 32 with the
        // bar visible again.
        if (count >= maxCount) {
            doneLayout.clearAnimation();
            doneLayout.setVisibility(View.INVISIBLE);
            doneImage.setVisibility(View.INVISIBLE);
            doneText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Count never goes below 0. A decrement at 0 leaves it at 0.
        if (count > 0) {
            count = count - 1;
        } else {
            count = 0;
        }
        String counting = "" + count;
        progressBar.setProgress(count);
        countText.setText(counting);
    }

    private void loadSettings() {
        DetailedRemedy settings = RecitingDatabase.getSettings();
        String sound = settings.getTitle();
        String vibrate = settings.getArabic();
        String screen = settings.getDetail();

        // Any stored value other than "sound_yes" or "vibrate_yes" counts as off, so empty or
        // unknown settings disable the feedback.
        if (sound.equals("sound_yes")) {
            soundEnabled = true;
        } else {
            soundEnabled = false;
        }

        if (vibrate.equals("vibrate_yes")) {
            vibrateEnabled = true;
        } else {
            vibrateEnabled = false;
        }

        // The icons are set to match the stored choices, since toggleSound and toggleVibration
        // only change them on a tap.
        if (bottomNavigation != null) {
            MenuItem soundItem = bottomNavigation.getMenu().findItem(R.id.navigation_sound);
            MenuItem vibrateItem = bottomNavigation.getMenu().findItem(R.id.navigation_vibrate);

            if (sound.equals("sound_yes")) {
                soundItem.setIcon(R.mipmap.ic_volume_up_white_48dp);
            } else {
                soundItem.setIcon(R.mipmap.ic_volume_off_white_48dp);
            }

            if (vibrate.equals("vibrate_yes")) {
                vibrateItem.setIcon(R.mipmap.ic_vibration_white_48dp);
            } else {
                vibrateItem.setIcon(R.mipmap.ic_vibration_off_white_48dp);
            }
        }

        // As in the other screens, the keep-screen-on choice is read from the detail field and
        // compared with "vibrate_yes".
        if (screen.equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Example with maxCount 33: taps at counts 0 to 31 raise the count to 1 to 32 with click
     * feedback. The tap at 32 sets 33, plays the buzzer and vibrates for 750 ms. With maxCount 1
     * the first tap completes it, and further taps stay at max and replay the animation.
     */
    public void handleCountButtonAction(View view) {
        String counting = "";
        // The last count completes the reciting and shows the done animation
        if (count < (maxCount - 1)) {
            count = count + 1;
            if (soundEnabled) {
                clickSound.start();
            }
            if (vibrateEnabled) {
                vibrator.vibrate(125);
            }
            counting = "" + count;
        } else {
            // The else branch also catches a count already at max and a maxCount of 0 or lower.
            // For example, with maxCount 0 a tap sets count to 0 and plays the completion
            // feedback.
            count = maxCount;
            counting = "" + count;
            doneLayout.setAnimation(tickAnimation);
            doneLayout.startAnimation(tickAnimation);
            if (soundEnabled) {
                buzzerSound.start();
            }
            if (vibrateEnabled) {
                vibrator.vibrate(750);
            }
        }
        progressBar.setProgress(count);
        countText.setText(counting);
    }

    @Override
    public void onBackPressed() {
        // Commit changes to database
        int index = counter.getIndex();
        if(index > -1){
            resultChanged = true;
            counter.setStart(count);
            if(counter.getIndex() == 0){
                RecitingDatabase.deleteLastReciting();
                RecitingDatabase.insertLastReciting(counter);
            } else {
                RecitingDatabase.updateLastReciting(counter);
            }
        }

        // Returning proper flags
        Intent returnIntent = new Intent();
        if (resultChanged) {
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }

        // The Up button in onOptionsItemSelected calls this method too, so leaving by either route
        // saves the count the same way.
        super.onBackPressed();
        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Kept because updateUi sets title and subtitle on it, and falls back to setTitle when it
        // is absent.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        doneLayout = (LinearLayout) findViewById(R.id.linearLayoutCounterDone);
        doneImage = (ImageView) findViewById(R.id.imageViewCounterDone);
        doneText = (TextView) findViewById(R.id.textViewCounterDone);
        countClickView = findViewById(R.id.viewClickItem);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        countClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCountButtonAction(v);
            }
        });

        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }

        // Activity setup order matters here. initViews loads counter and the players.
        // setupTickAnimation must come before updateUi, which may start tickAnimation.
        // loadSettings comes last so the stored flags replace the defaults from initViews.
        resultChanged = false;

        initViews();
        setupTickAnimation();
        updateUi();
        loadSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_counter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are created in initViews and released here, so no sound can play once the
        // activity is destroyed.
        clickSound.release();
        buzzerSound.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_reset:
                showResetDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
