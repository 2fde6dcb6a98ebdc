/*
 * Extends Remedy with two more string fields and offers three constructors: empty, id and title
 * only, and every field.
 */
package com.quadetec.model;

/**
 * A Remedy with a translation and an extra field. It also carries the settings row (title: sound,
 * arabic: vibrate, detail: keep awake, translation: night mode, extra: version) and the support
 * packages (id and title).
 */
public class DetailedRemedy extends Remedy {
    /**
     * Both fields start as empty strings, so objects built with the short constructors return ""
     * here, not null.
     */
    private String translation = "";
    private String extra = "";

    public DetailedRemedy() {
    }

    /**
     * Only id and title are set here, so the inherited strings and both fields of this class stay
     * empty.
     */
    public DetailedRemedy(int id, String title) {
        setId(id);
        setTitle(title);
    }

    public DetailedRemedy(int id, String title, String arabic, String detail, String translation, String extra) {
        super(id, title, arabic, detail);
        this.translation = translation;
        this.extra = extra;
    }

    public String getTranslation() { return translation; }
    public void setTranslation(String translation) { this.translation = translation; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
