package com.daimajia.a.a.j;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class b extends a_2 {

  @Override public void a(View target) {
    // translationY starts one bottom-coordinate above, passes 60 below rest, then settles at 0; a
    // bottom of 300 gives -300, 60, 0.
    c().a(i.a(target, "scaleX", 0.1f, 0.475f, 1f),
        i.a(target, "scaleY", 0.1f, 0.475f, 1f), i.a(target, "translationY",
            -target.getBottom(), 60, 0), i.a(target, "alpha", 0f, 1f, 1f));
  }
}
