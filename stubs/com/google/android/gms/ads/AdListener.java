// Stand-in for Google Mobile Ads' listener: the callbacks that GamesContext overrides.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdOpened and onAdLeftApplication.
 */
public abstract class AdListener {
	public void onAdLoaded() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdClosed() {}
}
