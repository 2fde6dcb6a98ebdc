/*
 * Single-method callback for clicks on a VerseRange item, with no long-click handling.
 */
package com.quadetec.listeners;

import android.view.View;

import com.quadetec.model.VerseRange;

public interface OnItemClickListener {
    public void onItemClick(View view, VerseRange item);
}
