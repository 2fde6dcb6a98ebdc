/*
 * Shows the daily reminder notification and keeps its alarm in step with the stored reminder
 * settings. onReceive stores the context in a field before calling any helper, and every helper
 * reads that field. A boot broadcast re-arms the alarm from the saved hour and minute. Any other
 * broadcast counts as the alarm firing. If the reminder is switched off, it cancels the alarm.
 * Otherwise it notifies either once and then cancels, or only on weekdays the user enabled. The
 * notification shows a random remedy in its expanded view.
 */
package com.quadetec.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.quadetec.activities.SplashScreenActivity;
import com.quadetec.model.Remedy;
import com.quadetec.tasbih.R;
import com.quadetec.util.AppState;
import com.quadetec.util.ReminderManager;
import com.quadetec.util.WazifahRepository;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private final static String logTag = AlarmReceiver.class.getSimpleName();
    /**
     * Set only in onReceive. The private helpers depend on it, so they must run after that
     * assignment.
     */
    private Context context;

    /**
     * Handles the alarm firing. With the repeat setting "Once" it notifies and then cancels, so
     * nothing fires again. Any other setting notifies only on enabled weekdays and leaves the
     * alarm in place.
     */
    private void rescheduleReminder() {

        // Cancel the reminder if the user has not enabled it
        if (!ReminderManager.getBooleanPreference(context, "reminder_pref", false)) {
            ReminderManager.cancelReminder(context);
            return;
        }

        if (TextUtils.equals(ReminderManager.getRepeatDaysText(context), "Once")) {
            notifyOnce();
        } else {
            notifyIfToday();
        }
    }

    /**
     * Alarms are lost on reboot, so the reminder is set again from the stored time. Both
     * preferences default to -1, so if either one is missing the reminder is cancelled. For
     * example, hour 7 with minute -1 cancels.
     */
    private void restoreReminder() {

        // Cancel the reminder if the user has not enabled it
        if (!ReminderManager.getBooleanPreference(context, "reminder_pref", false)) {
            ReminderManager.cancelReminder(context);
            return;
        }

        int reminderHour = ReminderManager.getIntPreference(context, "hour_pref", -1);
        int reminderMinute = ReminderManager.getIntPreference(context, "minute_pref", -1);

        if (reminderHour < 0 || reminderMinute < 0) {
            ReminderManager.cancelReminder(context);
        } else {
            ReminderManager.setReminder(context, reminderHour, reminderMinute);
        }
    }

    private void notifyOnce() {
        // The notification is posted before the cancel, so the last firing still reaches the user.
        showNotification();
        ReminderManager.cancelReminder(context);
    }

    private void notifyIfToday() {
        Calendar now = Calendar.getInstance();
        // Calendar numbers the days 1 for Sunday through 7 for Saturday, and that number is passed
        // to isDayEnabled unchanged.
        int today = now.get(Calendar.DAY_OF_WEEK);
        boolean enabledToday = ReminderManager.isDayEnabled(context, today);

        if (enabledToday) {
            showNotification();
        }
    }

    private void showNotification() {
        Remedy remedy = WazifahRepository.getRandomWazifah();
        String title = remedy.getTitle();
        String arabic = remedy.getArabic();
        String detail = remedy.getDetail();

        // The remedy's title, Arabic text and detail appear only in the expanded view. The
        // collapsed notification shows fixed texts.
        RemoteViews expandedView = new RemoteViews(
                context.getPackageName(),
                R.layout.notification_layout
        );

        expandedView.setTextViewText(R.id.textViewNotificationTitle, title);
        expandedView.setTextViewText(R.id.textViewNotificationArabic, arabic);
        expandedView.setTextViewText(R.id.textViewNotificationDetail, detail);

        // Define default sound Uri
        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        context.getResources(),
                                        R.mipmap.ic_launcher
                                )
                        )
                        .setContentTitle("Tasbih Time")
                        .setTicker("Tasbih Time")
                        .setContentText("Make your time valuable by reciting Tasbih.")
                        .setCustomBigContentView(expandedView)
                        .setAutoCancel(true)
                        .setSound(soundUri);

        // While AppState.isSyncing is true, no content intent is set. A tap then only dismisses
        // the notification, through auto-cancel.
        if (!AppState.isSyncing) {
            // Add result intent to notification
            Intent resultIntent = new Intent(context, SplashScreenActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_ONE_SHOT
            );

            builder.setContentIntent(resultPendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action;

        this.context = context;
        action = intent.getAction();

        // A null action and every action other than boot completion take the same path.
        if (action == null) {
            rescheduleReminder();
        } else if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
            // Boot completed. Need to reschedule alarm
            restoreReminder();
        } else {
            rescheduleReminder();
        }
    }

}
