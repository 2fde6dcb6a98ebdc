/*
 * Provides two helpers for the tests. reset uses reflection to close and clear RecitingDatabase's
 * private static helper, clears AppState and the night mode, and installs media info.
 * awaitStartedActivity polls for the activity the splash starts. Each test class calls reset in
 * its @Before method, before anything in the test opens the database.
 */
package com.quadetec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;

import com.quadetec.activities.SplashScreenActivity;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.util.AppState;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Test set-up shared by the tests: each test starts like a freshly started process (the
 * database helper and AppState are process statics), with the media information a phone has.
 */
public final class TestApp {

    /**
     * Has no instances; only the static helpers are used.
     */
    private TestApp() {
    }

    public static void reset() throws Exception {
        // The field is private, so it is reached by reflection; if the field is renamed in
        // RecitingDatabase, this throws NoSuchFieldException.
        Field helper = RecitingDatabase.class.getDeclaredField("helper");
        helper.setAccessible(true);
        Object open = helper.get(null);
        // Closing the helper before clearing it releases the connection left open by the previous
        // test.
        if (open != null) {
            ((android.database.sqlite.SQLiteOpenHelper) open).close();
        }
        // With the field null, RecitingDatabase acts as if it had never been initialised.
        helper.set(null, null);

        AppState.isSyncing = false;
        AppState.isUpgraded = false;
        AppState.oldVersion = 0;
        AppState.settingsBackup = null;
        AppState.recitingBackup = null;
        AppState.lastRecitingBackup = null;
        // The default night mode is process-wide, so a value one test set would otherwise carry
        // over into the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        // A 200 ms duration with no preparation delay for every source the app's MediaPlayer
        // opens.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }

    /** Starts the launcher's splash and waits until it opens the next screen. */
    public static void runSplash() throws InterruptedException {
        assertNotNull("splash opened no screen", awaitStartedActivity(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
    }

    /** Waits up to ten seconds for the splash to start a screen; null when it starts none. */
    public static Intent awaitStartedActivity(Activity splash) throws InterruptedException {
        Intent next = null;
        // 100 rounds of 100 ms give the ten seconds; each idle runs whatever the splash posted to
        // the main thread since the previous round.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }
}
