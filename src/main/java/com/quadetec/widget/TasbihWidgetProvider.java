/*
 * Drives counter widgets that each track one reciting stored in the database. Every widget id
 * keeps its chosen reciting id in its own preferences file. onReceive handles the widget's own
 * ACTION_COUNT and ACTION_RESET broadcasts: it changes the count, saves it, and calls onUpdate.
 * onUpdate reads each widget's reciting again, draws title and "count / end", and attaches the
 * count, reset and open-app click intents. The counter field is shared by these callbacks and is
 * overwritten as they run.
 */
package com.quadetec.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.quadetec.activities.SplashScreenActivity;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;

public class TasbihWidgetProvider extends AppWidgetProvider {

    private static final String logTag = TasbihWidgetProvider.class.getSimpleName();
    /**
     * onEnabled creates it, onReceive loads it when it is null or its id is below 1, and onUpdate
     * replaces it for each widget it draws.
     */
    private VerseRange counter;

    /**
     * Widget 12, for example, reads key prefs_value_category12 from file prefs_name_category12. A
     * result of 0 means no reciting has been chosen.
     */
    public int getRecitingId(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(
                "prefs_name_category" + String.valueOf(id), 0
        );
        return prefs.getInt("prefs_value_category" + String.valueOf(id), 0);
    }

    public void clearRecitingId(Context context, int id) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "prefs_name_category" + String.valueOf(id), 0
        ).edit();
        // Only the key is removed; the per-widget preferences file itself remains.
        prefs.remove("prefs_value_category" + String.valueOf(id)).apply();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
            // Drops the stored reciting choice of each removed widget before the base class
            // handles the rest.
            for (int appWidgetId : appWidgetIds) {
                clearRecitingId(context, appWidgetId);
            }
            super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(context);
        }

        counter = new VerseRange();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // Without this extra, the id falls back to INVALID_APPWIDGET_ID, and the preference lookup
        // uses that value.
        int appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
        );
        int recitingId = getRecitingId(context, appWidgetId);

        // Only widgets with a stored id above 0 are handled here, their deletion aside. All other
        // broadcasts go to the base class, which dispatches them to onUpdate, onDeleted and the
        // other callbacks.
        if (recitingId > 0 && !AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            String action = intent.getAction();

            // A handled broadcast with a null action changes nothing and redraws nothing.
            if (action != null) {

                // Initialize the database if needed
                if (!RecitingDatabase.isInitialized()) {
                    RecitingDatabase.init(context);
                }

                // Load the counter data from the database if it is not loaded yet
                if (counter == null || counter.getId() < 1) {
                    // A counter already held with an id of 1 or more is reused as it is, without
                    // reading the database.
                    counter = RecitingDatabase.getReciting(recitingId);
                }

                int count = counter.getCount();
                int end = counter.getEnd();

                // Reset sets the count to 0. Count stops at the end value, so with count 33 and
                // end 33 it stays 33. Any other action keeps the count but still saves it and
                // redraws.
                if (action.equals("ACTION_RESET")) {
                    count = 0;
                } else if (action.equals("ACTION_COUNT")) {
                    if (count < end) {
                        count++;
                    }
                }

                counter.setCount(count);
                RecitingDatabase.updateReciting(counter);

                // Refresh the widgets
                if (ids == null) {
                    onUpdate(context, appWidgetManager, new int[] {appWidgetId});
                } else {
                    onUpdate(context, appWidgetManager, ids);
                }
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < appWidgetIds.length; i++)
        {
            int appWidgetId = appWidgetIds[i];
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_counter);

            // Each widget shows the reciting chosen for it, read after any change onReceive
            // stored. Without a choice, the layout's default texts stay in place.
            int recitingId = getRecitingId(context, appWidgetId);
            if (recitingId > 0) {
                if (!RecitingDatabase.isInitialized()) {
                    RecitingDatabase.init(context);
                }
                // Read fresh for each widget, so the count saved by onReceive is shown. After the
                // loop, counter holds the last widget's reciting.
                counter = RecitingDatabase.getReciting(recitingId);
                String title = counter.getText();
                int count = counter.getCount();
                int end = counter.getEnd();
                // For example, count 5 of end 33 shows "5 / 33".
                String strCount = String.valueOf(count) + " / " + String.valueOf(end);

                rv.setTextViewText(R.id.textViewWidgetTitle, title);
                rv.setTextViewText(R.id.textViewWidgetCounter, strCount);
            }

            // Prepare Count button action
            Intent countIntent = new Intent(context, TasbihWidgetProvider.class);
            countIntent.setAction ("ACTION_COUNT");
            countIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            countIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // The widget id as request code keeps each widget's PendingIntent separate.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one. Count and reset share a
            // request code but differ in action, so they remain distinct.
            PendingIntent countPendingIntent = PendingIntent.getBroadcast(context,
                    appWidgetId, countIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.buttonWidgetCount, countPendingIntent);
            // The views are pushed after each handler is attached, and the final push carries all
            // three.
            appWidgetManager.updateAppWidget(appWidgetId, rv);

            // Prepare Reset button action
            Intent resetIntent = new Intent(context, TasbihWidgetProvider.class);
            resetIntent.setAction ("ACTION_RESET");
            resetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            resetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            PendingIntent resetPendingIntent = PendingIntent.getBroadcast(context,
                    appWidgetId, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.buttonWidgetReset, resetPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, rv);

            // Prepare Open App action on the title
            Intent openIntent = new Intent(context, SplashScreenActivity.class);
            // The open-app intent has no extras, so it is created with no flags.
            PendingIntent openPendingIntent = PendingIntent.getActivity(context,
                    appWidgetId, openIntent, 0);
            rv.setOnClickPendingIntent(R.id.linearLayoutWidgetTitle, openPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
}
