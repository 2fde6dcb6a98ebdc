/*
 * Shows a five-page intro in a ViewPager with a matching row of indicator dots. While the user
 * swipes, the pager background blends between the colors of neighbouring pages. Next moves one
 * page on and is swapped for Finish on the last page. Skip leaves without writing anything. Finish
 * first writes "user_first_time" as "false" through AppSettings, then leaves. The keep-screen-on
 * choice comes from the settings record, as in the other screens.
 */
package com.quadetec.activities;

import android.animation.ArgbEvaluator;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quadetec.adapter.SectionsPagerAdapter;
import com.quadetec.database.RecitingDatabase;
import com.quadetec.model.DetailedRemedy;
import com.quadetec.model.TitledEntry;
import com.quadetec.tasbih.R;
import com.quadetec.util.AppSettings;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity {
    private static final String TAG = IntroActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private SectionsPagerAdapter pagerAdapter;
    private ViewPager pager;
    private ImageView indicator1, indicator2, indicator3, indicator4, indicator5;
    private ImageView[] indicators;
    private ImageButton nextButton;
    private Button skipButton, finishButton;
    /**
     * Moved forward by the Next button and reset to the shown page in onPageSelected, so a swipe
     * keeps it in step.
     */
    private int currentPage = 0;

    private void applyScreenOnSetting() {
        DetailedRemedy settings = RecitingDatabase.getSettings();
        String screen = settings.getDetail();

        if (screen.equals("vibrate_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void highlightIndicator(int index) {
        // Marks only the dot at index as selected. An index outside the array leaves every dot
        // unselected.
        for (int i = 0; i < indicators.length; i++) {
            int resource;
            if (i == index) {
                resource = R.drawable.indicator_selected;
            } else {
                resource = R.drawable.indicator_unselected;
            }
            indicators[i].setBackgroundResource(resource);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out behind the status bar, and the bar is given a
            // translucent color so the pager background shows through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_trans80));
        }

        setContentView(R.layout.activity_intro);

        nextButton = (ImageButton) findViewById(R.id.intro_btn_next);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        skipButton = (Button) findViewById(R.id.intro_btn_skip);
        finishButton = (Button) findViewById(R.id.intro_btn_finish);

        indicator1 = (ImageView) findViewById(R.id.intro_indicator_1);
        indicator2 = (ImageView) findViewById(R.id.intro_indicator_2);
        indicator3 = (ImageView) findViewById(R.id.intro_indicator_3);
        indicator4 = (ImageView) findViewById(R.id.intro_indicator_4);
        indicator5 = (ImageView) findViewById(R.id.intro_indicator_5);

        // The five dots line up by position with the five entries below, so their counts must
        // match for highlightIndicator.
        indicators = new ImageView[]{indicator1, indicator2, indicator3, indicator4, indicator5};

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is hidden on the last page, so currentPage is not raised past the final
                // index by this button.
                currentPage = currentPage + 1;
                pager.setCurrentItem(currentPage, true);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.writePreference(IntroActivity.this, "user_first_time", "false");
                onBackPressed();
            }
        });

        if (!RecitingDatabase.isInitialized()) {
            RecitingDatabase.init(this);
        }

        final ArrayList<TitledEntry> entries = new ArrayList<>();
        // The list order sets the page order. Each entry's color resource drives the pager
        // background, and its drawable is the page image.
        entries.add(new TitledEntry(1, "Main Menu", getString(R.string.intro_detail_01), R.color.fab_material_pink_500, R.drawable.intro_01));
        entries.add(new TitledEntry(2, "My Recitings", getString(R.string.intro_detail_02), R.color.fab_material_purple_500, R.drawable.intro_02));
        entries.add(new TitledEntry(3, "Counter", getString(R.string.intro_detail_03), R.color.fab_material_blue_grey_500, R.drawable.intro_03));
        entries.add(new TitledEntry(4, "Reminder", getString(R.string.intro_detail_04), R.color.fab_material_green_500, R.drawable.intro_04));
        entries.add(new TitledEntry(5, "App Settings", getString(R.string.intro_detail_05), R.color.fab_material_orange_500, R.drawable.intro_05));

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), entries);

        pager = (ViewPager) findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);

        highlightIndicator(currentPage);

        final int pages = entries.size();
        final int lastIndex = pages - 1;
        final ArgbEvaluator evaluator = new ArgbEvaluator();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pageNumber, float positionOffset, int positionOffsetPixels) {
                // The current page's color is blended toward the next page's color by
                // positionOffset. Halfway between pages 0 and 1 gives the midpoint of the two
                // colors. On the last page there is no next page, so both ends use the same color
                // and the background stays solid.
                int first = ContextCompat.getColor(IntroActivity.this, entries.get(pageNumber).getColor());
                int next;
                if (pageNumber == lastIndex) {
                    next = ContextCompat.getColor(IntroActivity.this, entries.get(pageNumber).getColor());
                } else {
                    next = ContextCompat.getColor(IntroActivity.this, entries.get(pageNumber + 1).getColor());
                }
                int evaluate = (Integer) evaluator.evaluate(positionOffset, first, next);
                pager.setBackgroundColor(evaluate);
            }

            @Override
            public void onPageSelected(int pageNumber) {
                // Keeps currentPage equal to the shown page, so the next Next press moves on from
                // where a swipe left off.
                currentPage = pageNumber;
                highlightIndicator(currentPage);
                int color = ContextCompat.getColor(IntroActivity.this, entries.get(pageNumber).getColor());
                pager.setBackgroundColor(color);

                if (pageNumber == lastIndex) {
                    nextButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Called after the database init above, because it reads the settings record.
        applyScreenOnSetting();
    }

}
