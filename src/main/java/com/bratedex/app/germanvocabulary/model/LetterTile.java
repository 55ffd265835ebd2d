/*
 * Pairs a view with an availability flag; the view is fixed, while the flag can be switched
 * through setAvailable.
 */
package com.bratedex.app.germanvocabulary.model;

import android.view.View;

public class LetterTile {
    private View view;
    private boolean available;

    public LetterTile(View view, boolean available) {
        this.view = view;
        this.available = available;
    }

    public View getView() {
        return view;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
