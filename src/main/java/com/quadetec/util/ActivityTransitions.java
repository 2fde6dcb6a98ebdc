package com.quadetec.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

public class ActivityTransitions {

    /**
     * Starts the activity with a scale-up animation from the target view on API 16+,
     * and without an animation on older devices.
     * A request code greater than 0 starts the activity for a result.
     */
    public static void startActivityWithTransition(Activity activity, Intent intent, int requestCode, View targetView){
        if (Build.VERSION.SDK_INT >= 16) {
            // The animation grows from a zero-size rect at the view's centre. For example, a
            // 200x100 view starts at (100, 50).
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(targetView,
                    targetView.getWidth() / 2, targetView.getHeight() / 2, 0, 0);
            // A request code of 0 or below means no result is expected.
            if (requestCode > 0)
                activity.startActivityForResult(intent, requestCode, options.toBundle());
            else
                activity.startActivity(intent, options.toBundle());
        } else {
            // Before API 16 there is no options Bundle, so the same two paths run without
            // animation.
            if (requestCode > 0)
                activity.startActivityForResult(intent, requestCode);
            else
                activity.startActivity(intent);
        }
    }

}
