// Stand-in for AdMob's interstitial (an ad service, not part of this project): a load makes it
// loaded, a show logs under the tag "InterstitialAd" and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Here the ad is loaded at once; in AdMob, loadAd completes asynchronously after a network
		// request.
		loaded = true;
		Log.i(TAG, "loadAd " + adUnitId);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i(TAG, "show " + adUnitId);
		loaded = false;
	}
}
