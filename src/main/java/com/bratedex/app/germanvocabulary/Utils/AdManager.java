/*
 * Process-wide holder of one AdMob interstitial and its request, shared through static fields.
 * loadInterstitial creates the ad and its listener but does not load it; buildAdRequest builds a
 * request, non-personalised when the consent preference says EU, and loads it into the current ad;
 * showInterstitial shows it only once loaded. Each time the ad is closed, the listener builds a
 * fresh request, so the next ad starts loading.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bratedex.app.vn.germanvocabulary.R;

public class AdManager{

    private static final AdManager instance = new AdManager();
    static InterstitialAd interstitialAd;
    static AdRequest adRequest;
    
    private AdManager(){
    	
	}
	
	public static AdManager getInstance(){
		return instance;
	}

	public void loadInterstitial(final Activity activity) {
		// Each call replaces any earlier ad, so the previous ad and its listener are dropped.
		try{
			// Create the interstitial.
			AdManager.interstitialAd = new InterstitialAd(activity);
			AdManager.interstitialAd.setAdUnitId(activity.getString(R.string.interstitia_ad_unit_id));
			AdManager.interstitialAd.setAdListener(new AdListener() {
			     @Override
			     public void onAdClosed() {
			    	 buildAdRequest(activity);
			     }
			 });
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void buildAdRequest(Activity activity){
		try{
			// Defaults to true, so without a stored answer the request asks for non-personalised
			// ads through the npa extra.
			boolean isEU = PreferenceHelper.getBoolean(activity,"PREF_CONSENT_IS_EU", true);
	        if (isEU) {
	            Bundle extras = new Bundle();
	            extras.putString("npa", "1");

	            adRequest = new AdRequest.Builder()
	                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
	                    .addTestDevice(activity.getString(R.string.TestDID))
	                    .build();
	        } else {
	            adRequest = new AdRequest.Builder()
	                    .addTestDevice(activity.getString(R.string.TestDID))
	                    .build();
	        }
	        
	        if (interstitialAd != null && adRequest != null) {
	        	interstitialAd.loadAd(adRequest);
	        }
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns false when no ad exists or when isLoaded() is false.
	 */
	public boolean showInterstitial() {
		try{
			 if (interstitialAd != null && interstitialAd.isLoaded()) {
				 interstitialAd.show();
		        	return true;
		        } else 
		        	return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Reached only when an exception was thrown above, and then reports true.
		return true;
	}
}
