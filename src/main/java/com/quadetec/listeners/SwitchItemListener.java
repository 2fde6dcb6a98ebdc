/*
 * Reports a toggled Switch together with its row View and ScheduledItem.
 */
package com.quadetec.listeners;

import android.view.View;
import android.widget.Switch;

import com.quadetec.model.ScheduledItem;

public interface SwitchItemListener {
    public void onSwitchToggled(View view, ScheduledItem item, Switch toggleButton);
}
