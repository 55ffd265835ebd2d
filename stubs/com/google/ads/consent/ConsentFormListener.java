// Stand-in for the Consent SDK's ConsentFormListener, written for this project: a() loaded, b() opened.
package com.google.ads.consent;

public interface ConsentFormListener {
    void a();

    void b();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}
