/*
 * Reports a changed Switch and its SettingItem; unlike SwitchItemListener, it passes no View.
 */
package com.quadetec.listeners;

import android.widget.Switch;

import com.quadetec.model.SettingItem;

public interface SwitchListener {
    public void onSwitchChanged(SettingItem item, Switch toggleButton);
}
