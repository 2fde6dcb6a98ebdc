/*
 * Reports whether any network is connected or connecting, and can vibrate for 125 ms when none is.
 */
package com.quadetec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;

public class NetworkUtils {

    @SuppressLint("NewApi")
	public static boolean checkNetworkOrVibrate(Activity act, boolean vibrate, boolean showToast){
        // Check if device is connected to the Internet
        ConnectivityManager connMgr =
            (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network, and a connection still being set
        // up counts as connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        // The API 11 check guards Vibrator.hasVibrator, which older platforms lack, and the
        // SuppressLint annotation silences the matching lint warning.
        if (!isConnected && vibrate && Build.VERSION.SDK_INT >= 11) {
            Vibrator vibrator = (Vibrator) act.getSystemService(Activity.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator())
                vibrator.vibrate(125);
        }

        return isConnected;
    }
	
}
