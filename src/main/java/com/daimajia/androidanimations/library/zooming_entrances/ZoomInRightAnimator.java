/*
 * Builds an entrance in which the view slides in from the right, overshoots 48 to the left, then
 * settles. Scale runs 0.1, 0.475 and 1, and alpha is full from the middle keyframe on. The start
 * offset is read from the current width and right padding.
 */
package com.daimajia.androidanimations.library.zooming_entrances;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInRightAnimator extends BaseViewAnimator {
  @Override public void prepare(View target) {
    // translationX starts right by width plus right padding, passes 48 left, then rests; width 200
    // with padding 10 starts at 210.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1f),
        ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1f), ObjectAnimator.ofFloat(target, "translationX",
            target.getWidth() + target.getPaddingRight(), -48, 0), ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f));
  }
}
