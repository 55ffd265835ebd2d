/*
 * Views of a child row: record, replay and play-audio buttons plus a text for the remaining time.
 */
package com.bratedex.app.germanvocabulary.model;

import android.widget.ImageView;
import android.widget.TextView;

public class ChildViewHolder {
    public ImageView recordButton;
    public ImageView replayButton;
    public ImageView playAudioButton;
    public TextView remainingTimeText;
}
