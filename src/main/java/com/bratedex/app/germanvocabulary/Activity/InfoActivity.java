/*
 * Shows the app's label and its version name, using the same "theme_preference_updated" rule as
 * the other screens to choose between the light and dark theme.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bratedex.app.vn.germanvocabulary.R;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_info);

        ((TextView) findViewById(R.id.info_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // getPackageInfo looks up the app's own package; if it throws NameNotFoundException the
        // trace is printed and the version text is left as inflated.
        try {
            ((TextView) findViewById(R.id.info_version)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
