package com.quadetec.adapter;

import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.t;

import com.quadetec.model.TitledEntry;
import com.quadetec.ui.IntroPageFragment;

import java.util.ArrayList;

public class SectionsPagerAdapter extends t {
  private ArrayList<TitledEntry> items;

  public SectionsPagerAdapter(o fm, ArrayList<TitledEntry> verseArrayList) {
    super(fm);
    items = verseArrayList;
  }

  /**
   * Builds a new fragment on each call from the entry at this position.
   */
  @Override public j a(int position) {
    return IntroPageFragment.newInstance(items.get(position));
  }

  @Override public int b() {
    return items.size();
  }

  /**
   * The page title is the entry's id as text, e.g. id 5 gives "5".
   */
  @Override public CharSequence b(int position) {
    return String.valueOf(items.get(position).getId());
  }
}
