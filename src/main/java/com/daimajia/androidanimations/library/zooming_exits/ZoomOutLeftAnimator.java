/*
 * Builds an exit in which the view nudges right, then slides left while it shrinks to 0.1. It
 * fades out only after the middle keyframe. The travel comes from the view's right coordinate at
 * the moment prepare runs.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutLeftAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    // Moves 42 right first, then left by its right coordinate, which puts its right edge at the
    // parent's left.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 0f),
        ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f, 0.1f), ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f, 0.1f),
        ObjectAnimator.ofFloat(target, "translationX", 0, 42, -target.getRight()));
  }
}
