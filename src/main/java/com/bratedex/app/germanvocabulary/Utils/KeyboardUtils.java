/*
 * Static helpers for hiding the soft keyboard, converting dp to pixels, stripping diacritics one
 * character at a time and naming recording files.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.Normalizer;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static float dpToPx(Context context, float dp) {
        // density is pixels per dp, so with a density of 3.0, 16 dp gives 48 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces each character by its base letter, one for one, so offsets in the result match the
     * original text.
     */
    public static String removeTones(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // đ and Đ have no decomposition under NFD, so they are mapped by hand.
            if (chars[i] == '\u0111') chars[i] = 'd';
            else if (chars[i] == '\u0110') chars[i] = 'D';
            else chars[i] = Normalizer.normalize(String.valueOf(chars[i]), Normalizer.Form.NFD).charAt(0);
        }
        return new String(chars);
    }

    public static String getRecordFileName(String text) {
        // The name is the text as given plus ".anr", so "Haus" gives "Haus.anr"; no characters are
        // escaped.
        return text + ".anr";
    }
}
