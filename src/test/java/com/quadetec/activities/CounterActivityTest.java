/*
 * Exercises CounterActivity on a database that open prepares: default settings, one reciting, and
 * that reciting stored again as the last reciting. Taps go to the item's click view, and
 * bottom-navigation items save, toggle sound and vibrate, and decrement. Each step idles the main
 * looper so its results are in place before the checks. Counts are read from the on-screen text
 * and progress bar, and from RecitingDatabase, where getStart holds the current count.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {

    /**
     * Row id that open gets back when it inserts the reciting, used later to read the saved count.
     */
    private int recitingId;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores default settings and a reciting as the last reciting, then opens the counter. */
    private CounterActivity open(int end) {
        RecitingDatabase.init(RuntimeEnvironment.getApplication());
        RecitingDatabase.insertSettings(new DetailedRemedy(0, "sound_yes", "vibrate_yes", "vibrate_yes", "mode_no", "Lite"));
        recitingId = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Subhan Allah", 0, end, 0));
        // The last-reciting row copies the reciting's id, text and max; its count is left unset.
        IndexedVerseRange last = new IndexedVerseRange();
        last.setId(recitingId);
        last.setText("Subhan Allah");
        last.setEnd(end);
        RecitingDatabase.insertLastReciting(last);
        CounterActivity activity = Robolectric.buildActivity(CounterActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void tap(CounterActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.viewClickItem).performClick();
            idle();
        }
    }

    private static void navigate(CounterActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    private static String countText(CounterActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewCounterCounting)).getText().toString();
    }

    private static int progress(CounterActivity activity) {
        return ((ProgressBar) activity.findViewById(R.id.progressBarCounter)).getProgress();
    }

    private static int doneVisibility(CounterActivity activity) {
        return activity.findViewById(R.id.linearLayoutCounterDone).getVisibility();
    }

    @Test
    public void countSaveTogglesAndBackKeepProgress() {
        CounterActivity activity = open(33);

        // Three taps give the text "3" and a progress of 3 out of a max of 33.
        tap(activity, 3);
        assertEquals("3", countText(activity));
        assertEquals(3, progress(activity));

        // Saving writes the current count to both the reciting row and the last-reciting row.
        navigate(activity, R.id.navigation_save);
        assertEquals("Saved Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, RecitingDatabase.getReciting(recitingId).getStart());
        assertEquals(3, RecitingDatabase.getLastReciting().getStart());

        // Each press flips the sound setting: first from yes to no, then back to yes.
        navigate(activity, R.id.navigation_sound);
        assertEquals("sound_no", RecitingDatabase.getSettings().getTitle());
        navigate(activity, R.id.navigation_sound);
        assertEquals("sound_yes", RecitingDatabase.getSettings().getTitle());
        navigate(activity, R.id.navigation_vibrate);
        assertEquals("vibrate_no", RecitingDatabase.getSettings().getArabic());

        // Two more taps raise the count to 5; back then stores 5 in the last reciting without a
        // save, and the table still holds a single row.
        tap(activity, 2);
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(5, RecitingDatabase.getLastReciting().getStart());
        assertEquals(1, RecitingDatabase.countLastReciting());
    }

    @Test
    public void maxDecrementAndResetRules() {
        // A max of 2, so two taps reach the end.
        CounterActivity activity = open(2);
        assertEquals(View.INVISIBLE, doneVisibility(activity));

        // Reaching the max shows the done layout; further taps stay at max.
        tap(activity, 2);
        assertEquals(2, progress(activity));
        assertEquals("2", countText(activity));
        assertEquals(View.VISIBLE, doneVisibility(activity));
        // A third tap at the max leaves the progress at 2.
        tap(activity, 1);
        assertEquals(2, progress(activity));

        // Decrement from max hides it and lowers by one, never below 0.
        navigate(activity, R.id.navigation_decrement);
        assertEquals(View.INVISIBLE, doneVisibility(activity));
        assertEquals("1", countText(activity));
        // From 1, the first decrement gives 0 and the second stays at 0.
        navigate(activity, R.id.navigation_decrement);
        navigate(activity, R.id.navigation_decrement);
        assertEquals("0", countText(activity));

        // At count 0 reset shows no dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        idle();
        // No dialog has been shown earlier in this test, so null means the reset at count 0 opened
        // none.
        assertNull(ShadowDialog.getLatestDialog());

        // Reset from the done state sets the count to 0.
        tap(activity, 2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog performs the reset.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", countText(activity));
        assertEquals(0, progress(activity));
        assertEquals(View.INVISIBLE, doneVisibility(activity));
        // Counting starts again from 0 after the reset.
        tap(activity, 1);
        assertEquals("1", countText(activity));
    }
}
