/*
 * Mutable reciting record with a getter and setter for every field; its text starts empty with the
 * no-argument constructor. MainActivity builds new instances with id 0 for inserts and edits the
 * text and target in place. It also copies every field into an IndexedVerseRange for the counter.
 */
package com.quadetec.model;

/**
 * A reciting: its name (text), current count (start), target (end) and the home-screen widget's
 * count (count).
 */
public class VerseRange {
    private int id;
    private String text = "";
    private int start;
    private int end;
    private int count;

    public VerseRange() {
    }

    public VerseRange(int id, String text, int start, int end, int count) {
        this.id = id;
        this.text = text;
        this.start = start;
        this.end = end;
        this.count = count;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public int getEnd() { return end; }
    public void setEnd(int end) { this.end = end; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
