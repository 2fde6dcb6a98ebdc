package com.daimajia.a.a.k;

import android.view.View;
import android.view.ViewGroup;

import com.d.a.i;
import com.daimajia.a.a.a_2;

public class b extends a_2 {

  @Override protected void a(View target) {
    // Same distance as the matching entrance: parent height 800 and top 300 give 500. The parent
    // must be a ViewGroup.
    int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
    // The view rises 60 first, then drops by distance, ending at or below the parent's bottom
    // edge.
    c().a(i.a(target, "alpha", 1f, 1f, 0f),
        i.a(target, "scaleX", 1f, 0.475f, 0.1f), i.a(target, "scaleY", 1f, 0.475f, 0.1f),
        i.a(target, "translationY", 0, -60, distance));
  }
}
