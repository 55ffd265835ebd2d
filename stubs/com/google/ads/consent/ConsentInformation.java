// Stand-in for the Consent SDK's ConsentInformation, written for this project: keeps the last status given.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) { prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE); }

    public static ConsentInformation getInstance(Context context) { return new ConsentInformation(context); }

    /**
     * Ignores the publisher IDs and answers at once from stored preferences, unlike the SDK's
     * network request.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("status", "UNKNOWN")));
    }

    /**
     * Always true here; the SDK answers from the last update.
     */
    public boolean isRequestLocationInEeaOrUnknown() { return true; }

    public void reset() { set(ConsentStatus.UNKNOWN); }

    void set(ConsentStatus status) { prefs.edit().putString("status", status.name()).apply(); }
}
