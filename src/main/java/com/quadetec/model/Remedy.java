/*
 * Mutable record of an id and three strings, with a getter and setter for each. The strings start
 * empty with the no-argument constructor, while the full constructor stores whatever it is given,
 * null included.
 */
package com.quadetec.model;

/**
 * A titled entry with an Arabic text and a detail, such as a wazifah.
 */
public class Remedy {
    private int id;
    private String title = "";
    private String arabic = "";
    private String detail = "";

    public Remedy() {
    }

    public Remedy(int id, String title, String arabic, String detail) {
        this.id = id;
        this.title = title;
        this.arabic = arabic;
        this.detail = detail;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArabic() { return arabic; }
    public void setArabic(String arabic) { this.arabic = arabic; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
}
