/*
 * Exercises the main menu screen under Robolectric: the first-run redirect to the intro, the menu
 * rows that start other screens, the My Recitings list with its add, edit, delete and
 * open-in-counter flows, and the stored night mode. Helpers find row views in the RecyclerView by
 * adapter position and read started intents from the activity's shadow. Every action is followed
 * by idling the main looper, so dialogs, list changes and started activities are in place before
 * the assertions run. RecitingDatabase is both seeded and inspected directly, so it is the state
 * the test shares with the screen.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.adapter.MainAdapter;
import com.quadetec.adapter.NoDataAdapter;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;
import com.quadetec.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context, used for preferences and database setup before any activity exists.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Storing "false" under user_first_time before launch keeps start() from redirecting to the
     * intro, as firstRunOpensIntroUntilFlagStored shows.
     */
    private MainActivity startAfterIntro() {
        AppSettings.writePreference(app, "user_first_time", "false");
        return start();
    }

    private static TextView field(int id) {
        // Always reads from the most recently shown dialog, so it is only correct while the
        // reciting dialog is the latest one.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static View row(Activity activity, int position, int id) {
        // Scrolling first makes the RecyclerView bind a holder at that position; for a row off
        // screen the lookup would return null and the chained itemView call would throw.
        list(activity).scrollToPosition(position);
        idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(Activity activity, int position, int id) {
        return ((TextView) row(activity, position, id)).getText().toString();
    }

    private static String next(Activity activity) {
        // Takes the next intent from the shadow's queue, so each call consumes one; null means
        // nothing was started since the previous read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Fills the reciting dialog and taps save; returns the dialog. */
    private static AlertDialog save(String title, String count) {
        field(R.id.autoCompleteTextViewRecitingTitle).setText(title);
        field(R.id.autoCompleteTextViewRecitingCounter).setText(count);
        click(field(R.id.viewClickSaveItem));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks item which in the latest AlertDialog's list; in the reciting options dialog, 0 edits
     * and 1 deletes, as recitingOptionsEditDeleteAndBackToMenu shows.
     */
    private static void chooseOption(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    @Test
    public void firstRunOpensIntroUntilFlagStored() {
        // Without a stored flag the first launch starts the intro; once "false" is stored, a
        // second launch starts nothing.
        assertEquals(IntroActivity.class.getName(), next(start()));

        AppSettings.writePreference(app, "user_first_time", "false");
        assertNull(next(start()));
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        MainActivity main = startAfterIntro();
        String[] labels = {"Reminder", "Settings", "Support Us", "Upgrade"};
        Class<?>[] screens = {ReminderActivity.class, SettingsActivity.class, SupportUsActivity.class, UpgradeActivity.class};
        for (int i = 0; i < labels.length; i++) {
            // The menu rows sit at positions 2 to 5 in label order, so row i+2 is checked against
            // labels[i]; rows 0 and 1 are My Recitings and Counter, which are tested separately.
            assertEquals(labels[i], text(main, i + 2, R.id.textViewListCategoryTitle));
            click(row(main, i + 2, R.id.viewClickItem));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == UpgradeActivity.class) {
                assertEquals("tasbih_premium", intent.getStringExtra("arg_sku_package"));
            }
        }

        // Counter with no last reciting shows the recitings list instead.
        assertEquals("Counter", text(main, 1, R.id.textViewListCategoryTitle));
        click(row(main, 1, R.id.viewClickItem));
        assertNull(next(main));
        assertTrue(list(main).getAdapter() instanceof NoDataAdapter);

        // Back from the recitings list restores the menu adapter instead of closing the screen.
        // After that, with a last reciting stored, the same Counter row starts CounterActivity.
        main.onBackPressed();
        idle();
        assertTrue(list(main).getAdapter() instanceof MainAdapter);
        IndexedVerseRange last = new IndexedVerseRange();
        last.setText("Subhan Allah");
        last.setEnd(33);
        RecitingDatabase.insertLastReciting(last);
        click(row(main, 1, R.id.viewClickItem));
        assertEquals(CounterActivity.class.getName(), next(main));
    }

    @Test
    public void myRecitingsAddAndOpenInCounter() {
        MainActivity main = startAfterIntro();
        click(row(main, 0, R.id.viewClickItem));
        assertEquals("My Recitings", main.getTitle().toString());

        // The empty list's row opens the add dialog; a bad count keeps it open.
        click(row(main, 0, R.id.linearLayoutNoConnectionItem));
        // "12a" is not a whole number, so save leaves the dialog open, puts an error on the
        // counter field and inserts nothing.
        AlertDialog dialog = save("Subhan Allah", "12a");
        assertTrue(dialog.isShowing());
        assertNotNull(field(R.id.autoCompleteTextViewRecitingCounter).getError());
        assertEquals(0, RecitingDatabase.countAllReciting());
        assertFalse(save("Subhan Allah", "33").isShowing());
        assertEquals("Subhan Allah", text(main, 0, R.id.textViewRecitingItemTitle));
        // A new reciting starts with nothing counted, so a count of 33 shows as "0 out of 33".
        assertEquals("0 out of 33", text(main, 0, R.id.textViewRecitingItemDetail));

        click(main.findViewById(R.id.fab));
        save("Alhamdulillah", "99");
        // The newer entry takes position 0 and moves Subhan Allah to position 1, which the taps
        // below rely on.
        assertEquals("Alhamdulillah", text(main, 0, R.id.textViewRecitingItemTitle));

        // A tap stores the reciting as the last reciting and opens the counter.
        click(row(main, 1, R.id.viewRecitingItemClick));
        assertEquals(CounterActivity.class.getName(), next(main));
        assertEquals("Subhan Allah", RecitingDatabase.getLastReciting().getText());
        click(row(main, 0, R.id.viewRecitingItemClick));
        assertEquals(CounterActivity.class.getName(), next(main));
        assertEquals("Alhamdulillah", RecitingDatabase.getLastReciting().getText());
        // Opening two recitings in turn still leaves a single last-reciting row, so the second tap
        // replaced the first rather than adding another.
        assertEquals(1, RecitingDatabase.countLastReciting());
    }

    @Test
    public void recitingOptionsEditDeleteAndBackToMenu() {
        RecitingDatabase.init(app);
        // The 5 and 33 passed here reappear below as the progress and the count, which lets the
        // edit be checked for keeping the progress.
        int id = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Subhan Allah", 5, 33, 0));
        MainActivity main = startAfterIntro();
        click(row(main, 0, R.id.viewClickItem));
        // Tapping the reciting first stores it as the last reciting, so the edit below can be
        // checked against that copy.
        click(row(main, 0, R.id.viewRecitingItemClick));

        click(row(main, 0, R.id.viewRecitingItemOptionsClick));
        chooseOption(0);
        assertEquals("Subhan Allah", field(R.id.autoCompleteTextViewRecitingTitle).getText().toString());
        assertEquals("33", field(R.id.autoCompleteTextViewRecitingCounter).getText().toString());
        save("Allahu Akbar", "100");
        // Changing only the count from 33 to 100 keeps the 5 already counted, giving "5 out of
        // 100".
        assertEquals("5 out of 100", text(main, 0, R.id.textViewRecitingItemDetail));
        assertEquals("Allahu Akbar", RecitingDatabase.getReciting(id).getText());
        assertEquals(1, RecitingDatabase.countAllReciting());
        // The counter's last reciting follows the edit and keeps its progress.
        IndexedVerseRange last = RecitingDatabase.getLastReciting();
        assertEquals("Allahu Akbar", last.getText());
        assertEquals(100, last.getEnd());
        assertEquals(5, last.getStart());

        click(row(main, 0, R.id.viewRecitingItemOptionsClick));
        // Delete removes the reciting and its last-reciting copy, and with no rows left the list
        // switches to NoDataAdapter.
        chooseOption(1);
        assertEquals(0, RecitingDatabase.countAllReciting());
        assertEquals(0, RecitingDatabase.countLastReciting());
        assertTrue(list(main).getAdapter() instanceof NoDataAdapter);

        main.onBackPressed();
        idle();
        // Back from the emptied list returns to the menu and restores the app-name title rather
        // than finishing.
        assertFalse(main.isFinishing());
        assertTrue(list(main).getAdapter() instanceof MainAdapter);
        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
    }

    private static boolean night(Activity activity) {
        // Masks uiMode down to the night bits, so only UI_MODE_NIGHT_YES counts as dark; both NO
        // and UNDEFINED read as day.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    private static void storeNightMode(String mode) {
        // Night mode is kept in the settings row's translation field as "mode_yes" or "mode_no",
        // and both MainActivity and SettingsActivity read it from there.
        DetailedRemedy settings = RecitingDatabase.getSettings();
        settings.setTranslation(mode);
        RecitingDatabase.updateSettings(settings);
    }

    @Test
    public void storedNightModeAppliesOnReturnAndAtEveryStart() throws Exception {
        RecitingDatabase.init(app);
        // Seeds the settings row with "mode_no", so the first launch is checked to open in day
        // mode.
        RecitingDatabase.insertSettings(new DetailedRemedy(0, "sound_yes", "vibrate_yes", "vibrate_yes", "mode_no", "Lite"));
        AppSettings.writePreference(app, "user_first_time", "false");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(night(controller.get()));

        // Night mode turned on in Settings: back on the menu, it is recreated dark.
        click(row(controller.get(), 3, R.id.viewClickItem));
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        storeNightMode("mode_yes");
        // Delivering RESULT_OK for the Settings request makes the menu apply the newly stored
        // mode; controller.get() is read again after idling so the check sees the activity the
        // controller now holds.
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(night(controller.get()));

        // A new process opens the menu and Settings dark, and day again once it is off.
        TestApp.reset();
        // Both screens pick up the stored mode at start, with no result from Settings involved.
        assertTrue(night(startAfterIntro()));
        assertTrue(night(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
        storeNightMode("mode_no");
        TestApp.reset();
        assertFalse(night(startAfterIntro()));
        assertFalse(night(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
    }
}
