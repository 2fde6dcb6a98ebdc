/*
 * Configures a home-screen app widget by having the user pick a reciting from the database. It
 * lists recitings from AppDatabase in a RecyclerView and lets the user add a new one through a
 * dialog. When a reciting with a non-empty name is tapped, its id is stored in SharedPreferences
 * keyed by the widget id, and the activity returns RESULT_OK carrying that widget id and finishes.
 * onCreate opens the database if needed, reads the widget id from the launching intent, then loads
 * the list and applies the keep-screen-on setting. A successful insert from the add dialog reloads
 * the list.
 */
package com.quadetec.tasbih.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasbih.core.adapters.ItemAdapter;
import app.tasbih.core.adapters.RecitingAdapter;
import app.tasbih.core.database.AppDatabase;
import app.tasbih.core.listeners.ItemClickListener;
import app.tasbih.core.listeners.RecitingClickListener;
import app.tasbih.core.models.ListItem;
import app.tasbih.core.models.Reciting;
import app.tasbih.core.models.Settings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.quadetec.tasbih.R;

import java.util.ArrayList;

/**
 * Implements both click listeners so one activity can receive taps from either adapter that
 * loadRecitings may install: the placeholder list or the reciting list.
 */
public class ConfigurationActivity extends AppCompatActivity implements
        RecitingClickListener, ItemClickListener {

    private final String logTag = ConfigurationActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    // id of the widget being configured
    private int widgetId;

    /**
     * Receives taps on the placeholder row shown when the database has no recitings. The tap is
     * ignored, so a selection is only possible after a reciting has been added with the floating
     * button.
     */
    @Override
    public void onMessageClick(View view, ListItem item) {
        // empty message clicked
    }

    @Override
    public void onRecitingClick(View view, Reciting reciting) {
        // Forwards to onRecitingSelected, which validates the reciting before anything is saved.
        onRecitingSelected(view, reciting);
    }

    private void showSnackbar(String message) {
        // Anchored to coordinatorLayout, so this may only be called after onCreate has assigned
        // that field.
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }

    private void onRecitingSelected(View view, Reciting reciting) {
        // A reciting with an empty name is rejected with a snackbar and the activity stays open;
        // any other tap ends configuration.
        if (reciting.getRecitingName().equals(""))
            showSnackbar("Invalid selection!");
        else
            saveWidgetReciting(reciting.getRecitingId());
    }

    private void saveWidgetReciting(int selectedRecitingId) {
        // The reciting id is written to preferences before RESULT_OK is set and the activity
        // finishes.
        saveWidgetPrefs(ConfigurationActivity.this, selectedRecitingId, widgetId);
        Intent resultValue = new Intent();
        // The result intent carries the widget id back with RESULT_OK, as the app-widget
        // configuration flow expects.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Uses only the default back handling and sets no result here, so leaving this way returns
        // the activity's default RESULT_CANCELED.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide the toolbar, main_content, recyclerView and fab views that are
        // looked up below.
        setContentView(R.layout.activity_list_fab);

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        coordinatorLayout = findViewById(R.id.main_content);
        recyclerView = findViewById(R.id.recyclerView);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddRecitingDialog();
            }
        });

        setTitle("Select a Reciting!");

        // ensure db access
        if (!AppDatabase.isOpen())
            AppDatabase.open(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, widgetId keeps its default of 0. With extras but no widget id key, it
        // becomes INVALID_APPWIDGET_ID. A later selection still saves preferences under whichever
        // value is held.
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Both calls read from AppDatabase, so they must come after the open check above.
        loadRecitings();

        applyKeepScreenOn();
    }

    private void applyKeepScreenOn() {
        Settings settings;

        settings = AppDatabase.getSettings();
        // Keep-awake is on only when the stored value equals the literal "vibrate_yes"; any other
        // value clears the flag.
        if (settings.getAwake().equals("vibrate_yes"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void loadRecitings() {
        // reading all data from database tables
        ArrayList<Reciting> recitingList = AppDatabase.getRecitings();

        // An empty table gets a single placeholder ListItem through ItemAdapter, whose taps reach
        // onMessageClick. Otherwise RecitingAdapter is used, whose taps reach onRecitingClick.
        if (recitingList.isEmpty()) {
            ArrayList<ListItem> emptyList = new ArrayList<>();
            emptyList.add(new ListItem(1, "Contains no data!", "", 0));
            ItemAdapter itemAdapter = new ItemAdapter(this, this, emptyList);

            // A new layout manager and adapter are installed on every call, because the add dialog
            // calls this again after each successful insert to replace the list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(itemAdapter);
        } else {
            RecitingAdapter itemAdapter = new RecitingAdapter(this, this, recitingList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(itemAdapter);
            recyclerView.setHasFixedSize(true);
        }
    }

    public void showAddRecitingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_reciting, null);
        // title is used to display the header
        TextView txtViewRecitingTitle = dialogView.findViewById(R.id.txtViewHeader);
        AutoCompleteTextView mRecitingTitle = dialogView.findViewById(R.id.autoCompleteTextViewRecitingTitle);
        AutoCompleteTextView mRecitingMaxCount = dialogView.findViewById(R.id.autoCompleteTextViewRecitingCounter);
        // view stuff
        View mViewSave = dialogView.findViewById(R.id.viewClickSaveItem);
        View mViewCancel = dialogView.findViewById(R.id.viewClickDiscardItem);
        AppCompatDialog dialog;

        txtViewRecitingTitle.setText("New Reciting!");
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        // Created before the listeners are attached so the save and cancel handlers can capture
        // this dialog and dismiss it.
        dialog = dialogBuilder.create();

        // add a reciting
        mViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset errors.
                mRecitingTitle.setError(null);
                mRecitingMaxCount.setError(null);
                // input data
                String recitingTitle = mRecitingTitle.getText().toString();
                String recitingMaxCount = mRecitingMaxCount.getText().toString();
                View focusView = null;
                boolean cancel = false;
                int maxCount = 0;

                // Only the first failing check sets an error and focus. For example, an empty
                // title together with a counter of "0" reports just the title.
                if (TextUtils.isEmpty(recitingTitle)) {
                    mRecitingTitle.setError("This field is required");
                    focusView = mRecitingTitle;
                    cancel = true;
                } else if (recitingTitle.length() > 100) {
                    mRecitingTitle.setError("Max. 100 characters");
                    focusView = mRecitingTitle;
                    cancel = true;
                } else if (TextUtils.isEmpty(recitingMaxCount)) {
                    mRecitingMaxCount.setError("This field is required");
                    focusView = mRecitingMaxCount;
                    cancel = true;
                } else if (recitingMaxCount.length() > 10) {
                    mRecitingMaxCount.setError("Counter Range: 1 to 1,000,000,000");
                    focusView = mRecitingMaxCount;
                    cancel = true;
                } else {
                    try {
                        // A 10-character value beyond int range, such as "9999999999", or
                        // non-numeric text throws. The exception is logged and maxCount stays 0,
                        // so the range check below rejects it.
                        maxCount = Integer.parseInt(recitingMaxCount);
                    } catch (NumberFormatException ex) {
                        Log.e(logTag, ex.toString());
                    }

                    // Accepted values run from 1 to 1,000,000,000; for example, "1000000001"
                    // parses but fails here, and "33" passes.
                    if (maxCount < 1 || maxCount > 1000000000) {
                        mRecitingMaxCount.setError("Counter range: 1 to 1,000,000,000");
                        focusView = mRecitingMaxCount;
                        cancel = true;
                    }
                }

                if (cancel) { // error found
                    // focusView is always set whenever cancel is true, so this cannot be reached
                    // with a null view.
                    focusView.requestFocus();
                } else { // all seems alright
                    Reciting reciting = new Reciting();

                    reciting.setRecitingId(0);
                    reciting.setRecitingName(recitingTitle);
                    // A new reciting starts with a current count of 0 and a widget count of 0.
                    reciting.setCurrentCount(0);
                    reciting.setMaxCount(maxCount);
                    reciting.setWidgetCount(0);

                    long insertId = AppDatabase.insertReciting(reciting);

                    // An insert id of -1 or less is treated as failure and shown as a snackbar
                    // instead of reloading the list.
                    if (insertId > -1) {
                        // reload the recitings from database
                        loadRecitings();
                    } else {
                        showSnackbar("Invalid input!");
                    }
                    // The dialog closes after both a successful and a failed insert; it stays open
                    // only while validation errors remain.
                    dialog.dismiss();
                }
            }
        });

        // close the dialogue on cancel
        mViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Save the widget preferences.
     *
     * @param context            The context used to open the preferences.
     * @param categoryId         The selected reciting id.
     * @param currentAppWidgetId A widget id as used by the widget manager.
     */
    public void saveWidgetPrefs(Context context, int categoryId, int currentAppWidgetId) {
        // The file name and the key both include the widget id, so each widget gets its own
        // preferences file holding a single int. For widget id 7, the file is
        // "prefs_name_category7" and the key is "prefs_value_category7". Mode 0 is MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(
                "prefs_name_category" + String.valueOf(currentAppWidgetId), 0);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt("prefs_value_category" + String.valueOf(currentAppWidgetId),
                categoryId);

        // commit writes synchronously, so the value is stored before saveWidgetReciting goes on to
        // finish the activity.
        editor.commit();
    }

}
