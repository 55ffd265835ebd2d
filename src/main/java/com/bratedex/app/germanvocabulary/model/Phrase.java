/*
 * One word of a phrase list: its text and whether it is bookmarked, built by PhraseFragment from
 * the de and flag columns.
 */
package com.bratedex.app.germanvocabulary.model;

public class Phrase {
    private String text;
    private boolean bookmarked;

    public Phrase(String text, boolean bookmarked) {
        this.text = text;
        this.bookmarked = bookmarked;
    }

    public String getText() {
        return text;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }
}
