/*
 * Builds an exit that shrinks the view to nothing while it fades out. The three animators run
 * together on the shared agent, and each has three keyframes, so scale and alpha both pass a
 * middle value before their end value.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    // Alpha hits 0 at the midpoint while scale is still 0.3, so the last shrink to 0 is already
    // invisible.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 0f, 0f),
        ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.3f, 0f), ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.3f, 0f));
  }
}
