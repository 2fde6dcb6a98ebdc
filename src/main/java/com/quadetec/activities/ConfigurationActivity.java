/*
 * Lets the user pick a saved reciting to bind to a home-screen widget, or add a new one first.
 * onCreate reads the widget id from the launching intent and fills the list from RecitingDatabase.
 * A tap on a row reaches onItemClick, which hands off to handleItemSelection and then
 * finishWithResult. The choice is stored in a per-widget preference and the provider is told to
 * refresh. The activity then returns RESULT_OK carrying the same id. The floating button opens a
 * dialog that validates and inserts a reciting, then rebuilds the list.
 */
package com.quadetec.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.quadetec.adapter.ConfigurationAdapter;
import com.quadetec.adapter.NoDataAdapter;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.listeners.NoDataActionListener;
import com.quadetec.listeners.OnItemClickListener;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.Translation;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;
import com.quadetec.widget.TasbihWidgetProvider;

import java.util.ArrayList;

public class ConfigurationActivity extends AppCompatActivity implements OnItemClickListener, NoDataActionListener {
    private final String logTag = ConfigurationActivity.class.getSimpleName();
    /**
     * Set in onCreate, then used by both the stored preference and the result intent. It stays 0
     * when the intent has no extras, and is INVALID_APPWIDGET_ID when extras exist without the id.
     */
    private int widgetId;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;

    private void finishWithResult(int recitingId) {
        // The preference is committed before the update broadcast is sent, so the chosen id is on
        // disk by the time the provider is asked to refresh.
        saveWidgetPreference(this, recitingId, widgetId);
        // The host sends no first update to a widget that has a configuration screen, so the
        // provider is asked to show the chosen reciting and to set up its buttons.
        sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, TasbihWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // The widget host expects the result intent to carry the same widget id. An OK result is
        // set only on this path, so leaving any other way keeps the activity's default canceled
        // result.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(Activity.RESULT_OK, resultValue);
        finish();
    }

    private void showMessage(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    private void loadRecitings() {
        // Called from onCreate and again after each successful insert, so every call builds a
        // fresh adapter and layout manager rather than updating the old one.
        ArrayList<VerseRange> itemList = RecitingDatabase.getAllReciting();
        // With no recitings, a NoDataAdapter shows one placeholder Translation row, so the list
        // never appears blank. Its action callback reaches onHandleNoDataItemAction, which does
        // nothing.
        if (itemList.isEmpty()) {
            ArrayList<Translation> translations = new ArrayList<>();
            translations.add(new Translation(1, "Contains no data!", "", 0));

            NoDataAdapter noDataAdapter = new NoDataAdapter(this, this, translations);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(noDataAdapter);
        } else {
            ConfigurationAdapter configurationAdapter = new ConfigurationAdapter(this, this, itemList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(configurationAdapter);
            // Fixed size is set only for the real list, not for the placeholder branch.
            recyclerView.setHasFixedSize(true);
        }
    }

    private void handleItemSelection(View view, VerseRange item) {
        // A reciting with an empty title is refused with a snackbar, and the screen stays open for
        // another choice.
        if (item.getText().equals("")) {
            showMessage("Invalid selection!");
        } else {
            finishWithResult(item.getId());
        }
    }

    private void updateScreenOnFlag() {
        DetailedRemedy settings = RecitingDatabase.getSettings();
        String screen = settings.getDetail();

        // The screen-on choice is stored in the settings detail field, and the string compared is
        // "vibrate_yes". Any other value clears the flag.
        if (screen.equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void showAddRecitingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog builder supplies the window it is shown
        // in.
        final View dialogView = inflater.inflate(R.layout.dialog_edit_reciting, null);

        TextView header = (TextView) dialogView.findViewById(R.id.txtViewHeader);
        final AutoCompleteTextView recitingTitle = (AutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTextViewRecitingTitle);
        final AutoCompleteTextView recitingCounter = (AutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTextViewRecitingCounter);
        View saveNote = dialogView.findViewById(R.id.viewClickSaveItem);
        View discard = dialogView.findViewById(R.id.viewClickDiscardItem);

        header.setText("New Reciting!");

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);

        final AppCompatDialog alertDialog = alertDialogBuilder.create();
        saveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Old errors are cleared first so that only the first failing check below shows a
                // message.
                recitingCounter.setError(null);
                recitingTitle.setError(null);

                String title = recitingTitle.getText().toString();
                String recitingNumber = recitingCounter.getText().toString();

                boolean cancel = false;
                int end = 0;

                View focusView = null;

                // The checks run in order and stop at the first failure. Title first: required and
                // at most 100 characters. Then counter: required, at most 10 digits, and between 1
                // and 1,000,000,000.
                if (TextUtils.isEmpty(title)) {
                    recitingTitle.setError("This field is required");
                    focusView = recitingTitle;
                    cancel = true;
                } else if (title.length() > 100) {
                    recitingTitle.setError("Max. 100 characters");
                    focusView = recitingTitle;
                    cancel = true;
                } else if (TextUtils.isEmpty(recitingNumber)) {
                    recitingCounter.setError("This field is required");
                    focusView = recitingCounter;
                    cancel = true;
                } else if (recitingNumber.length() > 10) {
                    recitingCounter.setError("Counter Range: 1 to 1,000,000,000");
                    focusView = recitingCounter;
                    cancel = true;
                } else {
                    // Ten-digit text can still fail to parse. For example, "9999999999" overflows
                    // int and throws, so end stays 0 and the range check below rejects it.
                    // "2000000000" parses, but is over the limit.
                    try {
                        end = Integer.parseInt(recitingNumber);
                    } catch (NumberFormatException nfe) {
                        Log.e(logTag, nfe.toString());
                    }
                    if (end < 1 || end > 1000000000) {
                        recitingCounter.setError("Counter range: 1 to 1,000,000,000");
                        focusView = recitingCounter;
                        cancel = true;
                    }
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // A new reciting starts at progress 0 with its target set to end. The id of 0
                    // is passed as is to insertReciting.
                    VerseRange item = new VerseRange();
                    item.setId(0);
                    item.setText(title);
                    item.setStart(0);
                    item.setEnd(end);
                    item.setCount(0);

                    long i = RecitingDatabase.insertReciting(item);
                    // The insert result is treated as failed when it is -1 or lower. The dialog is
                    // dismissed in both cases, but the list is reloaded only on success.
                    if (i > -1) {
                        loadRecitings();
                    } else {
                        showMessage("Invalid input!");
                    }
                    alertDialog.dismiss();
                }
            }
        });
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void saveWidgetPreference(Context context, int recitingId, int widgetId) {
        // Both the preferences file name and the key end in the widget id. Each widget therefore
        // keeps its own reciting id, and a later save for the same widget overwrites it.
        SharedPreferences.Editor prefs = context.getSharedPreferences("prefs_name_category" + String.valueOf(widgetId), 0).edit();
        prefs.putInt("prefs_value_category" + String.valueOf(widgetId), recitingId);
        prefs.commit();
    }

    @Override
    public void onItemClick(View view, VerseRange item) {
        handleItemSelection(view, item);
    }

    @Override
    public void onHandleNoDataItemAction(View view) {
        // Leave it empty!
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fab);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddRecitingDialog();
            }
        });

        setTitle("Select a Reciting!");

        // The database must be ready before loadRecitings and updateScreenOnFlag below, since both
        // query it.
        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        loadRecitings();
        updateScreenOnFlag();
    }

}
