/*
 * Receives reminder alarms and the boot broadcast. On boot it walks every stored reminder, marking
 * past ones complete and rescheduling the rest through ReminderPrefs. For an alarm it shows a
 * notification for the reminder, moves its schedule time forward by the repeat interval, saves the
 * new status, and then schedules or cancels the next alarm. The notification's VIEW and DISMISS
 * buttons broadcast to NotificationReceiver with the reminder id as the notification id, so that
 * receiver can cancel the same notification. The context and the lazily created
 * NotificationManager are kept in fields that onReceive sets first.
 */
package com.quadetec.tasbih.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import tasbih.shared.core.data.AppDatabase;
import tasbih.shared.core.model.ReminderItem;
import tasbih.shared.core.reminder.ReminderPrefs;
import tasbih.shared.core.state.AppState;

import com.quadetec.tasbih.R;
import com.quadetec.tasbih.activities.SplashScreenActivity;
import com.quadetec.tasbih.receivers.NotificationReceiver;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();
    public static final String channelId = "${applicationId}.channel." + TAG;
    public static final String channelName = "CHANNEL_" + TAG;

    private Context context;
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context contextIn, Intent intent) {
        context = contextIn;

        // Alarms and boot can start a cold process, so the database is opened before any reminder
        // or app-state query.
        if (!AppDatabase.isDatabaseReady()) {
            AppDatabase.initDatabase(context);
        }

        // On Android O and later a notification must name an existing channel, so the channel is
        // created before anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }

        // A missing extra gives 0; handleReminder then only cancels and returns.
        int reminderId = intent.getIntExtra("arg_reminder_id", 0);
        String action = intent.getAction();

        if (action != null && TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
            rescheduleAllReminders();
        } else {
            handleReminder(reminderId);
        }
    }

    private void handleReminder(int reminderId) {

        // When reminders are switched off or the id is not positive, no notification is shown and
        // the stored reminder is left as it is.
        if (!TextUtils.equals(AppDatabase.getAppState().getReminder(), "reminder_yes") || reminderId <= 0) {
            ReminderPrefs.cancelReminder(context, reminderId);
            return;
        }

        ReminderItem reminder = AppDatabase.getReminderItem(reminderId);

        showReminderNotification(reminder);


        // Stays complete unless the repeat value matches one of the four names below; an unknown
        // or null repeat keeps the old schedule time and cancels the alarm.
        String status = "status_complete";
        // The next time is derived from the stored schedule, not from now, so a late alarm keeps
        // its cadence: a Daily reminder due at 08:00 that fires at 08:05 is set to 08:00 the next
        // day.
        long scheduleTime = reminder.getScheduleTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scheduleTime);
        String repeat = reminder.getRepeat();
        if (TextUtils.equals(repeat, "Daily")) {
            calendar.add(Calendar.DATE, 1);
            status = "status_pending";
        } else if (TextUtils.equals(repeat, "Weekly")) {
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            status = "status_pending";
        } else if (TextUtils.equals(repeat, "Monthly")) {
            // Calendar clamps the day of month, so a monthly reminder on the 31st moves to the
            // last day of a shorter month.
            calendar.add(Calendar.MONTH, 1);
            status = "status_pending";
        } else if (TextUtils.equals(repeat, "Yearly")) {
            calendar.add(Calendar.YEAR, 1);
            status = "status_pending";
        }
        reminder.setScheduleTime(calendar.getTimeInMillis());

        reminder.setStatus(status);
        AppDatabase.updateReminderItem(reminder);

        if (!TextUtils.equals(status, "status_complete")) {
            ReminderPrefs.scheduleReminder(context, reminder);
        } else {
            ReminderPrefs.cancelReminder(context, reminderId);
        }
    }

    private void showReminderNotification(ReminderItem reminder) {

        int id = reminder.getId();
        String title = context.getString(R.string.app_name);
        String body = reminder.getTitle();
        int recitingId = reminder.getRecitingId();

        //view
        Intent viewIntent = new Intent(context, NotificationReceiver.class);
        viewIntent.setAction("action_notification_view");
        viewIntent.putExtra("arg_notification_id", id);
        viewIntent.putExtra("arg_reciting_id", recitingId);
        //dismiss
        Intent dismissIntent = new Intent(context, NotificationReceiver.class);
        dismissIntent.setAction("action_notification_dismiss");
        dismissIntent.putExtra("arg_notification_id", id);

        // The truncated current time gives each notification its own request code; with a shared
        // code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications' pending
        // intents. View and dismiss share this code but stay distinct because their actions
        // differ.
        int reqCode = (int) System.currentTimeMillis();
        PendingIntent viewPendingIntent = PendingIntent.getBroadcast(context, reqCode, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, reqCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        builder.setContentTitle(title);
        builder.setTicker("Tasbih Time");
        builder.setContentText(body);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);

        // Auto-cancel removes the notification when its body is tapped; the action buttons rely on
        // NotificationReceiver to cancel it.
        builder.setAutoCancel(true);

        builder.addAction(android.R.drawable.ic_menu_view, "VIEW", viewPendingIntent);
        builder.addAction(android.R.drawable.ic_delete, "DISMISS", dismissPendingIntent);

        builder.setPriority(Notification.PRIORITY_DEFAULT);

        // The body opens the splash screen only while the app is not open; otherwise the
        // notification has no content intent, and tapping it does nothing beyond auto-cancel.
        if (!AppState.isAppOpen) {
            Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);
        }

        getNotificationManager().notify(id, builder.build());
    }

    private void rescheduleAllReminders() {
        // The time is checked per reminder: one already due is marked complete and its alarm
        // cancelled, while any later one is scheduled again.
        for (ReminderItem reminder : AppDatabase.getAllReminderItems()) {
            int id = reminder.getId();
            long currentTime = System.currentTimeMillis();
            if (reminder.getScheduleTime() < currentTime) {
                reminder.setStatus("status_complete");
                AppDatabase.updateReminderItem(reminder);
                ReminderPrefs.cancelReminder(context, id);
            } else {
                ReminderPrefs.scheduleReminder(context, reminder);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel2() {
        // Creating a channel whose id already exists keeps the user's existing settings, so
        // calling this on every broadcast is allowed.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationManager getNotificationManager() {
        // Relies on context having been set by onReceive; the manager is then cached for the rest
        // of this receiver instance.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
