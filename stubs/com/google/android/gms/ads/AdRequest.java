// Stand-in for the Mobile Ads SDK's AdRequest, written for this project.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        /**
         * Both adders ignore their arguments, unlike the SDK's builder.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }

        public Builder addTestDevice(String testDevice) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
