// Stand-in for Firebase's FirebaseAnalytics, written for this project: records nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public class FirebaseAnalytics {
    /**
     * Returns a new object each call, unlike Firebase's single shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void setCurrentScreen(Activity activity, String screenName, String classOverride) {}
}
