/*
 * Shows a list of other apps built from two parallel string arrays. onCreate picks the light or
 * dark theme from the default shared preferences, inflates the layout, pairs each name with the
 * description at the same index and hands the rows to AdsApplicationAdapter, each with the
 * platform's default app icon.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.bratedex.app.germanvocabulary.adapter.AdsApplicationAdapter;
import com.bratedex.app.germanvocabulary.model.AdsApplication;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

public class AdsLearnEnglishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views take its attributes;
        // "2" selects dark, and any other value, including the default "1", selects light.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_ads_learn_english);

        String[] names = getResources().getStringArray(R.array.ads_app_names);
        String[] descriptions = getResources().getStringArray(R.array.ads_app_descriptions);
        ArrayList<AdsApplication> apps = new ArrayList<>();
        // The loop runs over names, so descriptions must hold at least as many entries or
        // descriptions[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            apps.add(new AdsApplication(names[i], descriptions[i], android.R.drawable.sym_def_app_icon));
        }
        ListView list = findViewById(R.id.ads_list);
        list.setAdapter(new AdsApplicationAdapter(this, R.layout.layout_ads_application, apps));
    }
}
