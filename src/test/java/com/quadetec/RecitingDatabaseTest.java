/*
 * Robolectric tests for RecitingDatabase. Three tests write an old-format DB_reciting file at a
 * given schema version, run the splash screen through TestApp, and check what the current schema
 * keeps from that file. The fourth opens a new database and checks that text containing single
 * quotes comes back unchanged through every write path. Each test starts from TestApp.reset.
 */
package com.quadetec;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.VerseRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecitingDatabaseTest {

    /**
     * Shared prefixes of the old create-table statements. Each test appends the columns its
     * version had and closes the parenthesis; SETTINGS ends with a comma for that reason.
     */
    private static final String SETTINGS = "create table table_settings(setting_id integer primary key"
            + " autoincrement, setting_sound text, setting_vibrate text, setting_stay_awake text, ";
    private static final String ALL = "create table table_all_reciting(reciting_id integer primary key"
            + " autoincrement, reciting_name text, current_count integer, max_count integer";
    private static final String LAST = "create table table_last_reciting(last_reciting_id integer"
            + " primary key autoincrement, reciting_id integer, reciting_name text, current_count"
            + " integer, max_count integer";

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * Version 1 had a setting_mode column and no widget_count. The expected values show that the
     * stored mode "mode_yes" becomes "mode_no" and "Premium" becomes "Lite". Both recitings get
     * widget count 0, and the asserted order puts id 3 before id 1.
     */
    @Test
    public void version1DatabaseKeepsSettingsRecitingsAndLastReciting() throws Exception {
        createOldDatabase(1,
                SETTINGS + "setting_mode text, settings_version text)",
                ALL + ")",
                LAST + ")",
                "insert into table_settings values(1, 'sound_no', 'vibrate_no', 'vibrate_yes', 'mode_yes', 'Premium')",
                "insert into table_all_reciting values(1, 'Subhan Allah', 5, 33)",
                "insert into table_all_reciting values(3, 'Alhamdulillah', 0, 100)",
                "insert into table_last_reciting values(1, 3, 'Alhamdulillah', 4, 100)");

        TestApp.runSplash();

        assertSettings("sound_no", "vibrate_no", "vibrate_yes", "mode_no", "Lite");
        List<VerseRange> all = RecitingDatabase.getAllReciting();
        assertEquals(2, all.size());
        assertReciting(all.get(0), "Alhamdulillah", 0, 100, 0);
        assertReciting(all.get(1), "Subhan Allah", 5, 33, 0);
        // Each reciting keeps its old id, so the last reciting still names the same one.
        assertEquals(3, all.get(0).getId());
        IndexedVerseRange last = RecitingDatabase.getLastReciting();
        assertEquals(3, last.getId());
        assertReciting(last, "Alhamdulillah", 4, 100, 0);
    }

    @Test
    public void version2DatabaseKeepsSettingsRecitingsAndLastReciting() throws Exception {
        // The SQL literal 'Qul a''''udhu' stores the name with a doubled quote, Qul a''udhu. The
        // assertions expect the import to return Qul a'udhu with a single quote. Version 2 had no
        // mode column, so mode is expected as "mode_no", and here "Premium" is kept.
        createOldDatabase(2,
                SETTINGS + "settings_version text)",
                ALL + ", widget_count integer)",
                LAST + ", widget_count integer)",
                "insert into table_settings values(1, 'sound_no', 'vibrate_yes', 'vibrate_no', 'Premium')",
                "insert into table_all_reciting values(2, 'Subhan Allah', 5, 33, 7)",
                "insert into table_all_reciting values(5, 'Qul a''''udhu', 1, 3, 2)",
                "insert into table_last_reciting values(1, 5, 'Qul a''''udhu', 1, 3, 2)");

        TestApp.runSplash();

        assertSettings("sound_no", "vibrate_yes", "vibrate_no", "mode_no", "Premium");
        List<VerseRange> all = RecitingDatabase.getAllReciting();
        assertEquals(2, all.size());
        assertReciting(all.get(0), "Qul a'udhu", 1, 3, 2);
        assertReciting(all.get(1), "Subhan Allah", 5, 33, 7);
        assertEquals(5, all.get(0).getId());
        assertEquals(2, all.get(1).getId());
        IndexedVerseRange last = RecitingDatabase.getLastReciting();
        assertEquals(5, last.getId());
        assertReciting(last, "Qul a'udhu", 1, 3, 2);
    }

    @Test
    public void importKeepsOnlyRowsOfTheirShapeAndBadSettingsFallBackToDefaults() throws Exception {
        // A name containing a comma and a row with an empty name are both expected to be dropped,
        // leaving only Allahu Akbar. The last reciting pointed at a dropped row, so none remains.
        // The malformed settings row gives way to the defaults sound_yes, vibrate_yes,
        // vibrate_yes, mode_no and Lite.
        createOldDatabase(2,
                SETTINGS + "settings_version text)",
                ALL + ", widget_count integer)",
                LAST + ", widget_count integer)",
                // An empty field drops a token: the settings row has the wrong shape.
                "insert into table_settings values(1, 'sound_no', '', 'vibrate_no', 'Premium')",
                "insert into table_all_reciting values(1, 'Subhan Allah, wa bihamdihi', 1, 33, 0)",
                "insert into table_all_reciting values(2, 'Allahu Akbar', 2, 34, 1)",
                "insert into table_all_reciting values(3, '', 0, 10, 0)",
                "insert into table_last_reciting values(1, 1, 'Subhan Allah, wa bihamdihi', 1, 33, 0)");

        TestApp.runSplash();

        assertSettings("sound_yes", "vibrate_yes", "vibrate_yes", "mode_no", "Lite");
        List<VerseRange> all = RecitingDatabase.getAllReciting();
        assertEquals(1, all.size());
        assertReciting(all.get(0), "Allahu Akbar", 2, 34, 1);
        assertEquals(0, RecitingDatabase.countLastReciting());
    }

    @Test
    public void singleQuotesSurviveWritesAndReads() {
        // Every write path gets text with single quotes: insertReciting, updateReciting,
        // insertLastReciting, insertSettings and updateSettings. getRecitingId must also find a
        // row by a quoted name, and updateSettings must report exactly one row changed.
        RecitingDatabase.init(RuntimeEnvironment.getApplication());

        // The returned value is used as the new row's id, so the lookups below depend on
        // insertReciting returning it.
        int id = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Qul a'udhu", 0, 3, 0));
        assertEquals("Qul a'udhu", RecitingDatabase.getReciting(id).getText());
        RecitingDatabase.updateReciting(new VerseRange(id, "It's 'Ayat'", 1, 3, 0));
        assertEquals("It's 'Ayat'", RecitingDatabase.getAllReciting().get(0).getText());
        assertEquals(id, RecitingDatabase.getRecitingId(new VerseRange(0, "It's 'Ayat'", 1, 3, 0)));

        IndexedVerseRange last = new IndexedVerseRange();
        last.setId(id);
        last.setText("Qul a'udhu");
        RecitingDatabase.insertLastReciting(last);
        assertEquals("Qul a'udhu", RecitingDatabase.getLastReciting().getText());

        RecitingDatabase.insertSettings(new DetailedRemedy(0, "it's", "b", "c", "d", "e"));
        DetailedRemedy settings = RecitingDatabase.getSettings();
        assertEquals("it's", settings.getTitle());
        settings.setExtra("Pro's");
        assertEquals(1, RecitingDatabase.updateSettings(settings));
        assertEquals("it's", RecitingDatabase.getSettings().getTitle());
        assertEquals("Pro's", RecitingDatabase.getSettings().getExtra());
    }

    /**
     * Writes a database at the path the app opens for DB_reciting, runs the given statements in
     * order, then stamps the schema version. The app therefore finds a file at that older version
     * when it next opens the database.
     */
    private static void createOldDatabase(int version, String... sql) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("DB_reciting");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : sql) {
            db.execSQL(statement);
        }
        db.setVersion(version);
        db.close();
    }

    /**
     * Expects exactly one settings row and checks each field against its meaning: title is sound,
     * arabic is vibrate, detail is keep awake, translation is mode, and extra is the version.
     */
    private static void assertSettings(String sound, String vibrate, String awake, String mode,
            String extra) {
        assertEquals(1, RecitingDatabase.countSettings());
        DetailedRemedy settings = RecitingDatabase.getSettings();
        assertEquals(sound, settings.getTitle());
        assertEquals(vibrate, settings.getArabic());
        assertEquals(awake, settings.getDetail());
        assertEquals(mode, settings.getTranslation());
        assertEquals(extra, settings.getExtra());
    }

    /**
     * Compares the name, current count, target and widget count, in that order of fields.
     */
    private static void assertReciting(VerseRange reciting, String text, int start, int end, int count) {
        assertEquals(text, reciting.getText());
        assertEquals(start, reciting.getStart());
        assertEquals(end, reciting.getEnd());
        assertEquals(count, reciting.getCount());
    }
}
