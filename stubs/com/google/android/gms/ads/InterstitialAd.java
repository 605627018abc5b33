// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt). There is no ad network here:
// a load fills only while the system property ads.fill is true, and its outcome comes later on the main
// looper. A shown ad is logged under the tag Ads, and its viewer's close follows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	/**
	 * Ignored, though the library's loadAd requires the ad unit id set first.
	 */
	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		boolean fill = Boolean.getBoolean("ads.fill");
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = fill;
			if (fill) listener.onAdLoaded();
			else listener.onAdFailedToLoad(3); // 3: no fill
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.i("Ads", "AdMob interstitial");
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdClosed());
	}
}
