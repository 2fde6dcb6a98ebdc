package com.daimajia.a.a.j;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class d extends a_2 {
  @Override public void a(View target) {
    // translationX starts right by width plus right padding, passes 48 left, then rests; width 200
    // with padding 10 starts at 210.
    c().a(i.a(target, "scaleX", 0.1f, 0.475f, 1f),
        i.a(target, "scaleY", 0.1f, 0.475f, 1f), i.a(target, "translationX",
            target.getWidth() + target.getPaddingRight(), -48, 0), i.a(target, "alpha", 0f, 1f, 1f));
  }
}
