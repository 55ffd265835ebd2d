/*
 * Holds the views of one other-apps row: a logo, the name and description texts and a second
 * image.
 */
package com.bratedex.app.germanvocabulary.model;

import android.widget.ImageView;
import android.widget.TextView;

public class AdsViewHolder {
    public ImageView logoImage;
    public TextView appNameText;
    public TextView appDesText;
    public ImageView narrowImage;
}
