/*
 * Shows a support screen whose list holds a header row and four donation packages, and starts a
 * purchase for whichever package the user taps. The adapter reports taps through
 * ViewItemListener.onSelectionChanged, which goes to onPackageSelected. That method turns the row
 * id into a product code and hands it to startPurchase, which launches UpgradeActivity for a
 * result. onCreate must assign coordinatorLayout and recyclerView before setupList or any snackbar
 * uses them. Leaving by back or by the toolbar up arrow sets a result from the upgraded flag.
 */
package com.quadetec.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.quadetec.adapter.SupportAdapter;
import com.quadetec.listeners.ViewItemListener;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.NumberedText;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.util.ActivityTransitions;
import com.quadetec.util.NetworkUtils;
import com.quadetec.tasbih.R;

import java.util.ArrayList;

public class SupportUsActivity extends AppCompatActivity implements ViewItemListener {

    private static final String TAG = SupportUsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private boolean upgraded;

    /**
     * The list mixes model types: the header NumberedText always comes first, then DetailedRemedy
     * rows whose ids 1 to 4 are the values onPackageSelected switches on. This activity is passed
     * to the adapter as the ViewItemListener, so row taps come back here.
     */
    private void setupList() {

        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(new NumberedText(1, getString(R.string.support_us), R.drawable.ic_quadetec));
        arrayList.add(new DetailedRemedy(1, "Small Package"));
        arrayList.add(new DetailedRemedy(2, "Medium Package"));
        arrayList.add(new DetailedRemedy(3, "Large Package"));
        arrayList.add(new DetailedRemedy(4, "Extra Large Package"));

        SupportAdapter mAdapter = new SupportAdapter(SupportUsActivity.this, this, arrayList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * The network check runs first. If it passes, getPackageInfo throws when the store package is
     * not installed, so the catch shows a snackbar instead of starting UpgradeActivity. The
     * product code travels in the "arg_sku_package" extra, which UpgradeActivity reads in its
     * onCreate, and 1107 is the request code for the result.
     */
    private void startPurchase(String sku) {
        // check for google play installation.
        if (NetworkUtils.checkNetworkOrVibrate(this, false, false)) {
            try {

                getPackageManager().getPackageInfo("com.android.vending", 0);
                Intent purchaseIntent = new Intent(SupportUsActivity.this, UpgradeActivity.class);
                purchaseIntent.putExtra("arg_sku_package", sku); // To tell the other class which package
                ActivityTransitions.startActivityWithTransition(SupportUsActivity.this, purchaseIntent, 1107, coordinatorLayout);

            } catch (Exception e) {
                showSnackbar("Could not connect to server");
            }
        } else {
            showMessage("Message!", "No Internet Connection.");
        }
    }

    private void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SupportUsActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The keep-screen-on window flag follows the stored settings detail value. This reads
     * RecitingDatabase, so it must run after the init check in onCreate.
     */
    private void applyScreenSetting() {
        if (RecitingDatabase.getSettings().getDetail().equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The row id picks the product code. For example, id 3 gives "tasbih_donation_03". Any other
     * id falls through the switch and does nothing.
     */
    private void onPackageSelected(View view, DetailedRemedy detailedRemedy) {
        switch (detailedRemedy.getId()) {

            case 1:
                startPurchase("tasbih_donation_01");
                break;

            case 2:
                startPurchase("tasbih_donation_02");
                break;

            case 3:
                startPurchase("tasbih_donation_03");
                break;

            case 4:
                startPurchase("tasbih_donation_04");
                break;
        }
    }

    /**
     * Depends on coordinatorLayout, which is only set in onCreate.
     */
    private void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void onSelectionChanged(View itemView, DetailedRemedy detailedRemedy) {
        onPackageSelected(itemView, detailedRemedy);
    }

    /**
     * setResult has to come before super.onBackPressed so the calling activity receives this code.
     * The toolbar up arrow also ends up here.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        if (upgraded) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }

        super.onBackPressed();
        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simple);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Support Us");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        upgraded = false;

        // The database is initialised lazily, because setupList and applyScreenSetting read
        // settings from it right after.
        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }

        setupList();
        applyScreenSetting();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so a menu is shown, but nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate. It is routed through
            // onBackPressed so the result is set the same way.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
