// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves: it reaches
// no ad service and shows nothing; it keeps its unit id and the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public String adUnitId;
	public AdRequest loadedRequest;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loadedRequest = adRequest;
	}
}
