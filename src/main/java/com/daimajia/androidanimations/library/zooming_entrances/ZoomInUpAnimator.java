package com.daimajia.a.a.j;

import android.view.View;
import android.view.ViewGroup;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class e extends a_2 {
  @Override public void a(View target) {
    // Distance from this view's top to the parent's height; the parent must be a ViewGroup. A
    // parent 800 high with top 300 gives 500.
    int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
    c().a(i.a(target, "alpha", 0f, 1f, 1f),
        i.a(target, "scaleX", 0.1f, 0.475f, 1f), i.a(target, "scaleY", 0.1f, 0.475f, 1f),
        i.a(target, "translationY", distance, -60, 0));
  }
}
