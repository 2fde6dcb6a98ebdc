/*
 * Handles the broadcasts sent by the reminder notification's buttons. The view action stores the
 * chosen reciting as the active reciting and opens the counter screen, or opens the splash screen
 * when no reciting id is attached. Every action, dismiss included, ends by cancelling the
 * notification whose id came in the intent.
 */
package com.quadetec.tasbih.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tasbih.shared.core.data.AppDatabase;
import tasbih.shared.core.model.ActiveReciting;
import tasbih.shared.core.model.Reciting;

import com.quadetec.tasbih.activities.CounterActivity;
import com.quadetec.tasbih.activities.SplashScreenActivity;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of each onReceive and read by the helpers, so they may only run after
     * that assignment.
     */
    private Context context;

    @Override
    public void onReceive(Context contextIn, Intent intent) {
        context = contextIn;

        // The receiver can run in a cold process, so the database is opened before any reciting
        // lookup.
        if (!AppDatabase.isDatabaseReady()) {
            AppDatabase.initDatabase(context);
        }

        String action = intent.getAction();
        int notificationId = intent.getIntExtra("arg_notification_id", 0);
        if (action != null && TextUtils.equals(action, "action_notification_view")) {
            // A missing extra gives 0, which takes the splash-screen branch.
            int recitingId = intent.getIntExtra("arg_reciting_id", 0);
            if (recitingId > 0) {
                openCounterScreen(context, recitingId);
            } else {
                openSplashScreen(context);
            }
        }

        // A missing notification id defaults to 0.
        cancelNotification(notificationId);
    }

    private void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    private void openSplashScreen(Context contextIn) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        // NEW_TASK is required to start an activity from a receiver; CLEAR_TASK makes the started
        // screen the only one in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contextIn.startActivity(intent);
    }

    private void openCounterScreen(Context contextIn, int recitingId) {
        Reciting reciting = AppDatabase.getReciting(recitingId);
        // The counter intent carries no reciting id, so the selection is stored here before the
        // screen starts.
        saveCounterState(reciting);

        Intent intent = new Intent(contextIn, CounterActivity.class);
        intent.setAction("action_notification_view");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contextIn.startActivity(intent);
    }

    private void saveCounterState(Reciting reciting) {
        ActiveReciting activeReciting = AppDatabase.getActiveReciting();
        int recitingId = reciting.getRecitingId();
        String recitingName = reciting.getRecitingName();
        int currentCount = reciting.getCurrentCount();
        int maxCount = reciting.getMaxCount();
        int widgetCount = reciting.getWidgetCount();

        activeReciting.setRecitingId(recitingId);
        activeReciting.setRecitingName(recitingName);
        activeReciting.setCurrentCount(currentCount);
        activeReciting.setMaxCount(maxCount);
        activeReciting.setWidgetCount(widgetCount);

        // A last reciting id above 0 is treated as an existing record and updated; otherwise the
        // record is inserted.
        if (activeReciting.getLastRecitingId() > 0) {
            AppDatabase.updateActiveReciting(activeReciting);
        } else {
            AppDatabase.insertActiveReciting(activeReciting);
        }
    }

}
