package com.daimajia.a.a.k;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class c extends a_2 {

  @Override protected void a(View target) {
    // Moves 42 right first, then left by its right coordinate, which puts its right edge at the
    // parent's left.
    c().a(i.a(target, "alpha", 1f, 1f, 0f),
        i.a(target, "scaleX", 1f, 0.475f, 0.1f), i.a(target, "scaleY", 1f, 0.475f, 0.1f),
        i.a(target, "translationX", 0, 42, -target.getRight()));
  }
}
