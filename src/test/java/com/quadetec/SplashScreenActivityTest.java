/*
 * Checks the splash screen's start-up against three database states: no database, a stored one
 * with one or two settings rows, and an older version-2 file holding a malformed row. Each test
 * starts from TestApp.reset, so the database helper and the AppState statics begin empty. The test
 * then builds the splash with Robolectric and polls the main looper until the splash starts a
 * screen or shows a toast. Finally it reads the database back through RecitingDatabase to see what
 * start-up kept or rebuilt.
 */
package com.quadetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.quadetec.activities.MainActivity;
import com.quadetec.activities.SplashScreenActivity;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.VerseRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        // Closes and clears the static database helper so each test opens the database as a newly
        // started process would.
        TestApp.reset();
    }

    @Test
    public void newDatabaseGetsDefaultSettingsAndMainScreenOpensAfterPause() throws Exception {
        // Wall-clock start: the polling below sleeps in real time, so waitedMs measures how long
        // the splash held back before starting the next screen.
        long started = System.nanoTime();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = TestApp.awaitStartedActivity(splash);
        long waitedMs = (System.nanoTime() - started) / 1000000;

        assertNotNull("splash opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // awaitStartedActivity polls in 100 ms steps for up to ten seconds, so any start between
        // 2000 ms and about 10000 ms passes this check.
        assertTrue("opened before the 2 s pause: " + waitedMs, waitedMs >= 2000);
        assertTrue(splash.isFinishing());

        // A new database gets exactly one settings row holding the defaults, and no recitings.
        assertEquals(1, RecitingDatabase.countSettings());
        assertSettings(RecitingDatabase.getSettings(),
                "sound_yes", "vibrate_yes", "vibrate_yes", "mode_no", "Lite");
        assertEquals(0, RecitingDatabase.countAllReciting());
    }

    @Test
    public void oneSettingsRowIsKeptAnyOtherCountRebuildsWithDefaults() throws Exception {
        // Opens the database before the splash does, so the splash finds one settings row and one
        // reciting already stored.
        RecitingDatabase.init(RuntimeEnvironment.getApplication());
        RecitingDatabase.insertSettings(
                new DetailedRemedy(0, "sound_no", "vibrate_no", "vibrate_no", "mode_yes", "Premium"));
        RecitingDatabase.insertReciting(new VerseRange(0, "Subhan Allah", 3, 33, 0));

        // With exactly one settings row, start-up keeps both the stored values and the reciting.
        assertNotNull(TestApp.awaitStartedActivity(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
        assertSettings(RecitingDatabase.getSettings(),
                "sound_no", "vibrate_no", "vibrate_no", "mode_yes", "Premium");
        assertEquals(1, RecitingDatabase.countAllReciting());

        // A second settings row: the next start rebuilds every table.
        RecitingDatabase.insertSettings(
                new DetailedRemedy(0, "sound_no", "vibrate_no", "vibrate_no", "mode_yes", "Premium"));
        // Drops the open helper and AppState so the second splash runs as a new process start and
        // reads the table that now has two rows.
        TestApp.reset();
        assertNotNull(TestApp.awaitStartedActivity(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
        // Two settings rows lead to a full rebuild: one default settings row, and the stored
        // reciting is gone as well.
        assertEquals(1, RecitingDatabase.countSettings());
        assertSettings(RecitingDatabase.getSettings(),
                "sound_yes", "vibrate_yes", "vibrate_yes", "mode_no", "Lite");
        assertEquals(0, RecitingDatabase.countAllReciting());
    }

    @Test
    public void failedUpgradeShowsErrorToastAndFinishes() throws Exception {
        // Builds a database file by hand at the path the app opens, so the splash meets tables and
        // a schema version it did not create.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("DB_reciting");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table table_settings(setting_id integer primary key autoincrement,"
                + " setting_sound text, setting_vibrate text, setting_stay_awake text, settings_version text)");
        old.execSQL("create table table_all_reciting(reciting_id integer primary key autoincrement,"
                + " reciting_name text, current_count integer, max_count integer, widget_count integer)");
        old.execSQL("create table table_last_reciting(last_reciting_id integer primary key autoincrement,"
                + " reciting_id integer, reciting_name text, current_count integer, max_count integer,"
                + " widget_count integer)");
        old.execSQL("insert into table_settings values(1, 'sound_no', 'vibrate_no', 'vibrate_no', 'Lite')");
        // 'x' goes into the integer column current_count; SQLite stores it as text, and the test
        // then expects the splash to report the database as unavailable.
        old.execSQL("insert into table_all_reciting values(1, 'Subhan Allah', 'x', 33, 0)");
        // Stored as the file's user_version, which the app's open helper compares with its own
        // version when it opens the file.
        old.setVersion(2);
        old.close();

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Polls up to 100 times at 100 ms, about ten seconds, until a toast has appeared and the
        // splash is finishing, running queued main-looper work on each round.
        for (int waited = 0; waited < 100
                && (ShadowToast.getTextOfLatestToast() == null || !splash.isFinishing()); waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Error:2! Database is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // On this failure path the splash finishes without starting any further screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Maps the DetailedRemedy getters to the five settings values in the order the tests pass
     * them: title, arabic, detail, translation, extra.
     */
    private static void assertSettings(DetailedRemedy settings, String sound, String vibrate,
            String awake, String mode, String extra) {
        assertEquals(sound, settings.getTitle());
        assertEquals(vibrate, settings.getArabic());
        assertEquals(awake, settings.getDetail());
        assertEquals(mode, settings.getTranslation());
        assertEquals(extra, settings.getExtra());
    }
}
