/*
 * Runs a single in-app billing transaction for the product code passed in "arg_sku_package", using
 * only dialogs on an untitled white window. onCreate calls initBilling, which checks the network,
 * sets up BillingHelper, registers a CallbackReceiver for purchase-update broadcasts and queries
 * the inventory. inventoryListener either settles an already owned purchase or calls
 * launchPurchaseFlow. purchaseListener then handles the flow's outcome, which arrives through
 * onActivityResult. mConsumeFinishedListener completes donations or unlocks Pro. Every final path
 * calls reportResult and then shows a non-cancelable alert whose OK button finishes the activity.
 * onDestroy sets the shared billingHelper to null, so every callback checks it first.
 */
package com.quadetec.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.receiver.BillingHelper;
import com.quadetec.receiver.CallbackReceiver;
import com.quadetec.receiver.ErrorInfo;
import com.quadetec.receiver.Inventory;
import com.quadetec.receiver.Purchase;
import com.quadetec.util.NetworkUtils;
import com.quadetec.tasbih.R;

public class UpgradeActivity extends Activity implements CallbackReceiver.Callback {

    private static final String TAG = UpgradeActivity.class.getSimpleName();
    /**
     * Read from the intent in onCreate. Every listener compares it against the fixed product codes
     * to choose between the donation and premium branches.
     */
    private String sku;
    private BillingHelper billingHelper;
    private CallbackReceiver purchaseReceiver;

    /**
     * For premium, an owned purchase is consumed when its payload is empty, and unlocks Pro when
     * the payload matches. For a donation code, an owned purchase with a valid payload is consumed
     * first. Every other case (nothing owned, a donation with the wrong payload, an unknown code)
     * reaches launchPurchaseFlow. Example: sku "tasbih_donation_02" with no owned purchase starts
     * a new purchase flow.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(ErrorInfo result, Inventory inventory) {

            if (billingHelper == null) {
                showError("Could not set up in-app billing.");
            } else {
                if (result.isFailure()) {
                    showError("Problem setting up in-app billing");
                    return;
                }

                if (sku.equals("tasbih_premium")) {
                    Purchase premiumPackage = inventory.getPurchase("tasbih_premium");

                    if (premiumPackage != null) {
                        if (premiumPackage.getDeveloperPayload().isEmpty()) {
                            // consume it
                            billingHelper.consumeAsync(premiumPackage, mConsumeFinishedListener);
                        } else {
                            if (isPurchaseValid(premiumPackage)) {
                                upgradeToPro();
                            }
                        }
                        // Returns whenever a premium purchase is owned, so a payload that is
                        // neither empty nor matching does not start a new purchase flow.
                        return;
                    }
                } else if (sku.equals("tasbih_donation_01")) {
                    Purchase donationPackage01 = inventory.getPurchase("tasbih_donation_01");
                    if (donationPackage01 != null) {
                        if (isPurchaseValid(donationPackage01)) {
                            // Consuming a donation removes it from the inventory, so the same
                            // package can be bought again. The result is handled in
                            // mConsumeFinishedListener.
                            billingHelper.consumeAsync(inventory.getPurchase("tasbih_donation_01"), mConsumeFinishedListener);
                            return;
                        }
                    }
                } else if (sku.equals("tasbih_donation_02")) {
                    Purchase donationPackage02 = inventory.getPurchase("tasbih_donation_02");
                    if (donationPackage02 != null) {
                        if (isPurchaseValid(donationPackage02)) {
                            billingHelper.consumeAsync(inventory.getPurchase("tasbih_donation_02"), mConsumeFinishedListener);
                            return;
                        }
                    }
                } else if (sku.equals("tasbih_donation_03")) {
                    Purchase donationPackage03 = inventory.getPurchase("tasbih_donation_03");
                    if (donationPackage03 != null) {
                        if (isPurchaseValid(donationPackage03)) {
                            billingHelper.consumeAsync(inventory.getPurchase("tasbih_donation_03"), mConsumeFinishedListener);
                            return;
                        }
                    }
                } else if (sku.equals("tasbih_donation_04")) {
                    Purchase donationPackage04 = inventory.getPurchase("tasbih_donation_04");
                    if (donationPackage04 != null) {
                        if (isPurchaseValid(donationPackage04)) {
                            billingHelper.consumeAsync(inventory.getPurchase("tasbih_donation_04"), mConsumeFinishedListener);
                            return;
                        }
                    }
                }

                launchPurchaseFlow();
            }
        }
    };

    /**
     * On failure, the message depends on the current sku. On success, an empty payload is consumed
     * regardless of sku. A matching payload on the requested sku consumes a donation or upgrades
     * premium. A valid purchase for a different sku leads to no call and no dialog.
     */
    BillingHelper.OnIabPurchaseFinishedListener purchaseListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(ErrorInfo result, Purchase purchase) {
            if (billingHelper == null) {
                showError("Could not set up in-app billing.");
            } else {
                if (result.isFailure()) {
                    if (sku.equals("tasbih_premium")) {
                        showError("Upgrade failed.");
                    } else if (sku.equals("tasbih_donation_01")
                            || sku.equals("tasbih_donation_02")
                            || sku.equals("tasbih_donation_03")
                            || sku.equals("tasbih_donation_04")) {
                        showError("Donation failed.");
                    } else {
                        showError("Operation failed.");
                    }
                } else {

                    // Check for correct consent code. Always consume it if absent.
                    if (purchase.getDeveloperPayload().isEmpty()) {
                        // consume it
                        billingHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } else {

                        if (isPurchaseValid(purchase)) {
                            if (purchase.getSku().equals(sku)) {
                                if (sku.equals("tasbih_donation_01")
                                        || sku.equals("tasbih_donation_02")
                                        || sku.equals("tasbih_donation_03")
                                        || sku.equals("tasbih_donation_04")) {

                                    billingHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                    return;
                                } else if (sku.equals("tasbih_premium")) {
                                    upgradeToPro();
                                }
                            }
                        } else {
                            showError("Error purchasing. Authenticity verification failed.");
                        }
                    }
                }
            }
        }
    };

    /**
     * A successful consume of a donation code reports a cancelled result and shows thanks. Any
     * other sku must pass the payload check before Pro is unlocked. For example, a premium
     * purchase consumed because its payload was empty fails isPurchaseValid here and shows the
     * verification error.
     */
    BillingHelper.OnConsumeFinishedListener mConsumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, ErrorInfo result) {

            if (billingHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                // donations are acknowledged, anything else upgrades the app
                if (sku.equals("tasbih_donation_01")
                        || sku.equals("tasbih_donation_02")
                        || sku.equals("tasbih_donation_03")
                        || sku.equals("tasbih_donation_04")) {

                    reportResult(false);
                    showAlert("Donation Complete!", "Thanks a lot for your donation. May Almighty ALLAH bless your (+ our) heart with Madina!  Ameen.");
                } else if (isPurchaseValid(purchase)) {
                    upgradeToPro();
                } else {
                    showError("Error purchasing. Authenticity verification failed.");
                }
            } else {
                showError("Error while consuming ...");
            }
        }
    };

    /**
     * Records a cancelled result before the alert, so the caller sees RESULT_CANCELED however the
     * activity ends.
     */
    private void showError(String message) {
        reportResult(false);
        showAlert("Error!", message);
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UpgradeActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Cannot be dismissed except by OK, and OK also finishes the activity. Together with the
        // empty onBackPressed and setFinishOnTouchOutside(false), this makes the alert the only
        // way out.
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The caller receives this through onActivityResult. The intent carries no extras, so only the
     * result code matters.
     */
    private void reportResult(boolean upgraded) {
        Intent intent = new Intent();
        if (upgraded) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
    }

    /**
     * A purchase counts as valid only when its payload equals the string that launchPurchaseFlow
     * passes.
     */
    private boolean isPurchaseValid(Purchase purchase) {
        return (purchase.getDeveloperPayload().equals("purchase_payload"));
    }

    private void initBilling() {
        // Without a network, billingHelper stays null and the activity only reports cancellation
        // and shows an alert.
        if (NetworkUtils.checkNetworkOrVibrate(UpgradeActivity.this, false, false)) {

            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            billingHelper = new BillingHelper(UpgradeActivity.this, base64EncodedPublicKey);
            billingHelper.enableDebugLogging(true);

            billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(ErrorInfo result) {

                    if (!result.isSuccess()) {
                        showError("Problem setting up in-app billing");
                        return;
                    }

                    // Have we been disposed of in the meantime?
                    if (billingHelper == null) {
                        showError("Could not set up in-app billing.");
                        return;
                    }

                    // The receiver is registered only after setup succeeds. Its broadcast calls
                    // onTriggered, which queries the inventory again. onDestroy unregisters it
                    // only if it was created.
                    purchaseReceiver = new CallbackReceiver(UpgradeActivity.this);
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(purchaseReceiver, intentFilter);

                    billingHelper.queryInventoryAsync(inventoryListener);
                }
            });
        } else {
            reportResult(false);
            showAlert("Message!", "No Internet Connection");
        }
    }

    private void launchPurchaseFlow() {
        // Complete purchase
        if (billingHelper == null) {
            showError("Could not set up in-app billing.");
        } else {
            // handleActivityResult matches the result against request code 1241.
            // "purchase_payload" is stored with the purchase and later checked by isPurchaseValid.
            billingHelper.launchPurchaseFlow(UpgradeActivity.this, sku, 1241, purchaseListener, "purchase_payload");
        }
    }

    /**
     * Sets RESULT_OK first. It then sets the stored settings' extra to "Pro" and saves it, so the
     * change outlives this activity.
     */
    private void upgradeToPro() {
        reportResult(true);
        DetailedRemedy appSettings = RecitingDatabase.getSettings();
        appSettings.setExtra("Pro");
        RecitingDatabase.updateSettings(appSettings);

        showAlert("Message!", "Congratulations, " + getResources().getString(R.string.app_name) + " Application has been upgraded successfully!");
    }

    @Override
    public void onTriggered() {
        billingHelper.queryInventoryAsync(inventoryListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The purchase flow's result arrives here. The helper claims its own request code and
        // anything else goes to super. When billingHelper is null, the result is dropped.
        if (billingHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back is ignored, so the alerts alone decide when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }

        sku = getIntent().getStringExtra("arg_sku_package");

        initBilling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }

        // After dispose, the field is set to null so any billing callback that still arrives sees
        // null and either returns or shows an error instead of using a disposed helper.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
