/*
 * Holds four values fixed at construction. Only the name has a getter, so the id, note and count
 * cannot be read back from an instance.
 */
package com.quadetec.model;

/**
 * A named row with a note and a count, such as the one row of an empty list.
 */
public class Translation {
    private int id;
    private String name;
    private String note;
    private int count;

    public Translation(int id, String name, String note, int count) {
        this.id = id;
        this.name = name;
        this.note = note;
        this.count = count;
    }

    public String getName() { return name; }
}
