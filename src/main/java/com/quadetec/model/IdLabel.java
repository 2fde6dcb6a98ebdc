/*
 * Immutable pair whose id, fixed at construction, is the value MainActivity's menu handler
 * switches on.
 */
package com.quadetec.model;

/**
 * An id with a label, such as a main menu entry.
 */
public class IdLabel {
    private int id;
    private String label;

    public IdLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() { return id; }
    public String getLabel() { return label; }
}
