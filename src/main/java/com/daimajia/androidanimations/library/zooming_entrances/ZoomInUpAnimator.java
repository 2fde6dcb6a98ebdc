/*
 * Builds an entrance in which the view rises from the parent's bottom edge, overshoots 60 upward
 * and settles, while it grows from 0.1 and fades in. The start offset is computed once in prepare,
 * from the parent's height and this view's top as they stand at that moment.
 */
package com.daimajia.androidanimations.library.zooming_entrances;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInUpAnimator extends BaseViewAnimator {
  @Override public void prepare(View target) {
    // Distance from this view's top to the parent's height; the parent must be a ViewGroup. A
    // parent 800 high with top 300 gives 500.
    int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
    // Alpha is already full at the middle keyframe, while scale and position are still moving
    // toward their final values.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f),
        ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1f), ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1f),
        ObjectAnimator.ofFloat(target, "translationY", distance, -60, 0));
  }
}
