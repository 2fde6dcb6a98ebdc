/*
 * Checks what UpgradeActivity does for the SKU passed in the arg_sku_package extra. setUp seeds a
 * settings row whose extra field reads "Free". A recorded premium purchase changes it to "Pro" and
 * returns RESULT_OK, while no network, no recorded purchase or a mismatched payload returns
 * RESULT_CANCELED. Purchases are recorded with BillingHelper before the activity starts, and each
 * outcome is read from the latest dialog.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.receiver.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        RecitingDatabase.init(context);
        // The last argument is the value getExtra returns, so every test starts from "Free".
        RecitingDatabase.insertSettings(new DetailedRemedy(0, "sound_yes", "vibrate_yes", "vibrate_no", "day", "Free"));
    }

    @Test
    public void unpaidUpgradeFails() {
        setNetwork(true);
        Activity activity = start("tasbih_premium");
        assertEquals("Upgrade failed.", latestDialogMessage());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Free", RecitingDatabase.getSettings().getExtra());
    }

    @Test
    public void noNetworkReportsItAndBillsNothing() {
        setNetwork(false);
        // A purchase is recorded here, so only the missing network can explain the failure.
        BillingHelper.recordPurchase(context, "tasbih_premium", "purchase_payload");
        Activity activity = start("tasbih_premium");
        assertEquals("No Internet Connection", latestDialogMessage());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNotEquals("Pro", RecitingDatabase.getSettings().getExtra());
    }

    @Test
    public void recordedPurchasesUpgradeDonateOrAreRefused() {
        setNetwork(true);
        BillingHelper.recordPurchase(context, "tasbih_premium", "purchase_payload");
        Activity activity = start("tasbih_premium");
        assertEquals("Pro", RecitingDatabase.getSettings().getExtra());
        assertEquals("Congratulations, Tasbih Application has been upgraded successfully!", latestDialogMessage());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A donation SKU ends with a titled completion dialog, and its result code and extra are
        // not checked.
        BillingHelper.recordPurchase(context, "tasbih_donation_02", "purchase_payload");
        start("tasbih_donation_02");
        assertEquals("Donation Complete!", latestDialogTitle());

        // A payload other than "purchase_payload" fails the authenticity check, so the recorded
        // payload has to match the one the activity expects.
        BillingHelper.recordPurchase(context, "tasbih_donation_03", "other_payload");
        activity = start("tasbih_donation_03");
        assertEquals("Error purchasing. Authenticity verification failed.", latestDialogMessage());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private Activity start(String sku) {
        Intent intent = new Intent(context, UpgradeActivity.class).putExtra("arg_sku_package", sku);
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null rather than a disconnected NetworkInfo means there is no active network at
        // all, unlike the helper in SupportUsActivityTest.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String latestDialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String latestDialogTitle() {
        // The title is in the appcompat alertTitle view, not in android.R.id.message.
        return ((TextView) latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
