/*
 * Process-wide cache of typefaces loaded from assets, keyed by asset path and guarded by locking
 * on the map.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(Context context, String typefacePath) {
        synchronized (cache) {
            if (!cache.containsKey(typefacePath)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
                    cache.put(typefacePath, typeface);
                } catch (Exception e) {
                   
                    // Failures are not cached, so each later call with the same path tries loading
                    // again.
                    return null;
                }
            }
            return cache.get(typefacePath);
        }
    }
       
}
