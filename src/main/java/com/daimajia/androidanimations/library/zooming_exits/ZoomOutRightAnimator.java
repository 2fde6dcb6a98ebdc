package com.daimajia.a.a.k;

import android.view.View;
import android.view.ViewGroup;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class d extends a_2 {
  @Override protected void a(View target) {
    // The parent must be a ViewGroup or this cast throws.
    ViewGroup parent = (ViewGroup) target.getParent();
    // Uses the parent's own width and left, not the target's position; width 400 and left 20 give
    // 380.
    int distance = parent.getWidth() - parent.getLeft();
    c().a(i.a(target, "alpha", 1f, 1f, 0f),
        i.a(target, "scaleX", 1f, 0.475f, 0.1f), i.a(target, "scaleY", 1f, 0.475f, 0.1f),
        i.a(target, "translationX", 0, -42, distance));
  }
}
