package com.daimajia.a.a.k;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class a extends a_2 {

  @Override protected void a(View target) {
    // Alpha hits 0 at the midpoint while scale is still 0.3, so the last shrink to 0 is already
    // invisible.
    c().a(i.a(target, "alpha", 1f, 0f, 0f),
        i.a(target, "scaleX", 1f, 0.3f, 0f), i.a(target, "scaleY", 1f, 0.3f, 0f));
  }
}
