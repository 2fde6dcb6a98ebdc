/*
 * Drives one launch from the launcher intent to a drawn main screen; the only thing carried
 * between the two screens is the intent the splash starts. The start helper turns any intent into
 * a running activity by loading the class its component names, so the same path builds the splash
 * and whatever screen the splash opens. rowText flattens each visible list row into a single line
 * of text.
 */
package com.quadetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app with Robolectric as its host (not part of the test suite). It launches
 * the manifest's MAIN/LAUNCHER activity, lets the splash run to its end, follows the intent it
 * starts, prints the main screen's title and rows and writes target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // What a phone has: media info for the sounds MediaPlayer opens.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });

        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, so the run follows
        // whatever the manifest declares rather than a class named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);

        Intent next = null;
        // Up to 100 sleeps of 100 ms each; idling the main looper on each round runs whatever the
        // splash posted back to the main thread.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("The splash screen opened no screen.");
        }

        Activity main = start(next);
        // Runs work the main screen posted during setup before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + main.getTitle());
        RecyclerView list = (RecyclerView) main.findViewById(com.quadetec.tasbih.R.id.recyclerView);
        // getChildCount counts only the row views currently laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + rowText(list.getChildAt(i)).trim());
        }

        View screen = main.getWindow().getDecorView();
        // The decor view has a size because setup laid it out under the configured qualifiers: 360
        // by 640 dp at xhdpi's factor of two gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the process's working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String rowText(View view) {
        // A TextView ends the recursion; each piece gets a trailing space, which the caller trims
        // once per row.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // Views that are neither TextViews nor ViewGroups contribute nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(rowText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
