/*
 * Base activity that swaps the layout's banner view for a newly built one and loads an ad into it.
 * It also keeps a click counter in preferences that shows an interstitial every seventh click.
 * Both ads are rebuilt when the configuration changes. Subclasses need a layout with an adView
 * whose parent is a RelativeLayout.
 */
package com.bratedex.app.germanvocabulary.BaseActivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.germanvocabulary.R;

public class AdActivity extends Activity {

    protected void loadBannerAd() {
        try {
            // The old view is removed and a new one is added with the same id and layout params,
            // so RelativeLayout rules that point at that id still place it.
            AdView oldAdView = findViewById(R.id.adView);

            ViewGroup.LayoutParams layoutParams = oldAdView.getLayoutParams();
            RelativeLayout parent = (RelativeLayout) oldAdView.getParent();

            parent.removeView(oldAdView);

            AdView ad = new AdView(this);
            ad.setId(R.id.adView);

            ad.setLayoutParams(layoutParams);
            parent.addView(ad);

            ad.setAdUnitId(getString(R.string.banner_ad_unit_id));
            ad.setAdSize(AdSize.SMART_BANNER);

            // A missing consent preference counts as EU, so non-personalized ads are requested by
            // default.
            boolean isEU = PreferenceHelper.getBoolean(this, "PREF_CONSENT_IS_EU", true);

            AdRequest.Builder builder = new AdRequest.Builder();
            if (isEU) {
                // Request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            ad.loadAd(builder.build());

        } catch(Exception e) {}
    }

    protected void incrementClickCount() {
        int clickcount = PreferenceHelper.getInt(this, "CNT_CLICK_FR", 1);

        // The counter starts at 1 and goes up to 7. For example, a stored 6 becomes 7, and the
        // next click tries the interstitial. It resets to 1 only if an ad was shown, so until then
        // each later click tries again.
        if(clickcount>= 7)
        {
                if(AdManager.getInstance().showInterstitial()) {
                    PreferenceHelper.setInt(this, "CNT_CLICK_FR", 1);
                }
        } else {
            PreferenceHelper.setInt(this, "CNT_CLICK_FR", ++clickcount);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the banner and reloads the interstitial for the new configuration.
        loadBannerAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);
    }
}
