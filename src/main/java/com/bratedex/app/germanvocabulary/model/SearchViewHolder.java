/*
 * Views of a search result row: the German text and its translation.
 */
package com.bratedex.app.germanvocabulary.model;

import android.widget.TextView;

public class SearchViewHolder {
    public TextView germanText;
    public TextView translationText;
}
