package com.bratedex.app.germanvocabulary.BaseActivity;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.germanvocabulary.R;

/**
 * Same ad handling as AdActivity, and the banner is also hidden while the soft keyboard is open.
 */
public class AdKeyboardActivity extends android.support.v7.app.AppCompatActivity {


    private ViewGroup rootLayout;
    private int keyboardThreshold;

    /**
     * Treats the keyboard as open when the root view is taller than the visible frame by more than
     * keyboardThreshold. It acts only when that state changes, so repeated layouts do not toggle
     * the ad.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private final Rect visibleFrame = new Rect();
        private boolean keyboardVisible = false;

        @Override
        public void onGlobalLayout() {
            // Get the root layout
            ViewGroup root = findViewById(R.id.rootLayout);
            // Get the visible surface area
            root.getWindowVisibleDisplayFrame(visibleFrame);
            // Estimate the keyboard size as the difference between the height of the
            // root view and the height of the visible display frame
            final boolean visible = (root.getRootView().getHeight() - visibleFrame.height() > keyboardThreshold);

            // Check if the stored state is the same as the current state
            if (visible == keyboardVisible)
                return;
            // Update the state
            keyboardVisible = visible;

            // Hide the ad while the keyboard is shown
            if (visible) {
                hideAd();
            } else {
                showAd(0);
            }
        }
    };

    // Track if the listener is added
    private boolean layoutListenerAdded = false;
    /**
     * Records whether hideAd or showAd was called last.
     */
    boolean adHidden = false;
    protected void showAd(int cnt) {
        AdView adView = findViewById(R.id.adView);
        if(adView!=null) adView.setVisibility(View.VISIBLE);

        adHidden = false;
    }

    protected void hideAd() {
        AdView adView = findViewById(R.id.adView);
        if(adView!=null) adView.setVisibility(View.GONE);

        adHidden = true;
    }

    protected void loadBannerAd() {
        try {

            AdView oldAdView = findViewById(R.id.adView);

            ViewGroup.LayoutParams layoutParams = oldAdView.getLayoutParams();
            RelativeLayout parent = (RelativeLayout) oldAdView.getParent();

            parent.removeView(oldAdView);

            AdView ad = new AdView(this);
            ad.setId(R.id.adView);

            ad.setLayoutParams(layoutParams);
            parent.addView(ad);

            ad.setAdUnitId(getString(R.string.banner_ad_unit_id));
            // The replacement view is visible even if hideAd ran earlier.
            ad.setAdSize(AdSize.SMART_BANNER);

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

    protected void registerLayoutListener() {
        // 100dp in pixels, e.g. 200 at a density of 2.0. It is set before the listener is added,
        // so the listener never sees the initial 0.
        keyboardThreshold = Math.round(KeyboardUtils.dpToPx(this, 100.0F));

        if (layoutListenerAdded) {
            // Layout listener already added
            return;
        }
        // Get root of the main activity layout
        rootLayout = findViewById(R.id.rootLayout);
        // Register a global layout listener to check for keyboard events
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Prevents adding the listener twice and tells onDestroy whether to remove it.
        layoutListenerAdded = true;
    }

    protected void incrementClickCount() {
        // The counter starts at 1 and an interstitial is tried once it reaches 7. It is reset to 1
        // only when one is shown.
        int clickcount = PreferenceHelper.getInt(this, "CNT_CLICK_FR", 1);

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

        // After a configuration change the banner is rebuilt and the interstitial reloaded.
        loadBannerAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // rootLayout is set only when the listener was added, so this check also guards against
        // null.
        if (layoutListenerAdded) {
            // Remove layout listener only if it has been added
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
