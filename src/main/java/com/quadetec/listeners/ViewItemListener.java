package com.quadetec.listeners;

import android.view.View;

import com.quadetec.model.DetailedRemedy;

/**
 * Callback for when the selected DetailedRemedy changes in a view.
 */
public interface ViewItemListener {
    public void onSelectionChanged(View view, DetailedRemedy item);
}
