/*
 * Reports plain and long clicks on a VerseRange item to a listener.
 */
package com.quadetec.listeners;

import android.view.View;

import com.quadetec.model.VerseRange;

public interface ItemActionListener {
    public void onItemClick(View view, VerseRange item);
    public void onItemLongClick(View view, VerseRange item);
}
