/*
 * Stand-in for the in-app billing helper, which talks to the app store's billing service; the
 * store is not rebuilt here. It answers unpaid: see BillingHelper.
 */
package com.quadetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its Callback when the store broadcasts that the purchases changed.
 */
public class CallbackReceiver extends BroadcastReceiver {

    public interface Callback {
        void onTriggered();
    }

    private final Callback callback;

    public CallbackReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onTriggered();
        }
    }
}
