/*
 * Runs the home screen on a single RecyclerView whose adapter is swapped between a fixed menu and
 * the stored recitings. The showingRecitings flag records which list is in place, so back, reloads
 * and returns from other screens pick the right one. Menu taps arrive through onDataClick,
 * reciting taps through onItemClick and onItemLongClick, and the empty row's tap through
 * onHandleNoDataItemAction. Every change is written straight to the static RecitingDatabase and
 * then the list is rebuilt from it. Every screen opened here uses REQUEST_SCREEN, so the night
 * mode and keep-awake settings are read again from the settings row after each one returns.
 */
package com.quadetec.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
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

import com.quadetec.adapter.MainAdapter;
import com.quadetec.adapter.NoDataAdapter;
import com.quadetec.adapter.RecitingAdapter;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.listeners.ItemActionListener;
import com.quadetec.listeners.NoDataActionListener;
import com.quadetec.listeners.OnDataClickListener;
import com.quadetec.model.IdLabel;
import com.quadetec.model.IndexedVerseRange;
import com.quadetec.model.Translation;
import com.quadetec.model.VerseRange;
import com.quadetec.tasbih.R;
import com.quadetec.util.ActivityTransitions;
import com.quadetec.util.AppSettings;

import java.util.ArrayList;

/**
 * Main menu. It opens every screen, and shows My Recitings in the same list, where a reciting is
 * opened in the counter, added, edited or deleted. Both lists reload when an opened screen
 * returns.
 */
public class MainActivity extends AppCompatActivity implements OnDataClickListener, ItemActionListener, NoDataActionListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code shared by every screen started from here. onActivityResult acts on it whatever
     * the result code, so a cancelled screen still triggers a refresh.
     */
    private static final int REQUEST_SCREEN = 1001;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * True while the recitings list is shown. reloadList and onBackPressed branch on it, so every
     * method that swaps the adapter must set it first.
     */
    private boolean showingRecitings;

    private void loadMenu() {
        showingRecitings = false;
        setTitle(R.string.app_name);

        // These ids are the cases in onDataClick, so renumbering or reordering entries here means
        // changing that switch as well.
        ArrayList<IdLabel> items = new ArrayList<>();
        items.add(new IdLabel(1, "My Recitings"));
        items.add(new IdLabel(2, "Counter"));
        items.add(new IdLabel(3, "Reminder"));
        items.add(new IdLabel(4, "Settings"));
        items.add(new IdLabel(5, "Support Us"));
        items.add(new IdLabel(6, "Upgrade"));

        recyclerView.setAdapter(new MainAdapter(this, this, items));
    }

    /**
     * With no recitings, NoDataAdapter's single row is shown, and its action opens the add dialog.
     */
    private void loadRecitings() {
        showingRecitings = true;
        setTitle("My Recitings");

        // The recitings are read fresh from the database on every call. An empty result selects
        // the placeholder adapter, whose only action leads to onHandleNoDataItemAction.
        ArrayList<VerseRange> itemList = RecitingDatabase.getAllReciting();
        if (itemList.isEmpty()) {
            ArrayList<Translation> translations = new ArrayList<>();
            translations.add(new Translation(1, "Contains no data! Tap to add a reciting.", "", 0));
            recyclerView.setAdapter(new NoDataAdapter(this, this, translations));
        } else {
            recyclerView.setAdapter(new RecitingAdapter(this, this, itemList));
        }
    }

    /**
     * Rebuilds whichever list was showing, so returning from another screen leaves the user on the
     * same list with current data.
     */
    private void reloadList() {
        if (showingRecitings) {
            loadRecitings();
        } else {
            loadMenu();
        }
    }

    /**
     * Every screen is started for a result under REQUEST_SCREEN, and the tapped view is passed
     * along for the transition.
     */
    private void openScreen(Class<?> screen, View view) {
        ActivityTransitions.startActivityWithTransition(this, new Intent(this, screen), REQUEST_SCREEN, view);
    }

    /**
     * The counter reads the last reciting, so with none stored the recitings list is shown instead.
     */
    private void openCounter(View view) {
        if (RecitingDatabase.countLastReciting() > 0) {
            openScreen(CounterActivity.class, view);
        } else {
            loadRecitings();
            showMessage("Select a reciting to count.");
        }
    }

    private void openUpgrade(View view) {
        Intent intent = new Intent(this, UpgradeActivity.class);
        // The upgrade screen receives its package SKU under arg_sku_package. It shares the same
        // request code, so returning from it also refreshes settings and the list.
        intent.putExtra("arg_sku_package", "tasbih_premium");
        ActivityTransitions.startActivityWithTransition(this, intent, REQUEST_SCREEN, view);
    }

    /**
     * Needs coordinatorLayout, which onCreate assigns, so it only works after onCreate has run.
     */
    private void showMessage(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * The settings row's translation field holds night mode: exactly "mode_yes" turns it on, and
     * any other value turns it off. setDefaultNightMode sets the default for the whole process,
     * not just this activity.
     */
    private void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(RecitingDatabase.getSettings().getTranslation().equals("mode_yes")
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * The settings row's detail field holds keep-awake: "vibrate_yes" keeps the screen on while
     * this window shows, and any other value clears the flag. A setting switched off elsewhere is
     * therefore undone here, not just left in place.
     */
    private void applyKeepAwakeFlag() {
        if (RecitingDatabase.getSettings().getDetail().equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The reciting becomes the last reciting, the row the counter reads: the stored row is updated
     * when there is one, else a row is inserted.
     */
    private void storeLastReciting(VerseRange item) {
        // Every field is copied, including the current count in start, so the counter resumes from
        // where the reciting stood.
        IndexedVerseRange last = new IndexedVerseRange();
        last.setId(item.getId());
        last.setText(item.getText());
        last.setStart(item.getStart());
        last.setEnd(item.getEnd());
        last.setCount(item.getCount());

        // Only one last-reciting row is kept. Putting the stored row's index on the new object
        // makes the update target that row rather than add another.
        if (RecitingDatabase.countLastReciting() > 0) {
            last.setIndex(RecitingDatabase.getLastReciting().getIndex());
            RecitingDatabase.updateLastReciting(last);
        } else {
            RecitingDatabase.insertLastReciting(last);
        }
    }

    /**
     * Adds a reciting when given null, else edits the given one. The checks and messages are those
     * of the widget configuration's dialog: a title of 1 to 100 characters and a count of 1 to
     * 1,000,000,000.
     */
    private void showRecitingDialog(final VerseRange reciting) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Inflated with no parent, because the dialog supplies the container once setView is
        // called.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_reciting, null);

        TextView header = (TextView) dialogView.findViewById(R.id.txtViewHeader);
        final AutoCompleteTextView recitingTitle = (AutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTextViewRecitingTitle);
        final AutoCompleteTextView recitingCounter = (AutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTextViewRecitingCounter);

        // With null the fields start empty. When editing, only the title and the target (end) are
        // prefilled, and the current count in start is left as stored.
        if (reciting == null) {
            header.setText("New Reciting!");
        } else {
            header.setText("Edit Reciting!");
            recitingTitle.setText(reciting.getText());
            recitingCounter.setText(String.valueOf(reciting.getEnd()));
        }

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        dialogView.findViewById(R.id.viewClickSaveItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old errors are cleared first, so after this tap the only message shown is the
                // one from the first check below that fails.
                recitingCounter.setError(null);
                recitingTitle.setError(null);

                String title = recitingTitle.getText().toString();
                String recitingNumber = recitingCounter.getText().toString();
                // Blank, non-numeric or out-of-int text leaves end at 0, and the order of the
                // checks then decides which message appears. For example, "abc" passes the empty
                // and length checks, then fails the range check because end is 0. An empty field
                // gets the required message before any range message.
                int end = 0;
                try {
                    end = Integer.parseInt(recitingNumber);
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, nfe.toString());
                }

                if (TextUtils.isEmpty(title)) {
                    recitingTitle.setError("This field is required");
                    recitingTitle.requestFocus();
                } else if (title.length() > 100) {
                    recitingTitle.setError("Max. 100 characters");
                    recitingTitle.requestFocus();
                } else if (TextUtils.isEmpty(recitingNumber)) {
                    recitingCounter.setError("This field is required");
                    recitingCounter.requestFocus();
                } else if (recitingNumber.length() > 10) {
                    recitingCounter.setError("Counter Range: 1 to 1,000,000,000");
                    recitingCounter.requestFocus();
                } else if (end < 1 || end > 1000000000) {
                    recitingCounter.setError("Counter range: 1 to 1,000,000,000");
                    recitingCounter.requestFocus();
                } else {
                    long result;
                    if (reciting == null) {
                        // A new reciting is built with id 0, current count 0 and widget count 0,
                        // and only the title and target come from the dialog. The check below
                        // treats any negative result as failure.
                        result = RecitingDatabase.insertReciting(new VerseRange(0, title, 0, end, 0));
                    } else {
                        // The passed object is changed in place before the update is written.
                        reciting.setText(title);
                        reciting.setEnd(end);
                        result = RecitingDatabase.updateReciting(reciting);
                        // The counter's copy of this reciting takes the new title and target.
                        IndexedVerseRange last = RecitingDatabase.getLastReciting();
                        if (last.getId() == reciting.getId()) {
                            last.setText(title);
                            last.setEnd(end);
                            RecitingDatabase.updateLastReciting(last);
                        }
                    }

                    // Failed checks above return without dismissing, so the dialog stays open for
                    // correction. Once a save has been tried, the dialog closes whatever the
                    // outcome.
                    if (result > -1) {
                        loadRecitings();
                    } else {
                        showMessage("Invalid input!");
                    }
                    alertDialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.viewClickDiscardItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onDataClick(View view, IdLabel data) {
        // The ids match those built in loadMenu. An id with no case does nothing.
        switch (data.getId()) {
            case 1:
                loadRecitings();
                break;
            case 2:
                openCounter(view);
                break;
            case 3:
                openScreen(ReminderActivity.class, view);
                break;
            case 4:
                openScreen(SettingsActivity.class, view);
                break;
            case 5:
                openScreen(SupportUsActivity.class, view);
                break;
            case 6:
                openUpgrade(view);
                break;
        }
    }

    @Override
    public void onItemClick(View view, VerseRange item) {
        // The tapped reciting is stored as the last reciting before the counter opens, because the
        // counter reads that row.
        storeLastReciting(item);
        openScreen(CounterActivity.class, view);
    }

    /**
     * The options tap of a reciting offers Edit and Delete.
     */
    @Override
    public void onItemLongClick(View view, final VerseRange item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.getText());
        // which is 0 for Edit and 1 for Delete, following the order of this array.
        builder.setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showRecitingDialog(item);
                } else {
                    RecitingDatabase.deleteReciting(item);
                    // If the deleted reciting was the one the counter reads, that row is deleted
                    // too, so the counter no longer points at a removed reciting.
                    if (RecitingDatabase.getLastReciting().getId() == item.getId()) {
                        RecitingDatabase.deleteLastReciting();
                    }
                    loadRecitings();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onHandleNoDataItemAction(View view) {
        showRecitingDialog(null);
    }

    @Override
    public void onBackPressed() {
        // Back from the recitings list returns to the menu. Only from the menu does it leave the
        // activity.
        if (showingRecitings) {
            loadMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Night mode is reapplied first; if the mode changed, applyDayNight may recreate the
        // activity. The list and the keep-awake flag then pick up any changes made in the screen
        // that returned.
        if (requestCode == REQUEST_SCREEN) {
            applyNightMode();
            getDelegate().applyDayNight();
            reloadList();
            applyKeepAwakeFlag();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static database must be open before applyNightMode reads the settings row.
        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }
        // Set before super.onCreate, so the first inflation already uses the stored mode.
        applyNightMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fab);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecitingDialog(null);
            }
        });

        // The menu is always the starting list. The keep-awake flag is applied once the window
        // content exists.
        loadMenu();
        applyKeepAwakeFlag();

        // Finish in the intro stores "false"; Skip leaves it, so the intro shows again next time.
        if (savedInstanceState == null
                && AppSettings.readPreference(this, "user_first_time", "true").equals("true")) {
            // Checked only on a fresh start, so a recreation after rotation or a night-mode change
            // does not open the intro again.
            startActivity(new Intent(this, IntroActivity.class));
        }
    }
}
