/*
 * Builds an exit in which the view dips 60, then rises past the parent's top while it shrinks to
 * 0.1. Alpha starts falling only after the middle keyframe. The upward travel comes from the
 * view's current bottom coordinate.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutUpAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    // Dips 60 down first, then rises by its bottom coordinate, putting its bottom at the parent's
    // top.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 0f),
        ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f, 0.1f), ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f, 0.1f),
        ObjectAnimator.ofFloat(target, "translationY", 0, 60, -target.getBottom()));
  }
}
