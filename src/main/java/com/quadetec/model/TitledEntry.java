/*
 * Immutable intro page record. It implements Serializable so IntroPageFragment can put it in its
 * arguments Bundle and read it back when the view is created. All its fields are ints or strings.
 */
package com.quadetec.model;

import java.io.Serializable;

/**
 * An intro page: title, detail, background colour resource and image resource.
 */
public class TitledEntry implements Serializable {
    private int id;
    private String title;
    private String detail;
    private int color;
    private int image;

    public TitledEntry(int id, String title, String detail, int color, int image) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.color = color;
        this.image = image;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDetail() { return detail; }
    public int getColor() { return color; }
    public int getImage() { return image; }
}
