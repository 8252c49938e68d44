/*
 * Keeps one interstitial ad in a static field. The constructor creates it and sets its unit id,
 * and loadAd then requests an ad with test devices registered, so the constructor must run before
 * loadAd or getInterstitialAd.
 */
package com.sytetor.galaxys4;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	public static InterstitialAd interstitial;

	public AdManager(Context context){
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	public static void loadAd() {
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("TEST_DEVICE_ID")
			.build();

		interstitial.loadAd(adRequest);
	}

	public static InterstitialAd getInterstitialAd(){
		return interstitial;
	}
}
