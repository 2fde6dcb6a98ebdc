/*
 * Drives the intro screen under Robolectric and checks its two ways out. Tapping Next through all
 * five pages makes Finish appear, and Finish stores "false" under user_first_time and closes the
 * screen. Skip closes the screen while the preference still reads "true". Each helper idles the
 * main looper after acting, so posted UI work has run before any view or preference is read.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadetec.TestApp;
import com.quadetec.tasbih.R;
import com.quadetec.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static IntroActivity start() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Idling runs the work the activity posted during setup, so the pager and the button
        // visibility are settled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(IntroActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String firstTime(IntroActivity activity) {
        // Falls back to "true" when nothing is stored, so an unset flag and a stored "true" read
        // the same here.
        return AppSettings.readPreference(activity, "user_first_time", "true");
    }

    @Test
    public void nextWalksFivePagesAndFinishStoresFlag() {
        IntroActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        assertEquals(View.GONE, activity.findViewById(R.id.intro_btn_finish).getVisibility());
        // Four Next taps move from page 0 to page 4, the last of five, and each tap is checked to
        // advance exactly one page.
        for (int page = 1; page < 5; page++) {
            click(activity, R.id.intro_btn_next);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.intro_btn_next).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_btn_finish).getVisibility());

        click(activity, R.id.intro_btn_finish);
        assertEquals("false", firstTime(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipClosesWithoutStoringFlag() {
        IntroActivity activity = start();
        click(activity, R.id.intro_btn_skip);
        assertTrue(activity.isFinishing());
        // This only shows that Skip did not store "false"; it cannot tell whether nothing was
        // written or "true" was.
        assertEquals("true", firstTime(activity));
    }
}
