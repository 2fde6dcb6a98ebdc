/*
 * Exercises TasbihWidgetProvider by delivering broadcasts straight to onReceive and reading the
 * views the shadow AppWidgetManager holds for each widget id. A reciting is tied to a widget
 * either through a list click in ConfigurationActivity or directly with saveWidgetPreference, and
 * getRecitingId reads that tie back, with 0 meaning no choice. The widget count of each reciting
 * lives in RecitingDatabase, so the tests check both the stored count and the widget's "count /
 * max" text.
 */
package com.quadetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadetec.activities.ConfigurationActivity;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;
import com.quadetec.widget.TasbihWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TasbihWidgetProviderTest {

    private Context context;
    /**
     * Shadow of the app's AppWidgetManager: createWidget and createWidgets add widgets for the
     * provider, and getViewFor returns the views last applied to a widget.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    @Test
    public void configuredWidgetShowsChosenRecitingAndCountsAndResets() {
        // The fifth VerseRange value is the widget's own count, read back through getCount; here
        // it starts at 0 with a max of 33.
        RecitingDatabase.init(context);
        int recitingId = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Subhan Allah", 0, 33, 0));
        int widgetId = widgets.createWidget(TasbihWidgetProvider.class, R.layout.widget_counter);

        // Opened the way the system opens a widget's configuration screen, with the new widget's
        // id in the intent.
        Intent configure = new Intent(context, ConfigurationActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity screen = Robolectric.buildActivity(ConfigurationActivity.class, configure).setup().get();
        // Lets the list adapter bind its rows so that position 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) screen.findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Subhan Allah", ((TextView) row.findViewById(R.id.textViewConfigurationTitle)).getText().toString());
        // Choosing a row ties the reciting to the widget, refreshes the widget, and finishes with
        // RESULT_OK and the widget id, as checked below.
        row.findViewById(R.id.viewClickItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(recitingId, new TasbihWidgetProvider().getRecitingId(context, widgetId));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertWidget(widgetId, "Subhan Allah", "0 / 33");

        // Two taps take the stored widget count from 0 to 2, shown as "2 / 33".
        send("ACTION_COUNT", widgetId);
        send("ACTION_COUNT", widgetId);
        assertEquals(2, RecitingDatabase.getReciting(recitingId).getCount());
        assertWidget(widgetId, "Subhan Allah", "2 / 33");

        // Reset returns the stored widget count to 0 and updates the text to match.
        send("ACTION_RESET", widgetId);
        assertEquals(0, RecitingDatabase.getReciting(recitingId).getCount());
        assertWidget(widgetId, "Subhan Allah", "0 / 33");
    }

    @Test
    public void countStopsAtEndUnchosenWidgetKeepsDefaultsDeletingClearsChoice() {
        RecitingDatabase.init(context);
        // The widget count already equals the max of 2, so the tap below must leave it at 2.
        int recitingId = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Allahu Akbar", 0, 2, 2));
        int[] ids = widgets.createWidgets(TasbihWidgetProvider.class, R.layout.widget_counter, 2);
        // Only ids[0] is tied to the reciting; ids[1] stays unchosen.
        new ConfigurationActivity().saveWidgetPreference(context, recitingId, ids[0]);

        send("ACTION_COUNT", ids[0]);
        assertEquals(2, RecitingDatabase.getReciting(recitingId).getCount());
        assertWidget(ids[0], "Allahu Akbar", "2 / 2");

        // No reciting chosen: the broadcasts go to the base class and the layout's texts stay.
        new TasbihWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ids[1]}));
        // A reset on the unchosen widget must change neither its text nor the count of 2 stored
        // for the other widget's reciting.
        send("ACTION_RESET", ids[1]);
        assertWidget(ids[1], context.getString(R.string.app_name), "0 / 0");
        assertEquals(2, RecitingDatabase.getReciting(recitingId).getCount());

        // The system's broadcast when the user removes the widget.
        new TasbihWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        // After deletion the lookup falls back to 0, the value that means no choice.
        assertEquals(0, new TasbihWidgetProvider().getRecitingId(context, ids[0]));
    }

    @Test
    public void systemUpdateAndTapsShowEachWidgetsOwnReciting() {
        RecitingDatabase.init(context);
        // The widget counts start at 4 and 9; different values make a mix-up between the widgets
        // visible.
        int first = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Subhan Allah", 0, 33, 4));
        int second = (int) RecitingDatabase.insertReciting(new VerseRange(0, "Allahu Akbar", 0, 34, 9));
        int[] ids = widgets.createWidgets(TasbihWidgetProvider.class, R.layout.widget_counter, 2);
        new ConfigurationActivity().saveWidgetPreference(context, first, ids[0]);
        new ConfigurationActivity().saveWidgetPreference(context, second, ids[1]);

        // The system's periodic update, or the one after a reboot, names every widget.
        new TasbihWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        assertWidget(ids[0], "Subhan Allah", "4 / 33");
        assertWidget(ids[1], "Allahu Akbar", "9 / 34");

        // A tap on the first widget's Count carries both ids, as the update above set it up.
        new TasbihWidgetProvider().onReceive(context, new Intent(context, TasbihWidgetProvider.class)
                .setAction("ACTION_COUNT").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0])
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        assertWidget(ids[0], "Subhan Allah", "5 / 33");
        assertWidget(ids[1], "Allahu Akbar", "9 / 34");
    }

    /**
     * Imitates a tap broadcast addressed explicitly to the provider, carrying only the single
     * widget id.
     */
    private void send(String action, int widgetId) {
        new TasbihWidgetProvider().onReceive(context, new Intent(context, TasbihWidgetProvider.class)
                .setAction(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    /**
     * Reads the views last applied to the widget: the title and the "count / max" text.
     */
    private void assertWidget(int widgetId, String title, String counter) {
        View view = widgets.getViewFor(widgetId);
        assertEquals(title, ((TextView) view.findViewById(R.id.textViewWidgetTitle)).getText().toString());
        assertEquals(counter, ((TextView) view.findViewById(R.id.textViewWidgetCounter)).getText().toString());
    }
}
