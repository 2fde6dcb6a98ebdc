package com.quadetec.listeners;

import android.view.View;

import com.quadetec.model.IdNote;

/**
 * Callback for when the selected IdNote changes in a view.
 */
public interface ViewItemListener {
    public void onSelectionChanged(View argView, IdNote idNote);
}
