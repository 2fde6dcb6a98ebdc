package com.daimajia.a.a.j;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class a extends a_2 {
  @Override public void a(View target) {
    // Scale rises from 0.45 to full size while alpha goes from 0 to 1.
    c().a(i.a(target, "scaleX", 0.45f, 1f),
        i.a(target, "scaleY", 0.45f, 1f), i.a(target, "alpha", 0.f, 1f));
  }
}
