/*
 * Builds an entrance in which the view drops in from above while it grows and fades in. prepare
 * reads the view's current bottom coordinate when it runs, so before layout that value is 0 and
 * the view does not travel. The four animators play together.
 */
package com.daimajia.androidanimations.library.zooming_entrances;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInDownAnimator extends BaseViewAnimator {

  @Override public void prepare(View target) {
    // translationY starts one bottom-coordinate above, passes 60 below rest, then settles at 0; a
    // bottom of 300 gives -300, 60, 0.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1f),
        ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1f), ObjectAnimator.ofFloat(target, "translationY",
            -target.getBottom(), 60, 0), ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f));
  }
}
