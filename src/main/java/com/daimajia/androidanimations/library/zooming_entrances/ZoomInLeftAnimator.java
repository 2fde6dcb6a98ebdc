package com.daimajia.a.a.j;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class c extends a_2 {

  @Override public void a(View target) {
    // translationX starts left by the right coordinate, passes 48 right of rest, then settles; a
    // right of 200 gives -200, 48, 0.
    c().a(i.a(target, "scaleX", 0.1f, 0.475f, 1f),
        i.a(target, "scaleY", 0.1f, 0.475f, 1f), i.a(target, "translationX",
            -target.getRight(), 48, 0), i.a(target, "alpha", 0f, 1f, 1f));
  }
}
