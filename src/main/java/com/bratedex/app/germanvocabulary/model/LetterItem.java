/*
 * A letter paired with an index, both fixed at construction.
 */
package com.bratedex.app.germanvocabulary.model;

public class LetterItem {
    private String letter;
    private int index;

    public LetterItem(String letter, int index) {
        this.letter = letter;
        this.index = index;
    }

    public String getLetter() {
        return letter;
    }

    public int getIndex() {
        return index;
    }
}
