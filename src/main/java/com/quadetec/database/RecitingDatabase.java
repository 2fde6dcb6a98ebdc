/*
 * Wraps one SQLite database, opened through a nested SQLiteOpenHelper, behind static methods for
 * three tables: saved recitings, the last reciting, and settings. init must run once with a
 * Context before any other call, because each operation gets its connection through getDatabase,
 * which dereferences the shared helper. Text is stored in escaped form: escapeSql doubles each
 * single quote on write and unescapeSql halves it on read, so callers see plain text. On a schema
 * upgrade the helper copies old rows into comma-joined strings on AppState, drops the tables and
 * recreates them empty.
 */
package com.quadetec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.VerseRange;
import com.quadetec.util.AppState;

import java.util.ArrayList;

public class RecitingDatabase {

    /**
     * Shared by every static method. init sets it once and nothing clears it, so later init calls
     * keep the helper built from the first Context.
     */
    private static DatabaseHelper helper = null;
    /**
     * onUpgrade drops every table in this list before it recreates the schema, so it has to match
     * the create statements in onCreate.
     */
    private static final String[] TABLE_NAMES = { "table_all_reciting", "table_last_reciting", "table_settings" };

    /**
     * Does nothing after the first call, so repeated calls reuse the first helper.
     */
    public static void init(Context context) {
        if(helper == null) {
            Log.i("DBAdapter", context.toString());
            helper = new DatabaseHelper(context);
        }
    }

    /**
     * Lets callers check whether init has run before any operation reaches getDatabase.
     */
    public static boolean isInitialized() {
        return helper != null;
    }

    /*
        Operations: reciting
     */
    public static long insertReciting(VerseRange verseRange) {
        // Returns the new row id from SQLiteDatabase.insert. The result is -1 when the insert
        // fails, for example when a supplied reciting_id already exists as a primary key.
        SQLiteDatabase db = getDatabase();

        String name = verseRange.getText();
        int currentCount = verseRange.getStart();
        int maxCount = verseRange.getEnd();
        int widgetCount = verseRange.getCount();

        // The column holds the escaped form, for example Ya''sin for Ya'sin. getRecitingId relies
        // on this when it matches names.
        name = escapeSql(name);

        ContentValues values = new ContentValues();
        // A reciting that carries its id (an imported row) keeps it; 0 gets a new id.
        if (verseRange.getId() > 0) {
            values.put("reciting_id", verseRange.getId());
        }
        values.put("reciting_name", name);
        values.put("current_count", currentCount);
        values.put("max_count", maxCount);
        values.put("widget_count", widgetCount);

        return db.insert("table_all_reciting", null, values);
    }

    public static VerseRange getReciting(int recitingId) {

        SQLiteDatabase db = getDatabase();

        Cursor cursor = db.query(
                "table_all_reciting",
                new String[] {
                        "reciting_id",
                        "reciting_name",
                        "current_count",
                        "max_count",
                        "widget_count"
                }, "reciting_id=?", new String[] {
                        String.valueOf( recitingId ) },
                null, null, null, null);

        // A missing id leaves this default-constructed object in place, so callers get an empty
        // VerseRange rather than null.
        VerseRange verseRange = new VerseRange();

        if (cursor != null && cursor.moveToFirst()) {
            // Columns are read by position in the order requested above. The integer columns are
            // read as strings and parsed back.
            verseRange = new VerseRange(
                    cursor.getInt( 0 ),
                    unescapeSql( cursor.getString(1) ),
                    Integer.parseInt( cursor.getString(2) ) ,
                    Integer.parseInt( cursor.getString(3) ),
                    Integer.parseInt( cursor.getString( 4 ) )
            );
        }
        if (cursor != null) {
            cursor.close();
        }

        return verseRange;

    }

    public static ArrayList<VerseRange> getAllReciting() {
        ArrayList<VerseRange> verseRanges = new ArrayList<>();

        // SELECT * relies on the column order from onCreate (id, name, current_count, max_count,
        // widget_count), and the indexes below follow it. The sort uses the stored, escaped name.
        String selectQuery = "SELECT * FROM table_all_reciting ORDER BY reciting_name ASC";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table skips the loop and returns an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String text = unescapeSql( cursor.getString( 1 ) );
                int value = Integer.parseInt(cursor.getString(2));
                int maxCount = Integer.parseInt(cursor.getString(3));
                int widgetCount = Integer.parseInt(cursor.getString(4));

                VerseRange verseRange = new VerseRange();
                verseRange.setId(id);
                verseRange.setText(text);
                verseRange.setStart(value);
                verseRange.setEnd(maxCount);
                verseRange.setCount(widgetCount);

                verseRanges.add(verseRange);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return verseRanges;
    }

    public static int countAllReciting() {
        int count = 0;
        // Counts by loading every row and taking the cursor's size. With no rows, moveToFirst
        // fails and the count stays 0.
        String selectQuery = "SELECT  * FROM table_all_reciting";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    public static int updateReciting(VerseRange verseRange) {
        SQLiteDatabase db = getDatabase();

        // The row is matched on reciting_id alone and every other column is rewritten. The call
        // returns the number of rows changed, which is 0 when the id is absent.
        int id = verseRange.getId();
        String text = verseRange.getText();
        int start = verseRange.getStart();
        int end = verseRange.getEnd();
        int count = verseRange.getCount();

        text = escapeSql(text);

        ContentValues values = new ContentValues();
        values.put("reciting_name", text);
        values.put("current_count", start);
        values.put("max_count", end);
        values.put("widget_count", count);

        return db.update("table_all_reciting", values, "reciting_id = ?",
                new String[]{String.valueOf(id)});
    }

    public static int deleteReciting(VerseRange verseRange) {
        // Only the argument's id is used. Because reciting_id is the primary key, the result is 1
        // when a row was removed and 0 otherwise.
        SQLiteDatabase db = getDatabase();
        return db.delete("table_all_reciting", "reciting_id = ?",
                new String[]{String.valueOf(verseRange.getId())});
    }

    /**
     * Matches on the escaped name, the same form insertReciting stores, passed as a parameter so
     * an exact name comparison works. Returns the id of the first matching row, or 0 when nothing
     * matches. widget_count is not part of the match.
     */
    public static int getRecitingId(VerseRange verseRange) {
        String query = "SELECT * FROM table_all_reciting WHERE " +
                "reciting_name = ? AND " +
                "current_count = ? AND " +
                "max_count = ?";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery( query, new String[] { escapeSql( verseRange.getText() ),
                String.valueOf( verseRange.getStart() ), String.valueOf( verseRange.getEnd() ) });
        // 0 serves as the not-found value. Autoincrement ids start at 1 and insertReciting only
        // supplies positive ids, so a real row never returns 0.
        int id = 0;

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt( 0 );
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    public static int deleteAllReciting() {
        SQLiteDatabase db = getDatabase();
        // A null where clause removes every row and returns how many were deleted. Because the key
        // is AUTOINCREMENT, SQLite keeps its sequence, so new rows continue above the highest id
        // ever used.
        return db.delete("table_all_reciting", null, null);
    }

    /*
        Operations: last reciting
     */

    public static void insertLastReciting(IndexedVerseRange indexedVerseRange) {
        SQLiteDatabase db = getDatabase();
        // reciting_id is copied from the reciting's own id, which ties the row to
        // table_all_reciting by value only, since the table has no foreign key. SQLite assigns
        // last_reciting_id.
        int recitingId = indexedVerseRange.getId();
        String name = indexedVerseRange.getText();
        int currentCount = indexedVerseRange.getStart();
        int maxCount = indexedVerseRange.getEnd();
        int widgetCount = indexedVerseRange.getCount();

        name = escapeSql(name);

        ContentValues values = new ContentValues();
        values.put("reciting_id", recitingId);
        values.put("reciting_name", name);
        values.put("current_count", currentCount);
        values.put("max_count", maxCount);
        values.put("widget_count", widgetCount);

        // Each call adds a row and nothing here removes an earlier one. getLastReciting reads only
        // the first row the query returns.
        db.insert("table_last_reciting", null, values);
    }

    public static IndexedVerseRange getLastReciting() {
        // Returned unchanged when the table is empty.
        IndexedVerseRange verseRange = new IndexedVerseRange();

        String selectQuery = "SELECT  * FROM table_last_reciting";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is last_reciting_id, kept as the index that updateLastReciting uses as its
            // key. Column 1 is the linked reciting's id.
            int index = cursor.getInt(0);
            int recitingId = cursor.getInt(1);
            String name = unescapeSql( cursor.getString(2) );
            int currentCount = Integer.parseInt( cursor.getString(3) );
            int maxCount = Integer.parseInt( cursor.getString(4) );
            int widgetCount = Integer.parseInt( cursor.getString(5) );

            verseRange.setIndex(index);
            verseRange.setId(recitingId);
            verseRange.setText(name);
            verseRange.setStart(currentCount);
            verseRange.setEnd(maxCount);
            verseRange.setCount(widgetCount);
        }
        if (cursor != null) {
            cursor.close();
        }

        return verseRange;
    }

    public static int countLastReciting() {
        int count = 0;
        // Returns 0 when no last reciting row has been saved, because moveToFirst fails on an
        // empty cursor.
        String selectQuery = "SELECT  * FROM table_last_reciting";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    public static void deleteLastReciting() {
        SQLiteDatabase db = getDatabase();
        // Clears every row in the table, not only the first.
        db.delete("table_last_reciting", null, null);
    }

    public static int updateLastReciting(IndexedVerseRange verseRange) {
        SQLiteDatabase db = getDatabase();
        // The index selects the row by last_reciting_id. reciting_id is rewritten along with the
        // other fields, so one call can point the row at a different reciting.
        int index = verseRange.getIndex();
        int recitingId = verseRange.getId();
        String name = verseRange.getText();
        int currentCount = verseRange.getStart();
        int maxCount = verseRange.getEnd();
        int widgetCount = verseRange.getCount();

        name = escapeSql(name);

        ContentValues values = new ContentValues();
        values.put("reciting_id", recitingId);
        values.put("reciting_name", name);
        values.put("current_count", currentCount);
        values.put("max_count", maxCount);
        values.put("widget_count", widgetCount);

        return db.update("table_last_reciting", values, "last_reciting_id = ?",
                new String[]{String.valueOf(index)});
    }

    /*
        Operations: settings
     */

    public static void insertSettings(DetailedRemedy remedy) {
        SQLiteDatabase db = getDatabase();

        // The DetailedRemedy fields serve as settings slots: title holds sound, arabic holds
        // vibrate, detail holds stay awake, translation holds mode and extra holds the version.
        // All are stored as escaped text.
        String sound  = escapeSql( remedy.getTitle() );
        String vibrate = escapeSql( remedy.getArabic() );
        String stayAwake = escapeSql( remedy.getDetail() );
        String mode = escapeSql( remedy.getTranslation() );
        String version = escapeSql( remedy.getExtra() );

        ContentValues values = new ContentValues();
        values.put("setting_sound", sound); //settingSound
        values.put("setting_vibrate", vibrate); //settingVibrate
        values.put("setting_stay_awake", stayAwake); //settingStayAwake

        //settingMode
        values.put("setting_mode", mode);

        values.put("settings_version", version);

        // SQLite assigns setting_id. getSettings reads whichever row comes first, so a second
        // insert does not replace the row already in effect.
        db.insert("table_settings", null, values);
    }

    public static DetailedRemedy getSettings() {
        DetailedRemedy remedy = new DetailedRemedy();
        String selectQuery = "SELECT  * FROM table_settings";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is setting_id, parsed from its string form. The remaining columns are
            // unescaped and passed in column order: sound, vibrate, stay awake, mode, version.
            remedy = new DetailedRemedy(
                    Integer.parseInt( cursor.getString(0) ),
                    unescapeSql( cursor.getString(1) ),
                    unescapeSql( cursor.getString(2) ),
                    unescapeSql( cursor.getString(3) ),
                    unescapeSql( cursor.getString(4) ),
                    unescapeSql( cursor.getString(5) )
            );
        }
        if (cursor != null) {
            cursor.close();
        }

        return remedy;
    }

    public static int countSettings() {
        int count = 0;
        // Returns 0 when no settings row exists, since moveToFirst fails on an empty cursor.
        String selectQuery = "SELECT  * FROM table_settings";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    public static void deleteSettings() {
        SQLiteDatabase db = getDatabase();
        // Removes every settings row.
        db.delete("table_settings", null, null);
    }


    public static int updateSettings(DetailedRemedy remedy) {
        SQLiteDatabase db = getDatabase();

        // The id selects the row by setting_id, so it has to be the id read back from getSettings.
        // An id with no matching row changes nothing and the call returns 0.
        int id = remedy.getId();
        String sound  = escapeSql( remedy.getTitle() );
        String vibrate = escapeSql( remedy.getArabic() );
        String stayAwake = escapeSql( remedy.getDetail() );
        String mode = escapeSql( remedy.getTranslation() );
        String version = escapeSql( remedy.getExtra() );

        ContentValues values = new ContentValues();
        values.put("setting_sound", sound); //settingSound
        values.put("setting_vibrate", vibrate); //settingVibrate
        values.put("setting_stay_awake", stayAwake); //settingStayAwake

        //settingMode
        values.put("setting_mode", mode);

        values.put("settings_version", version);

        return db.update("table_settings", values, "setting_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Opens the file DB_reciting at schema version 3. SQLiteOpenHelper calls onCreate when the
     * file has no schema and onUpgrade when the stored version is lower than 3.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "DB_reciting", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.i("DBAdapter", "new create");
            // All three tables use autoincrement integer keys and not-null columns, so every
            // insert above supplies every column. escapeSql turns null text into an empty string,
            // which satisfies the not-null rule.
            try {
                database.execSQL("create table table_all_reciting(reciting_id integer primary key autoincrement, reciting_name text not null, current_count integer not null, max_count integer not null, widget_count integer not null );");
                database.execSQL("create table table_last_reciting(last_reciting_id integer primary key autoincrement, reciting_id integer not null, reciting_name text not null, current_count integer not null, max_count integer not null, widget_count integer not null );");
                database.execSQL("create table table_settings(setting_id integer primary key autoincrement, setting_sound text not null, setting_vibrate text not null, setting_stay_awake text not null, setting_mode text not null, settings_version text not null);");
            } catch (Exception e) {
                Log.i("DBAdapter", "Exception onCreate() exception");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.e("DBAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + "...");

            // Publishes upgrade state through AppState, with the old version number.
            AppState.isUpgraded = true;
            // These are set before any backup is taken, so the flag is raised even when the old
            // version matches no case below. This class never reads the backup strings back.
            AppState.oldVersion = oldVersion;

            // Keep the old rows in serialized form before the tables are dropped
            switch (oldVersion) {
                case 1:

                    // From version 1, each reciting row is read without widget_count as id, name,
                    // current and max count. The last reciting is read as index, id, name, current
                    // and max count. Settings are read with six columns, including the version.
                    AppState.settingsBackup = serializeSettings(db);
                    AppState.recitingBackup = serializeAllReciting(db);
                    AppState.lastRecitingBackup = serializeLastReciting(db);

                    db.execSQL("DROP TABLE IF EXISTS table_settings");
                    db.execSQL("DROP TABLE IF EXISTS table_all_reciting");
                    db.execSQL("DROP TABLE IF EXISTS table_last_reciting");

                    break;
                case 2:

                    // From version 2, reciting and last reciting rows are read with widget_count.
                    // Settings are read with five columns, leaving out the version.
                    AppState.settingsBackup = serializeSettingsLegacy(db);
                    AppState.recitingBackup = serializeAllRecitingWithWidgets(db);
                    AppState.lastRecitingBackup = serializeLastRecitingWithWidget(db);

                    db.execSQL("DROP TABLE IF EXISTS table_settings");
                    db.execSQL("DROP TABLE IF EXISTS table_all_reciting");
                    db.execSQL("DROP TABLE IF EXISTS table_last_reciting");

                    break;
            }

            // Runs for every old version, including those without a case above, so onCreate always
            // starts from an empty schema.
            for(String tableName : TABLE_NAMES) {

                db.execSQL("DROP TABLE IF EXISTS " + tableName);

            }

            // Create the new database
            onCreate(db);
        }
    }

    /**
     * Reverses escapeSql by halving each doubled quote, so Ya''sin becomes Ya'sin. Null comes back
     * as an empty string, so callers never get null text.
     */
    private static String unescapeSql(String input) {
        if (input != null) {
            input = input.replace("\'\'", "\'");
        }
        return input != null ? input : "";
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles every quote
     * inside, and the substring strips the outer pair. For Ya'sin the library gives 'Ya''sin' and
     * this returns Ya''sin. Because values go through ContentValues or bound arguments, the
     * doubled quote is what lands in the column.
     */
    private static String escapeSql(String input) {
        String text = "";

        if (input != null) {
            text = DatabaseUtils.sqlEscapeString(input);
            text = text.substring(1, text.length()-1);
        }

        return text;
    }

    /**
     * Builds one comma-joined line id,sound,vibrate,stay awake,mode,version from the first
     * settings row, or an empty string when the table is empty. Fields are unescaped before
     * joining.
     */
    private static String serializeSettings(SQLiteDatabase db) {
        String selectQuery = "SELECT * FROM table_settings";
        Cursor cursor = db.rawQuery(selectQuery, null);
        String serialized = "";

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            int id = cursor.getInt(0);

            String sound = unescapeSql( cursor.getString(1) );
            String vibrate = unescapeSql( cursor.getString(2) );
            String stayAwake = unescapeSql( cursor.getString(3) );
            String mode = unescapeSql( cursor.getString(4) );
            String version = unescapeSql( cursor.getString(5) );

            serialized = id + "," +
                    sound + "," +
                    vibrate + "," +
                    stayAwake + "," +
                    mode + "," +
                    version;

        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return serialized;
    }

    /**
     * Works like serializeSettings but stops after column 4, giving five fields with no version.
     */
    private static String serializeSettingsLegacy(SQLiteDatabase db) {
        String selectQuery = "SELECT * FROM table_settings";
        Cursor cursor = db.rawQuery(selectQuery, null);
        String serialized = "";

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            int id = cursor.getInt(0);

            String sound = unescapeSql( cursor.getString(1) );
            String vibrate = unescapeSql( cursor.getString(2) );
            String stayAwake = unescapeSql( cursor.getString(3) );
            String mode = unescapeSql( cursor.getString(4) );

            serialized = id + "," +
                    sound + "," +
                    vibrate + "," +
                    stayAwake + "," +
                    mode;

        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return serialized;
    }

    /**
     * Reads only the first row and leaves out widget_count. For example, index 1, reciting id 7,
     * name Ya'sin and count 12 of 33 give 1,7,Ya'sin,12,33. An empty table gives an empty string.
     */
    private static String serializeLastReciting(SQLiteDatabase db) {

        String selectQuery = "SELECT * FROM table_last_reciting";
        Cursor cursor = db.rawQuery(selectQuery, null);
        String serialized = "";

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            int index = cursor.getInt(0);
            int id = cursor.getInt(1);
            String name = unescapeSql( cursor.getString(2) );
            int value = Integer.parseInt( cursor.getString(3) );
            int maxCount = Integer.parseInt( cursor.getString(4) );

            serialized = index + "," +
                    id + "," +
                    name + "," +
                    value + "," +
                    maxCount;
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return serialized;
    }

    /**
     * Same layout as serializeLastReciting with widget_count as a sixth field, so the example row
     * with a widget count of 5 gives 1,7,Ya'sin,12,33,5.
     */
    private static String serializeLastRecitingWithWidget(SQLiteDatabase db) {

        String selectQuery = "SELECT * FROM table_last_reciting";
        Cursor cursor = db.rawQuery(selectQuery, null);
        String serialized = "";

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            int index = cursor.getInt(0);
            int id = cursor.getInt(1);
            String name = unescapeSql( cursor.getString(2) );
            int value = Integer.parseInt( cursor.getString(3) );
            int maxCount = Integer.parseInt( cursor.getString(4) );
            int widgetCount = Integer.parseInt( cursor.getString(5) );

            serialized = index + "," +
                    id + "," +
                    name + "," +
                    value + "," +
                    maxCount + "," +
                    widgetCount;
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return serialized;
    }

    /**
     * Produces one string per row in id order, in the form id,name,current,max. A row 4,
     * Al-Fatiha, 3, 7 gives 4,Al-Fatiha,3,7. An empty table yields an empty list.
     */
    private static ArrayList<String> serializeAllReciting(SQLiteDatabase db) {

        ArrayList<String> serialized = new ArrayList<>();

        String selectQuery = "SELECT * FROM table_all_reciting ORDER BY reciting_id ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            do {

                int id = cursor.getInt( 0 );
                String name = unescapeSql( cursor.getString( 1 ) );
                int value = Integer.parseInt( cursor.getString( 2 ) );
                int maxCount = Integer.parseInt( cursor.getString( 3 ) );

                serialized.add(id + "," +
                        name + "," +
                        value + "," +
                        maxCount);

            }while(cursor.moveToNext());

        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return serialized;

    }

    /**
     * Same ordering and fields as serializeAllReciting, with widget_count appended as a fifth
     * field.
     */
    private static ArrayList<String> serializeAllRecitingWithWidgets(SQLiteDatabase db) {

        ArrayList<String> serialized = new ArrayList<>();

        String selectQuery = "SELECT * FROM table_all_reciting ORDER BY reciting_id ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            do {

                int id = cursor.getInt( 0 );
                String name = unescapeSql( cursor.getString( 1 ) );
                int value = Integer.parseInt( cursor.getString( 2 ) );
                int maxCount = Integer.parseInt( cursor.getString( 3 ) );
                int widgetCount = Integer.parseInt( cursor.getString( 4 ) );

                serialized.add(id + "," +
                        name + "," +
                        value + "," +
                        maxCount + "," +
                        widgetCount);

            }while(cursor.moveToNext());

        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return serialized;

    }

    /**
     * Synchronized so threads do not run getWritableDatabase at the same time. The helper keeps
     * the database open, so each call after the first returns the same connection. If init has not
     * run, helper is null and this throws a NullPointerException.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

}
