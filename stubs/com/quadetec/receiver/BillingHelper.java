/*
 * Stand-in for the in-app billing helper, which talks to the app store's billing service; the
 * store is not rebuilt here. It answers unpaid: setup succeeds, the inventory holds no purchase
 * and a purchase flow ends in a failure result, consuming succeeds, and no activity result is
 * handled. Only a test's own call to recordPurchase puts a purchase in the inventory and the
 * purchase flow; nothing in the app calls it.
 */
package com.quadetec.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BillingHelper {

    private static final String TAG = BillingHelper.class.getSimpleName();
    private static final String PURCHASES = "billing_stand_in_purchases";

    private Context context;
    private boolean debugLogging;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(ErrorInfo result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ErrorInfo result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(ErrorInfo result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, ErrorInfo result);
    }

    /**
     * The public key is ignored here, so no purchase signature is ever checked.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    /** For tests only: the store holds a purchase of this sku with this developer payload. */
    public static void recordPurchase(Context context, String sku, String developerPayload) {
        purchases(context).edit().putString(sku, developerPayload).commit();
    }

    private static SharedPreferences purchases(Context context) {
        return context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE);
    }

    private Purchase findPurchase(String sku) {
        String payload = purchases(context).getString(sku, null);
        return payload == null ? null : new Purchase(sku, payload);
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        log("Setup finished.");
        listener.onIabSetupFinished(new ErrorInfo(ErrorInfo.OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : purchases(context).getAll().keySet()) {
            inventory.addPurchase(findPurchase(sku));
        }
        log("Inventory holds " + purchases(context).getAll().size() + " purchase(s).");
        listener.onQueryInventoryFinished(new ErrorInfo(ErrorInfo.OK, "Inventory refresh successful."), inventory);
    }

    /**
     * No store screen opens here, and activity, requestCode and developerPayload are ignored; the
     * listener is called before this method returns.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        Purchase purchase = findPurchase(sku);
        if (purchase == null) {
            log("No purchase of " + sku + ".");
            listener.onIabPurchaseFinished(new ErrorInfo(ErrorInfo.ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
        } else {
            listener.onIabPurchaseFinished(new ErrorInfo(ErrorInfo.OK, "Success"), purchase);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        purchases(context).edit().remove(purchase.getSku()).commit();
        log("Consumed " + purchase.getSku() + ".");
        listener.onConsumeFinished(purchase, new ErrorInfo(ErrorInfo.OK, "Successful consume of sku " + purchase.getSku()));
    }

    /**
     * This always gives false here, so no purchase result that comes back through an activity is
     * ever handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        log("Disposing.");
        context = null;
    }
}
