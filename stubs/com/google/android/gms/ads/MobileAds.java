// Stand-in for the Mobile Ads SDK's MobileAds, written for this project.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the SDK's initialization.
     */
    public static void initialize(Context context, String appId) {}
}
