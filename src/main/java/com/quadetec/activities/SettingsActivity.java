/*
 * Shows five setting rows. Two are switches for keep-awake and night mode, stored in the single
 * settings record of RecitingDatabase, and three open the privacy-policy URL, the intro tour and
 * the system app-details page. Row taps come in through onSwitchChanged and are dispatched by item
 * id. Each switch handler flips the switch itself, writes a marker string to the record and sets
 * settingsChanged. Keep-awake lives in the record's detail field and night mode in its translation
 * field. settingsChanged survives recreation through the saved state and picks RESULT_OK or
 * RESULT_CANCELED on back.
 */
package com.quadetec.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Switch;

import com.quadetec.adapter.SettingAdapter;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.listeners.SwitchListener;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.SettingItem;
import com.quadetec.tasbih.R;
import com.quadetec.util.ActivityTransitions;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements SwitchListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private ArrayList<SettingItem> items;

    private int uiMode;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so it is not lost when the activity
     * is rebuilt.
     */
    private boolean settingsChanged;

    private CoordinatorLayout coordinatorLayout;

    private void loadItems() {
        DetailedRemedy details = RecitingDatabase.getSettings();

        String keepAwakeDetail = details.getDetail();
        String nightModeDetail = details.getTranslation();

        // TextUtils.equals returns false for a null field, so a missing value shows its switch
        // off.
        boolean keepAwake = TextUtils.equals(keepAwakeDetail, "vibrate_yes");
        boolean nightMode = TextUtils.equals(nightModeDetail, "mode_yes");

        items.clear();

        // Ids 1 to 5 must match the cases in handleItemClick.
        items.add(new SettingItem(1, "Keep Awake", "Prevent Phone/Tablet from sleeping", keepAwake));
        items.add(new SettingItem(2, "Enable Night Mode", "Switch ON to enable Night Mode", nightMode));
        items.add(new SettingItem(3, "Privacy Policy", "View privacy policy of Brightleaf Studio.", false));
        items.add(new SettingItem(4, "Product Tour", "Here's a little introduction to help you get familiar with navigation and other basics of the app.", false));
        items.add(new SettingItem(5, "System Settings", "View system settings of " + getString(R.string.app_name) + " app.", false));

        SettingAdapter adapter = new SettingAdapter(this, this, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void toggleKeepAwake(Switch switchButton) {
        DetailedRemedy details = RecitingDatabase.getSettings();

        // The switch is set to the opposite of what it reads now, and the matching marker is
        // stored. A checked switch becomes unchecked and stores "vibrate_no".
        if(switchButton.isChecked()) {
            switchButton.setChecked(false);
            details.setDetail("vibrate_no");
        } else {
            switchButton.setChecked(true);
            details.setDetail("vibrate_yes");
        }

        // The record is written back before the window flag is reapplied, because
        // applyKeepAwakeFlag reads it fresh from the database.
        RecitingDatabase.updateSettings(details);
        settingsChanged = true;

        applyKeepAwakeFlag();
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK together with NEW_DOCUMENT lets the page open outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        String privacyPolicyUrl = getString(R.string.url_privacy_policy);
        openUrl(privacyPolicyUrl);
    }

    private void toggleNightMode(Switch switchButton) {
        boolean checked = switchButton.isChecked();
        DetailedRemedy details = RecitingDatabase.getSettings();
        int nightMode;

        if(checked) {
            switchButton.setChecked(false);
            details.setTranslation("mode_no");
            // "mode_no" pairs with MODE_NIGHT_NO and "mode_yes" with MODE_NIGHT_YES, so the stored
            // marker and the applied mode always agree.
            nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        } else {
            switchButton.setChecked(true);
            details.setTranslation("mode_yes");
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        }

        RecitingDatabase.updateSettings(details);
        // Set before setLocalNightMode, so the flag is already true when onSaveInstanceState runs
        // during the rebuild.
        settingsChanged = true;
        getDelegate().setLocalNightMode(nightMode);
    }

    private void handleItemClick(SettingItem item, Switch switchButton) {
        switch (item.getId()) {
            case 1:
                toggleKeepAwake(switchButton);
                break;
            case 2:
                toggleNightMode(switchButton);
                break;
            case 3:
                openPrivacyPolicy();
                break;
            case 4:
                openProductTour();
                break;
            case 5:
                openSystemSettings();
                break;
        }

    }

    private void openProductTour() {
        Intent intent = new Intent(this, IntroActivity.class);
        ActivityTransitions.startActivityWithTransition(this, intent, 0, coordinatorLayout);
    }

    private void openSystemSettings() {
        final Intent intent = new Intent();

        intent.setAction(android.provider.Settings
                .ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI aims the details screen at this app's own package.
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the system page off the back stack and out of
        // the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        startActivity(intent);
    }

    private void applyKeepAwakeFlag() {
        String keepAwake = RecitingDatabase.getSettings().getDetail();

        // Same rule as the reminder screen: only "vibrate_yes" in the detail field keeps the
        // screen on.
        if(keepAwake.equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSwitchChanged(SettingItem model, Switch switchButton) {
        handleItemClick(model, switchButton);
    }

// CALL-BACK METHODS
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        if(settingsChanged)
			setResult(RESULT_OK, intent);
		else
			setResult(RESULT_CANCELED, intent);
		
        super.onBackPressed();

        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_simple);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Keeps only the night bits of the current configuration's uiMode.
        this.uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        setTitle("Settings");

        this.coordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_content);
        this.recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        // Switching night mode recreates this screen, and the new one keeps the changed flag.
        this.settingsChanged = savedInstanceState != null && savedInstanceState.getBoolean("settings_changed");

        if(!RecitingDatabase.isInitialized())
            RecitingDatabase.init(this);

        items = new ArrayList<>();

        loadItems();
        applyKeepAwakeFlag();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putBoolean("settings_changed", settingsChanged);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Up behaves like back, so the same result code is set.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled =  super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
