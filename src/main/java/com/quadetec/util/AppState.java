package com.quadetec.util;

import java.util.ArrayList;

/**
 * This class is used to store global variables to keep track of the state of the app
 *
 */
public class AppState {
    /**
     * These statics live as long as the process does, and reset to these defaults when it
     * restarts.
     */
    public static boolean isSyncing = false;
    public static boolean isUpgraded = false;
    public static int oldVersion = 0;
    public static String settingsBackup = null;
    public static ArrayList<String> recitingBackup = null;
    public static String lastRecitingBackup = null;
}
