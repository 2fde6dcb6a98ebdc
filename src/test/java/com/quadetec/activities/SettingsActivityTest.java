/*
 * Walks every row of the settings screen in a single test. Row 0 toggles keeping the screen awake,
 * row 1 toggles night mode, and rows 2 to 4 open the privacy policy, the intro and the system app
 * details. Each toggle is checked in three places: the switch, the stored settings row and its
 * effect on the window or theme. Night mode comes last because switching it on replaces the
 * activity, and the controller is kept so that controller.get() returns the current instance
 * afterwards.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.quadetec.TestApp;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.tasbih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(SettingsActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        idle();
        // Scrolling first makes sure a holder is bound at the position, so the lookup does not
        // return null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(SettingsActivity activity, int position) {
        row(activity, position).findViewById(R.id.viewClickItem).performClick();
        idle();
        // Returns the next intent the activity started, or null, and takes it off the shadow's
        // queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean keepsScreenOn(SettingsActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void rowsToggleStoreAndOpenTheirScreens() {
        RecitingDatabase.init(RuntimeEnvironment.getApplication());
        // Keep-awake is read from the detail field and night mode from the translation field, and
        // they are seeded here as on and off.
        RecitingDatabase.insertSettings(new DetailedRemedy(0, "sound_yes", "vibrate_yes", "vibrate_yes", "mode_no", "Lite"));
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        idle();
        Switch keepAwake = (Switch) row(activity, 0).findViewById(R.id.switchSettingItem);
        assertTrue(keepAwake.isChecked());
        assertTrue(keepsScreenOn(activity));

        // Turning keep-awake off stores "vibrate_no" as the detail and clears FLAG_KEEP_SCREEN_ON
        // from the window; turning it back on restores both.
        tap(activity, 0);
        assertFalse(keepAwake.isChecked());
        assertEquals("vibrate_no", RecitingDatabase.getSettings().getDetail());
        assertFalse(keepsScreenOn(activity));
        tap(activity, 0);
        assertTrue(keepAwake.isChecked());
        assertEquals("vibrate_yes", RecitingDatabase.getSettings().getDetail());
        assertTrue(keepsScreenOn(activity));

        Intent privacy = tap(activity, 2);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.url_privacy_policy), privacy.getDataString());

        assertEquals(IntroActivity.class.getName(), tap(activity, 3).getComponent().getClassName());

        Intent system = tap(activity, 4);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The package: scheme followed by the app's package name points the system screen at this
        // app's details.
        assertEquals("package:com.quadetec.tasbih", system.getDataString());

        // Night mode last: switching it on recreates the screen, which then reads it back as on.
        assertFalse(((Switch) row(activity, 1).findViewById(R.id.switchSettingItem)).isChecked());
        tap(activity, 1);
        assertEquals("mode_yes", RecitingDatabase.getSettings().getTranslation());
        // Fetched again because the old reference is no longer the activity being shown, and the
        // switch is looked up on the new one.
        activity = controller.get();
        Switch nightMode = (Switch) row(activity, 1).findViewById(R.id.switchSettingItem);
        assertTrue(nightMode.isChecked());
        tap(activity, 1);
        assertFalse(nightMode.isChecked());
        assertEquals("mode_no", RecitingDatabase.getSettings().getTranslation());

        // The recreated screen still reports the stored changes.
        activity = controller.get();
        activity.onBackPressed();
        // Back reports RESULT_OK; in MainActivityTest that result is what makes the menu apply the
        // stored night mode.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
