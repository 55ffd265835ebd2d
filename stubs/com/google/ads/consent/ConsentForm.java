// Stand-in for the Consent SDK's ConsentForm, written for this project: shows nothing and closes at once as non-personalized.
package com.google.ads.consent;

import android.content.Context;
import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reports the form loaded at once, whereas the SDK calls this only after fetching the form.
     */
    public void load() { listener.onConsentFormLoaded(); }

    public void show() {
        ConsentInformation.getInstance(context).set(ConsentStatus.NON_PERSONALIZED);
        listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, true);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        /**
         * The privacy URL is dropped here, unlike the SDK's builder.
         */
        public Builder(Context context, URL privacyUrl) { this.context = context; }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() { return this; }

        public Builder withNonPersonalizedAdsOption() { return this; }

        public ConsentForm build() { return new ConsentForm(context, listener); }
    }
}
