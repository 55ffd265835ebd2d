// Stand-in for the Mobile Ads SDK's AdListener, written for this project.
package com.google.android.gms.ads;

/**
 * An interface here, unlike the SDK's abstract class.
 */
public interface AdListener {
    void onAdClosed();
}
