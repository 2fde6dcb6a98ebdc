/*
 * Refreshes home-screen widgets on request and stays available for binding. onCreate opens the
 * reciting database if no one has yet. Each start writes "Random: n" into the counter text of
 * every widget id passed in, where n is between 0 and 99. The binder it returns has no members, so
 * bound clients get a handle and nothing more.
 */
package com.quadetec.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.quadetec.database.RecitingDatabase;
import com.quadetec.tasbih.R;

import java.util.Random;

public class TasbihService extends Service {

    private final Handler handler = new Handler();
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // A sticky restart passes a null intent, and a caller may leave out EXTRA_APPWIDGET_IDS:
        // then no widget is refreshed.
        int[] allWidgetIds = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        for (int id : allWidgetIds == null ? new int[0] : allWidgetIds)
        {
            // nextInt(100) yields 0 to 99, so the text reads "Random: 0" through "Random: 99".
            String randomNumber = String.valueOf(new Random().nextInt(100));
            RemoteViews remoteViews = new RemoteViews(
                    getApplicationContext().getPackageName(),
                    R.layout.widget_counter
            );

            Log.e("WidgetExample", randomNumber);

            // Set the text
            remoteViews.setTextViewText(
                    R.id.textViewWidgetCounter,
                    "Random: " + randomNumber
            );

            appWidgetManager.updateAppWidget(id, remoteViews);
        }

        // START_STICKY asks the system to restart the service after it is killed. That restart
        // delivers the null intent handled above.
        return START_STICKY;
    }

    public class LocalBinder extends Binder {

    }
}
