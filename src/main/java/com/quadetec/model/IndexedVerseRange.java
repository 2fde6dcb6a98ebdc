/*
 * Adds only the row index. getId still returns the reciting's own id, so the two values can
 * differ.
 */
package com.quadetec.model;

/**
 * The last reciting: a VerseRange with the index of its row in the last-reciting table.
 */
public class IndexedVerseRange extends VerseRange {
    private int index;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
