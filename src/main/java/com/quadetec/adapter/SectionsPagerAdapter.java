/*
 * Pages through TitledEntry items, building each page as an IntroPageFragment and titling it with
 * the entry's id.
 */
package com.quadetec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadetec.model.TitledEntry;
import com.quadetec.ui.IntroPageFragment;

import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
  private ArrayList<TitledEntry> items;

  public SectionsPagerAdapter(FragmentManager fm, ArrayList<TitledEntry> verseArrayList) {
    super(fm);
    items = verseArrayList;
  }

  @Override public Fragment getItem(int position) {
    // FragmentPagerAdapter calls this only when no fragment for the position exists yet, creating
    // it from that position's entry.
    return IntroPageFragment.newInstance(items.get(position));
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    // An entry with id 3 gets the page title "3".
    return String.valueOf(items.get(position).getId());
  }
}
