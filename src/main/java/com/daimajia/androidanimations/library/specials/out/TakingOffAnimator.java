package com.daimajia.a.a.i.b;

import android.view.View;

import com.d.a.i;
import com.daimajia.a.a.a_2;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

public class a extends a_2 {

  @Override protected void a(View target) {
    // Scale grows from 1.0 to 1.5 on both axes while alpha falls from 1 to 0, all with the same
    // easing and duration.
    c().a(Glider.glide(Skill.QuintEaseOut, b(),
        i.a(target, "scaleX", new float[] { 1.0f, 1.5f })),
        Glider.glide(Skill.QuintEaseOut, b(),
            i.a(target, "scaleY", new float[] { 1.0f, 1.5f })),
        Glider.glide(Skill.QuintEaseOut, b(),
            i.a(target, "alpha", new float[] { 1.0f, 0.0f })));
  }
}
