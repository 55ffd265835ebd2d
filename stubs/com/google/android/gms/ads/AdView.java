// Stand-in for the Mobile Ads SDK's AdView, written for this project: an empty view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.SMART_BANNER;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The id is dropped here, whereas the SDK keeps it.
     */
    public void setAdUnitId(String id) {}

    public void setAdSize(AdSize size) { adSize = size; }

    public AdSize getAdSize() { return adSize; }

    public void loadAd(AdRequest request) {}
}
