/*
 * Builds a zoom-in entrance. prepare puts three property animators on the inherited animator
 * agent, which runs them together, so the view scales up and fades in over one shared run.
 */
package com.daimajia.androidanimations.library.zooming_entrances;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInAnimator extends BaseViewAnimator {
  @Override public void prepare(View target) {
    // Scale rises from 0.45 to full size while alpha goes from 0 to 1.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1f),
        ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1f), ObjectAnimator.ofFloat(target, "alpha", 0.f, 1f));
  }
}
