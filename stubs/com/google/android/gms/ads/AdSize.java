// Stand-in for the Mobile Ads SDK's AdSize, written for this project: the empty banner takes no height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getHeightInPixels(Context context) { return 0; }
}
