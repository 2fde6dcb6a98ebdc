package com.daimajia.a.a.k;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class e extends a_2 {

  @Override protected void a(View target) {
    // Dips 60 down first, then rises by its bottom coordinate, putting its bottom at the parent's
    // top.
    c().a(i.a(target, "alpha", 1f, 1f, 0f),
        i.a(target, "scaleX", 1f, 0.475f, 0.1f), i.a(target, "scaleY", 1f, 0.475f, 0.1f),
        i.a(target, "translationY", 0, 60, -target.getBottom()));
  }
}
