/*
 * Builds an exit in which the view nudges 42 to the left, then slides right by a distance taken
 * from the parent's size. Meanwhile it shrinks to 0.1, and it fades out after the middle keyframe.
 * The distance is read once, when prepare runs.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutRightAnimator extends BaseViewAnimator {
  @Override protected void prepare(View target) {
    // The parent must be a ViewGroup or this cast throws.
    ViewGroup parent = (ViewGroup) target.getParent();
    // Uses the parent's own width and left, not the target's position; width 400 and left 20 give
    // 380.
    int distance = parent.getWidth() - parent.getLeft();
    // The keyframes are 0, -42 and distance: with distance 380, the view sits at -42 at the middle
    // keyframe and at 380 at the end.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 0f),
        ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f, 0.1f), ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f, 0.1f),
        ObjectAnimator.ofFloat(target, "translationX", 0, -42, distance));
  }
}
