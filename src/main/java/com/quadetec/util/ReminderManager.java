package com.quadetec.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadetec.service.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class is responsible for all Reminder related preferences such as saving,
 * canceling and receiving.
 */
public class ReminderManager {
    private static final String LOG_TAG = ReminderManager.class.getSimpleName();
    
    /**
     * Every preference in this class is stored in the "reminder_manager" file.
     */
    public static int getIntPreference(Context ctx, String key, int defaultValue){
        return ctx.getSharedPreferences("reminder_manager", Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    /**
     * Index 0 is Sunday, which is Calendar.DAY_OF_WEEK minus 1. The names are also the preference
     * keys for each day.
     */
    public static ArrayList<String> getDayNames() {
        ArrayList<String> dayNames = new ArrayList<String>();
        dayNames.add("Sunday");
        dayNames.add("Monday");
        dayNames.add("Tuesday");
        dayNames.add("Wednesday");
        dayNames.add("Thursday");
        dayNames.add("Friday");
        dayNames.add("Saturday");
        return dayNames;
    }


    
    /**
     * Logs the day and time when the reminder is set
     * @param dayOfWeek The day of the week as a number (1 = Sunday to 7 = Saturday)
     * @param hour The hour of the day (0 - 23)
     * @param minute The minute of the hour (0 - 59)
     * @param second The second of the minute (0 - 59)
     */
    private static void logReminderTime(int dayOfWeek, int hour, int minute, int second) {
        // Maps Calendar's 1 to 7 onto list indexes 0 to 6. Anything outside that range is silently
        // not logged.
        int dayIndex = dayOfWeek - 1;
        ArrayList<String> dayNames = getDayNames();
        if (dayIndex > -1 && dayIndex < dayNames.size()) {
            String logOutput = dayNames.get(dayIndex) + " at ";
            // Each field is zero-padded, so 9, 5, 0 logs as "09:05:00".
            logOutput += hour < 10 ? "0" + hour + ":" : hour + ":";
            logOutput += minute < 10 ? "0" + minute + ":" : minute + ":";
            logOutput += second < 10 ? "0" + second : second;
            Log.d(LOG_TAG, "Reminder is set on " + logOutput);
        }
    }
    
    

    /**
     * Cancels any active reminders
     *
     * @param ctx Application context
     */
    public static void cancelReminder(Context ctx) {
        // Disable the reminder alarm
        Intent i = new Intent(ctx, AlarmReceiver.class);
        // Uses the same request code 0 and AlarmReceiver intent as scheduleAlarm, so it matches
        // and cancels that alarm. Change both together.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
        AlarmManager aMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        aMgr.cancel(pIntent);

        // Disable the receiver
        ComponentName receiver = new ComponentName(ctx, AlarmReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        // The receiver is disabled once no alarm is pending. DONT_KILL_APP keeps the running
        // process alive.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Log.d(LOG_TAG, "Reminder has been canceled");
    }

    /**
     * Sets the specified reminder (hour, minute)
     * @param ctx Application context
     * @param hourOfDay The hour of the day (0 - 23)
     * @param minute The minute of the hour (0 - 59)
     */
    public static void setReminder(Context ctx, int hourOfDay, int minute) {
        // Get the current time
        final Calendar calendar = Calendar.getInstance();
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMin = calendar.get(Calendar.MINUTE);
        // A time already passed today moves to tomorrow. An equal minute counts as passed too: at
        // 14:30 a request for 14:30 fires tomorrow, but 14:31 fires today. Adding a day rolls the
        // month and year as needed.
        if (hourOfDay < currHour)
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        else if (hourOfDay == currHour){
            if (minute <= currMin)
                calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        // Seconds are zeroed, but milliseconds keep the current value.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        
        scheduleAlarm(ctx, calendar.getTimeInMillis());
        // Read after the date change, so the log shows the day the alarm will actually fire.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        
        logReminderTime(dayOfWeek, hourOfDay, minute, 0);
    }


    private static void scheduleAlarm(Context ctx, long timeInMillis) {
        // Request to wake the device up
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        // The same PendingIntent as before, so setting the alarm again replaces the earlier one
        // instead of adding a second.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        AlarmManager aMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // Non-repeating alarm for one time only if once
        if (TextUtils.equals(ReminderManager.getRepeatDaysText(ctx), "Once"))
            aMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
        else  // Repeating alarm
            aMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeInMillis,
                    AlarmManager.INTERVAL_DAY, pIntent);

        // Enable the receiver
        ComponentName receiver = new ComponentName(ctx, AlarmReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        // The receiver must be enabled for the scheduled broadcast to be delivered. cancelReminder
        // disables it again.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * dayOfWeek uses Calendar's 1 to 7. Any other value throws IndexOutOfBoundsException.
     */
    public static boolean isDayEnabled(Context context, int dayOfWeek) {
        // Just the day of week in an index (0 - 6 for Sun - Sat)
        String day = getDayNames().get(dayOfWeek-1);
        boolean isEnabled = getBooleanPreference(context, day, false);
        return isEnabled;
    }

    public static boolean getBooleanPreference(Context ctx, String key, boolean defaultValue) {
        return ctx.getSharedPreferences("reminder_manager", Context.MODE_PRIVATE).getBoolean(key,
                defaultValue);
    }

    public static void saveIntPreference(Context ctx, String key, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("reminder_manager", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply() writes to disk in the background. Reads in this process see the new value right
        // away.
        editor.apply();
    }

    public static void saveBooleanPreference(Context ctx, String key, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences("reminder_manager", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean[] getDaySelections(Context ctx) {
        // Load the preferences from disk
        SharedPreferences prefs = ctx.getSharedPreferences("reminder_manager", Context.MODE_PRIVATE);
        // The order and keys must match getDayNames, because getRepeatDaysText looks both up by
        // the same index.
        return new boolean[] {
                    prefs.getBoolean("Sunday", false),     // Day num 0
                    prefs.getBoolean("Monday", false),
                    prefs.getBoolean("Tuesday", false),
                    prefs.getBoolean("Wednesday", false),
                    prefs.getBoolean("Thursday", false),
                    prefs.getBoolean("Friday", false),
                    prefs.getBoolean("Saturday", false)    // Day num 6
                };
    }
    
    public static String getTimeText(Context context) {
        String timeText = "";
        // Load the preferences from disk
        SharedPreferences prefs = context.getSharedPreferences("reminder_manager", Context.MODE_PRIVATE);
        // -1 marks an unset value, and the placeholder text is shown unless both are set. For
        // example, 7 and 5 give "07:05".
        int hourOfDay = prefs.getInt("hour_pref", -1);
        int minute = prefs.getInt("minute_pref", -1);

        // Do formatting on the text
        if (hourOfDay >= 0 && minute >= 0) {
            timeText += hourOfDay < 10 ? "0" : "";
            timeText += hourOfDay + ":";
            timeText += minute < 10 ? "0" : "";
            timeText += minute;
        } else {  // Default value:
            timeText = "Pick a time";
        }

        return timeText;
    }

    /**
     * Returns the days the reminders are set for, as a comma separated string
     * @param   ctx Application context
     */ 
    public static String getRepeatDaysText(Context ctx) {
        String daysText = "";
        boolean[] daySelections = getDaySelections(ctx);
        ArrayList<String> dayNames = getDayNames();
        for (int dayOfWeek = 0; dayOfWeek < daySelections.length; dayOfWeek++) {
            boolean isDaySelected = daySelections[dayOfWeek];
            if (isDaySelected) {
                daysText += dayNames.get(dayOfWeek) + ", ";
            }
        }
        // Cuts off the trailing ", " after the last day, so "Monday, Friday, " becomes "Monday,
        // Friday".
        int lastComma = daysText.lastIndexOf(",");
        if (lastComma > -1) {
            daysText = daysText.substring(0, lastComma);
        }
        // With no day selected the text is "Once", and scheduleAlarm compares against that exact
        // string.
        if (TextUtils.isEmpty(daysText)) {
            daysText = "Once";
        }
        return daysText;
    }
 
}
