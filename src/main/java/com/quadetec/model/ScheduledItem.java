/*
 * Reminder row whose id, title and image are fixed, while the subtitle and the switch state can
 * change. setSubtitle writes the same field that getDetail reads, so changing the subtitle changes
 * the detail.
 */
package com.quadetec.model;

/**
 * A reminder row: title, detail (the subtitle shown under it), image and switch state.
 */
public class ScheduledItem {
    private int id;
    private String title;
    private String detail;
    private int image;
    private boolean enabled;

    public ScheduledItem(int id, String title, String detail, int image, boolean enabled) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.image = image;
        this.enabled = enabled;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDetail() { return detail; }
    public void setSubtitle(String subtitle) { this.detail = subtitle; }
    public int getImage() { return image; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
