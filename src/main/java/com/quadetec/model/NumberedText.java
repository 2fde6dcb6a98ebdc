/*
 * Holds an id, a title and an icon fixed at construction. The id has no getter, so only the title
 * and icon can be read back.
 */
package com.quadetec.model;

/**
 * A list header: a title and an icon resource.
 */
public class NumberedText {
    private int id;
    private String title;
    private int icon;

    public NumberedText(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() { return title; }
    public int getIcon() { return icon; }
}
