/*
 * Reads and writes string values in the private SharedPreferences file named app_settings,
 * fetching that file again from the given Context on every call.
 */
package com.quadetec.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static String readPreference(Context context, String key, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("app_settings",Context.MODE_PRIVATE);
        return sharedPref.getString(key, defaultValue);
    }

    public static void writePreference(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("app_settings",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // apply queues the disk write in the background, so this returns before the value is
        // saved.
        editor.apply();
    }

}
