/*
 * Builds an exit in which the view rises briefly, then falls toward the parent's bottom while it
 * shrinks to 0.1. Alpha holds at 1 through the middle keyframe and reaches 0 only at the end, so
 * the fall stays visible while the view fades.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutDownAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    // Same distance as the matching entrance: parent height 800 and top 300 give 500. The parent
    // must be a ViewGroup.
    int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
    // The view rises 60 first, then drops by distance, ending at or below the parent's bottom
    // edge.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 0f),
        ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f, 0.1f), ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f, 0.1f),
        ObjectAnimator.ofFloat(target, "translationY", 0, -60, distance));
  }
}
