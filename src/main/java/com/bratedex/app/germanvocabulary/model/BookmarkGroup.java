/*
 * One bookmarked word, with its id, German text, translation, a byte array and flagged and
 * remembered states, all fixed in the constructor. It also holds two nested view holders, one for
 * the views of a bookmark group row and one for a recorded file row.
 */
package com.bratedex.app.germanvocabulary.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BookmarkGroup {
    private int id;
    private String german;
    private String translation;
    /**
     * Stored as passed; the constructor does not copy the array.
     */
    private byte[] data;
    private boolean flagged;
    private boolean remembered;

    public BookmarkGroup(int id, String german, String translation, byte[] data, boolean flagged, boolean remembered) {
        this.id = id;
        this.german = german;
        this.translation = translation;
        this.data = data;
        this.flagged = flagged;
        this.remembered = remembered;
    }

    public String getGerman() {
        return german;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Views of one bookmark group row: the German and translation texts, the bookmark and menu
     * icons and the background layout.
     */
    public static class GroupViewHolder {
        public TextView germanText;
        public TextView translationText;
        public ImageView bookmarkIcon;
        public RelativeLayout backgroundLayout;
        public ImageView menuIcon;
    }

    /**
     * Views of one recorded file row, matching RecordFileItem's name, modified and length strings.
     */
    public static class RecordingViewHolder {
        public TextView recordName;
        public TextView lastModified;
        public TextView recordLength;
    }
}
