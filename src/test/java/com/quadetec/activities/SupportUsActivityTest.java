/*
 * Checks the support screen's donation list and the conditions a package tap must meet. A tap
 * starts UpgradeActivity with that package's SKU only when the network reports connected and the
 * store package is installed. Otherwise it shows a dialog or an in-window message and starts
 * nothing. Network state is faked through the shadow ConnectivityManager, and the store is made
 * present by installing a PackageInfo with the shadow PackageManager.
 */
package com.quadetec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadetec.TestApp;
import com.quadetec.tasbih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SupportUsActivityTest {

    private Context context;
    private SupportUsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SupportUsActivity.class).setup().get();
        idle();
    }

    @Test
    public void packageOpensUpgradeWithItsSkuWhichReportsDonationFailed() {
        setNetwork(true);
        PackageInfo store = new PackageInfo();
        // Installing this package makes the store look present; without it, a connected tap shows
        // the server message instead, as the second test shows.
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);

        // Row 0 is the header, so the four packages sit at positions 1 to 4.
        assertEquals(context.getString(R.string.support_us), rowText(0, R.id.textViewHeaderItemTitle));
        String[] packages = {"Small Package", "Medium Package", "Large Package", "Extra Large Package"};
        for (int i = 0; i < packages.length; i++) {
            assertEquals(packages[i], rowText(i + 1, R.id.textViewListSupportTitle));
        }

        tapRow(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        // The first package, at row 1, carries the first donation SKU.
        assertEquals("tasbih_donation_01", started.getStringExtra("arg_sku_package"));

        // Launching UpgradeActivity with the intent just started runs its purchase check; nothing
        // was recorded for this SKU, so it reports that the donation failed.
        Robolectric.buildActivity(UpgradeActivity.class, started).setup();
        idle();
        assertEquals("Donation failed.", latestDialogMessage());
    }

    @Test
    public void noNetworkOrNoStoreShowsAMessageAndStartsNothing() {
        // The network is checked first: when disconnected the tap shows a dialog, and when
        // connected without the store package it shows an in-window message.
        setNetwork(false);
        tapRow(1);
        assertEquals("No Internet Connection.", latestDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        setNetwork(true);
        tapRow(1);
        assertTrue(hasText(activity.getWindow().getDecorView(), "Could not connect to server"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds an available WiFi NetworkInfo whose detailed and coarse states both follow the
        // flag, so every connectivity check sees the same answer.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void tapRow(int position) {
        row(position).findViewById(R.id.viewClickItem).performClick();
        idle();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reads the standard message view, which holds the text set as the dialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search for a TextView with exactly this text, used for messages shown in the
     * window rather than in a dialog.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
