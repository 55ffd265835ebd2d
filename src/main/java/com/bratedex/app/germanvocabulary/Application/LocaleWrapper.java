/*
 * Builds a context whose resources resolve for a given locale.
 */
package com.bratedex.app.germanvocabulary.Application;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleWrapper {

    public static ContextWrapper wrap(Context context, Locale locale) {
        // The current configuration is copied so the original context is not changed; only the
        // locale is replaced, and createConfigurationContext returns a new context built on the
        // copy.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
