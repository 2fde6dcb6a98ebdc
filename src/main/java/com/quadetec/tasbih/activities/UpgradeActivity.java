/*
 * Donation screen that connects a billing manager, lists subscription and one-time products in a
 * RecyclerView, and consumes completed donations. A connection triggers queryPurchases, which
 * loads "subs" details and, once that response arrives, "inapp" details into the same list and
 * adapter. Until products arrive, or when offline, the list shows one status row, and tapping the
 * "Try again?" row reconnects. A successful consume raises a counter saved to this activity's
 * preferences. The result code comes from resultOk on back, or from setResultCode after a
 * donation.
 */
package com.quadetec.tasbih.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasbih.core.adapters.ItemAdapter;
import app.tasbih.core.billing.client.BillingManager;
import app.tasbih.core.billing.client.BillingView;
import app.tasbih.core.billing.ui.ProductAdapter;
import app.tasbih.core.billing.ui.SpacingDecoration;
import app.tasbih.core.billing.ui.rows.BillingHelper;
import app.tasbih.core.billing.ui.rows.ProductItem;
import app.tasbih.core.database.AppDatabase;
import app.tasbih.core.listeners.ItemClickListener;
import app.tasbih.core.models.ListItem;
import app.tasbih.core.models.Settings;
import app.tasbih.core.utils.NetworkUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;
import com.quadetec.tasbih.R;

import java.util.ArrayList;
import java.util.List;

public class UpgradeActivity extends AppCompatActivity implements BillingView, ItemClickListener {

    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    private CoordinatorLayout coordinatorLayout;
    private BillingManager billingManager;
    /**
     * Result sent on back or Up; onCreate sets it false.
     */
    private boolean resultOk;

    //store user tank data
    private int tankCount;

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        // The offline row built by connectAndLoad carries this detail; taps on rows with any other
        // detail do nothing.
        if (TextUtils.equals(item.getDetail(), "Try again?")) {
            //try loading products
            connectAndLoad();
        }
    }

    /**
     * Replaces the list with one row. An empty detail is filled from the connection state (0 no
     * products, 3 billing unavailable, otherwise a default) but stays empty when there is no
     * manager. A detail equal to the title is cleared, so the connecting row shows its title only.
     */
    private void showStatusMessage(String title, String detail) {
        if (detail.isEmpty()) {
            if (billingManager != null) {
                switch (billingManager.getConnectionState()) {
                    case 0:
                        detail = getString(R.string.error_no_skus);
                        break;
                    case 3:
                        detail = getString(R.string.error_billing_unavailable);
                        break;
                    default:
                        detail = getString(R.string.error_billing_default);
                        break;
                }
            }
        }
        if (TextUtils.equals(title, detail)) {
            detail = "";
        }
        ArrayList<ListItem> itemsList = new ArrayList<>();
        itemsList.add(new ListItem(1, title, detail, R.mipmap.ic_crop_din_black_48dp));
        ItemAdapter adapter = new ItemAdapter(this, this, itemsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BillingManager getBillingManager() {
        return billingManager;
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    /**
     * The dialog cannot be cancelled, so only OK dismisses it; with mustFinish the activity closes
     * after OK.
     */
    private void showAlertDialog(String title, String message, final boolean mustFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(mustFinish){
                    finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Appends to the caller's list. On response code 0 with at least one detail, each becomes a
     * ProductItem and productAdapter is installed. The runnable runs whatever the outcome, so the
     * "inapp" query follows even when "subs" fails.
     */
    private void loadProducts(final List<ProductItem> list, final List<String> skus, final String skuType, final Runnable runnable) {
        billingManager.querySkuDetails(skuType, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode == 0) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            list.add(new ProductItem(skuDetails, 1, skuType));
                        }
                        if (list.size() == 0) {
                            showStatusMessage("Contains no data!", "");
                        }else{
                            recyclerView.setAdapter(productAdapter);
                            Resources resources = getResources();
                            int headerPadding = (int) resources.getDimension(R.dimen.header_gap);
                            int rowPadding = (int) resources.getDimension(R.dimen.row_gap);
                            recyclerView.addItemDecoration(new SpacingDecoration(productAdapter, headerPadding, rowPadding));
                            LinearLayoutManager layoutManager = new LinearLayoutManager(UpgradeActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            // The later successful call passes the same list, so it then holds
                            // subscription items followed by one-time items.
                            productAdapter.setItems(list);
                        }
                    }
                }
                if (runnable != null) runnable.run();
            }
        });
    }

    /**
     * Each call builds a fresh list and adapter, so reconnecting does not repeat earlier items.
     */
    private void queryPurchases() {

        final List<ProductItem> itemList = new ArrayList<>();
        productAdapter = new ProductAdapter();
        final BillingHelper helper = new BillingHelper(productAdapter, this);
        productAdapter.setBillingHelper(helper);


        loadProducts(itemList, helper.getSkuProvider().getSkus("subs"), "subs", new Runnable() {
            @Override
            public void run() {
                List<String> inApp = helper.getSkuProvider().getSkus("inapp");
                loadProducts(itemList, inApp, "inapp", null);
            }
        });
    }

    BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Purchases that match none of the four donation ids are skipped. Each match is
            // consumed, the result is set to cancelled, and a thank-you dialog is shown that
            // closes the screen.
            for (Purchase purchase : purchases) {
                String sku = purchase.d();
                if (!TextUtils.equals(sku, "tasbih_donation_01") && !TextUtils.equals(sku, "tasbih_donation_02")
                        && !TextUtils.equals(sku, "tasbih_donation_03") && !TextUtils.equals(sku, "tasbih_donation_04")) {
                    continue;
                }
                billingManager.consume(purchase.b());
                setResultCode(false);
                showAlertDialog("Donation Complete!","Thanks a lot for your donation. May Almighty ALLAH bless your (+ our) heart with Madina!  Ameen.", true);
            }
        }

        @Override
        public void onConnected() {
            // Products load when the connection completes; connectAndLoad may also load them at
            // once when the state is already zero or more.
            queryPurchases();
        }

        @Override
        public void onConsumed(String purchaseToken, int errorCode) {
            // Only error code 0 counts as a successful consume.
            if (errorCode == 0) {
                tankCount++;
                saveTankCount();
            }
        }
    };

    /**
     * true gives RESULT_OK and false gives RESULT_CANCELED, with an empty intent.
     */
    private void setResultCode(boolean firstState) {
        Intent intent = new Intent();
        setResult(firstState ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    }

    private void applyKeepScreenOn(){
        Settings settings = AppDatabase.getSettings();
        // Compares against "vibrate_yes", the value the splash defaults store for this setting.
        if(settings.getAwake().equals("vibrate_yes")){
            //keep screen on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            //do not keep screen on
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simple);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        //find coordinatorLayout and recyclerView
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Settings are loaded here if needed, so applyKeepScreenOn can read them at the end of
        // onCreate.
        if (!AppDatabase.isSettingsLoaded()) {
            AppDatabase.init(this);
        }

        resultOk = false;

        // Created before connectAndLoad, so its null check passes on first load.
        billingManager = new BillingManager(this, billingListener);
        if (ab != null) {
            ab.setTitle("Donate Us");
        }

        connectAndLoad();

        applyKeepScreenOn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        //pass along the resultCode with intent
        setResult(resultOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow acts like back and sends the same result code.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (billingManager != null) {
            // Releases the billing connection before the activity is destroyed.
            billingManager.disconnect();
        }
        super.onDestroy();
    }

    private void saveTankCount() {
        // getPreferences uses a file private to this activity.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("tank", tankCount);
        editor.apply();
    }

    public void connectAndLoad() {
        // The connecting row shows first and is replaced once products load or loading fails.
        showStatusMessage("Connecting to server, please wait!", "Connecting to server, please wait!");
        if (NetworkUtils.isConnected(this, false, false)) {
            // With state zero or more, products load now; otherwise they load only when the
            // listener's onConnected calls queryPurchases.
            if (billingManager != null && billingManager.getConnectionState() > -1) {
                queryPurchases();
            }
        } else {
            showSnackbar("No Internet Connection!");
            showStatusMessage("No Internet Connection!", "Try again?");
        }
    }
}
