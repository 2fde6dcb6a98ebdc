/*
 * Builds an exit animation in which the view grows and fades at the same time. prepare gives three
 * animators to the shared animator agent, which plays them together. Glider wraps each animator
 * with the same easing and the base class's duration, so all three finish at the same moment.
 */
package com.daimajia.androidanimations.library.specials.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

public class TakingOffAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    // Scale grows from 1.0 to 1.5 on both axes while alpha falls from 1 to 0, all with the same
    // easing and duration.
    getAnimatorAgent().playTogether(Glider.glide(Skill.QuintEaseOut, getDuration(),
        ObjectAnimator.ofFloat(target, "scaleX", new float[] { 1.0f, 1.5f })),
        Glider.glide(Skill.QuintEaseOut, getDuration(),
            ObjectAnimator.ofFloat(target, "scaleY", new float[] { 1.0f, 1.5f })),
        Glider.glide(Skill.QuintEaseOut, getDuration(),
            ObjectAnimator.ofFloat(target, "alpha", new float[] { 1.0f, 0.0f })));
  }
}
