/*
 * Builds an entrance in which the view slides in from the left while it grows from 0.1 and fades
 * in. Alpha reaches 1 at the middle keyframe and stays there. The start offset comes from the
 * view's right coordinate at the moment prepare runs.
 */
package com.daimajia.androidanimations.library.zooming_entrances;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInLeftAnimator extends BaseViewAnimator {

  @Override public void prepare(View target) {
    // translationX starts left by the right coordinate, passes 48 right of rest, then settles; a
    // right of 200 gives -200, 48, 0.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1f),
        ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1f), ObjectAnimator.ofFloat(target, "translationX",
            -target.getRight(), 48, 0), ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f));
  }
}
