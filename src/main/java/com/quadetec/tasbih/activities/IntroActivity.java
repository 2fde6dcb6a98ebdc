/*
 * Shows a six-page swipeable introduction and then leaves to the main screen or back to the
 * caller. onCreate builds the IntroItem list and hands it to IntroPagerAdapter on a ViewPager. A
 * page-change listener blends background colours while swiping, moves the dot indicators and swaps
 * Next for Finish on the last page. currentPage is shared between the Next button and that
 * listener, and the launch intent's action decides in exitIntro where leaving goes. Finish stores
 * "user_first_time" as "false" before leaving, while Skip leaves without storing it.
 */
package com.quadetec.tasbih.activities;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.tasbih.core.adapters.IntroPagerAdapter;
import app.tasbih.core.base.BaseActivity;
import app.tasbih.core.database.AppDatabase;
import app.tasbih.core.models.IntroItem;
import app.tasbih.core.utils.IntentLauncher;
import app.tasbih.core.utils.PreferenceUtils;

import androidx.core.content.ContextCompat;

import com.quadetec.tasbih.R;

import java.util.ArrayList;

public class IntroActivity extends BaseActivity {

    /**
     * Index of the shown page; the Next button increments it and onPageSelected resets it to
     * whatever page the pager settles on.
     */
    private int currentPage = 0;
    private IntroPagerAdapter pagerAdapter;
    private ImageButton nextButton;
    private Button skipButton;
    private Button finishButton;
    /**
     * Read from the launch intent at the end of onCreate; "parent_splash_activity" makes exitIntro
     * open MainActivity instead of going back.
     */
    private String launchAction;
    private CoordinatorLayout mainContent;
    private ViewPager pager;
    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    private ImageView indicator5;
    private ImageView indicator6;
    /**
     * Dots in page order; updateIndicators indexes it by page position, so its six entries must
     * line up with the six items.
     */
    private ImageView[] indicators;

    /**
     * Marks exactly the dot at position as selected and all others as unselected.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.indicator_selected
                            : R.drawable.indicator_unselected
            );
        }
    }

    private void updateScreenWake() {
        // The screen stays on only when the awake setting equals "vibrate_yes"; any other value
        // clears the flag.
        if (AppDatabase.getSettings().getAwake().equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * When started from the splash screen there is nothing to go back to, so MainActivity is
     * launched and this activity finished; from anywhere else it simply returns to the caller.
     */
    private void exitIntro() {
        if (launchAction != null
                && TextUtils.equals(launchAction, "parent_splash_activity")) {
            IntentLauncher.launch(this, new Intent(this, MainActivity.class),
                    0, mainContent);
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On Lollipop and later the content is laid out behind the status bar, which gets the
        // black_trans80 colour so the page colours show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_trans80));
        }

        // Set main layout
        setContentView(R.layout.activity_intro);

        // Setup views
        nextButton = findViewById(R.id.intro_btn_next);
        mainContent = findViewById(R.id.main_content);
        skipButton = findViewById(R.id.intro_btn_skip);
        finishButton = findViewById(R.id.intro_btn_finish);
        indicator1 = findViewById(R.id.intro_indicator_1);
        indicator2 = findViewById(R.id.intro_indicator_2);
        indicator3 = findViewById(R.id.intro_indicator_3);
        indicator4 = findViewById(R.id.intro_indicator_4);
        indicator5 = findViewById(R.id.intro_indicator_5);
        indicator6 = findViewById(R.id.intro_indicator_6);
        indicators = new ImageView[]{
                indicator1, indicator2, indicator3,
                indicator4, indicator5, indicator6};

        // Click-listener for Next-button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPage moves before the scroll; onPageSelected then confirms the same
                // value.
                currentPage++;
                pager.setCurrentItem(currentPage, true);
            }
        });

        // Click-listener for Skip-button
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitIntro();
            }
        });

        // Click-listener for Finish-button
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Finish records that the intro has been seen, so Skip leaves it to show
                // again next time.
                PreferenceUtils
                        .saveString(IntroActivity.this, "user_first_time", "false");
                exitIntro();
            }
        });

        // Seeding comes before updateScreenWake, which reads settings from the database at the end
        // of onCreate.
        if (!AppDatabase.isSeeded()) {
            AppDatabase.seed(this);
        }

        // Create list of intro items and send to pager adapter
        final ArrayList<IntroItem> items = new ArrayList<>();
        // Each item carries its page number, title, detail text, background colour resource and
        // image; list order is page order.
        items.add(new IntroItem(1, "My Recitings",
                getString(R.string.intro_detail_01), R.color.fab_material_pink_500, R.drawable.intro_01));
        items.add(new IntroItem(2, "Counter",
                getString(R.string.intro_detail_02), R.color.fab_material_purple_500, R.drawable.intro_02));
        items.add(new IntroItem(3, "New Reminder",
                getString(R.string.intro_detail_03), R.color.fab_material_blue_grey_500, R.drawable.intro_03));
        items.add(new IntroItem(4, "Reminders List",
                getString(R.string.intro_detail_04), R.color.fab_material_blue_500, R.drawable.intro_04));
        items.add(new IntroItem(5, "App Settings",
                getString(R.string.intro_detail_05), R.color.fab_material_orange_500, R.drawable.intro_05));
        items.add(new IntroItem(6, "Permissions",
                getString(R.string.intro_detail_06), R.color.fab_material_red_500, R.drawable.intro_06));
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), items);

        // Setup View Pager for swipe-mechanism
        pager = findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
        updateIndicators(currentPage);

        // Page change-listener for the view pager
        final int finalPage = items.size() - 1;
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Blends the background from this page's colour toward the next page's by
            // positionOffset; e.g. at offset 0.5 between pages 0 and 1 the colour is halfway
            // between pink and purple. On the last page both ends use the same colour, so nothing
            // changes.
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
                // Sync colors during side-swap
                int itemFrom, itemTo, itemColorFrom, itemColorTo, itemColorCurrent;
                itemFrom = items.get(position).getColor();
                itemColorFrom = ContextCompat.getColor(IntroActivity.this, itemFrom);
                if (position != finalPage) {
                    itemTo = items.get(position + 1).getColor();
                } else {
                    itemTo = items.get(position).getColor();
                }
                itemColorTo = ContextCompat.getColor(IntroActivity.this, itemTo);
                itemColorCurrent = (int) argbEvaluator.evaluate(
                        positionOffset, itemColorFrom, itemColorTo);
                pager.setBackgroundColor(itemColorCurrent);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicators(currentPage);
                int itemColor = items.get(position).getColor();
                pager.setBackgroundColor(ContextCompat.getColor(IntroActivity.this, itemColor));
                // Next and Finish are mutually exclusive: only the last page shows Finish.
                nextButton.setVisibility(position == finalPage ? View.GONE : View.VISIBLE);
                finishButton.setVisibility(position == finalPage ? View.VISIBLE : View.GONE);

                // Request permission on last page
                if (currentPage == 5) {
                    requestPermission(13);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Obtain launch intent
        Intent launchIntent = getIntent();
        // The action is only read later in exitIntro, so reading it here after the listeners are
        // set is early enough.
        launchAction = launchIntent.getAction();

        updateScreenWake();
    }

    /**
     * Whatever the permission request returns, the intro takes no action on it.
     */
    @Override
    public void onPermissionResult(int code) {
    }

}
