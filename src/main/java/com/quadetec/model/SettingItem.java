/*
 * Immutable settings row: all four values are set at construction and exposed through getters
 * only, so showing a changed switch state needs a new instance.
 */
package com.quadetec.model;

/**
 * A settings row: title, subtitle and switch state.
 */
public class SettingItem {
    private int id;
    private String title;
    private String subtitle;
    private boolean enabled;

    public SettingItem(int id, String title, String subtitle, boolean enabled) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public boolean isEnabled() { return enabled; }
}
