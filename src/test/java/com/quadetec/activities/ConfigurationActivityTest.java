/*
 * Drives ConfigurationActivity's add dialog: the floating button opens it, save fills both fields
 * and clicks the save view, and each rejected input must leave the dialog open with an error on
 * exactly the faulty field and nothing stored. One dialog instance is reused for every case, so an
 * error left by an earlier case has to be gone after the next save for the check on the other
 * field to pass. A final valid save must close the dialog and store one reciting.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static TextView field(AlertDialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /**
     * Fills both fields, clicks the save view, then idles so that work posted by the click
     * finishes before the checks run.
     */
    private static void save(AlertDialog dialog, String title, String count) {
        field(dialog, R.id.autoCompleteTextViewRecitingTitle).setText(title);
        field(dialog, R.id.autoCompleteTextViewRecitingCounter).setText(count);
        dialog.findViewById(R.id.viewClickSaveItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addDialogRejectsBadInputAndInsertsValidAtCountZero() {
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The most recently shown dialog, which is the one the floating button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // 101 NUL characters replaced by 'a', giving a title of 101 letters that must be rejected.
        String longTitle = new String(new char[101]).replace('\0', 'a');
        // {title, count, field expected to carry the error}
        Object[][] bad = {
                {"", "33", R.id.autoCompleteTextViewRecitingTitle},
                {longTitle, "33", R.id.autoCompleteTextViewRecitingTitle},
                {"Subhan Allah", "", R.id.autoCompleteTextViewRecitingCounter},
                {"Subhan Allah", "0", R.id.autoCompleteTextViewRecitingCounter},
                {"Subhan Allah", "1000000001", R.id.autoCompleteTextViewRecitingCounter},
                {"Subhan Allah", "12a", R.id.autoCompleteTextViewRecitingCounter},
        };
        for (Object[] entry : bad) {
            save(dialog, (String) entry[0], (String) entry[1]);
            String input = "'" + entry[0] + "', '" + entry[1] + "'";
            int errorField = (Integer) entry[2];
            // Chooses the field that must carry no error for this case.
            int otherField = errorField == R.id.autoCompleteTextViewRecitingTitle
                    ? R.id.autoCompleteTextViewRecitingCounter : R.id.autoCompleteTextViewRecitingTitle;
            assertTrue(input, dialog.isShowing());
            assertNotNull(input, field(dialog, errorField).getError());
            assertNull(input, field(dialog, otherField).getError());
            assertEquals(input, 0, RecitingDatabase.countAllReciting());
        }

        // 1000000000 is accepted and fits in an int, so the upper bound lies between this value
        // and the rejected 1000000001.
        save(dialog, "Subhan Allah", "1000000000");
        assertFalse(dialog.isShowing());
        ArrayList<VerseRange> all = RecitingDatabase.getAllReciting();
        assertEquals(1, all.size());
        assertEquals("Subhan Allah", all.get(0).getText());
        // A new reciting starts at count 0, with the entered number as its max.
        assertEquals(0, all.get(0).getStart());
        assertEquals(1000000000, all.get(0).getEnd());
    }
}
