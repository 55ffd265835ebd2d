// Stand-in for the Mobile Ads SDK's InterstitialAd, written for this project: never loaded, never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) {}

    /**
     * The listener is dropped, so onAdClosed never fires.
     */
    public void setAdListener(AdListener listener) {}

    public void loadAd(AdRequest request) {}

    public boolean isLoaded() { return false; }

    public void show() {}
}
