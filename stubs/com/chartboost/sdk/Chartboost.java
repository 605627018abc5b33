// Stand-in for the Chartboost ad SDK (an ad service, not rebuilt). There is no ad network here: a cache
// request fills only while the system property ads.fill is true, and its outcome comes later on the
// main looper. A shown impression stays on screen until the back key closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	public enum CBFramework { CBFrameworkAir }

	private static ChartboostDelegate delegate = new ChartboostDelegate() {};
	private static final Set<String> interstitials = new HashSet<>();
	private static final Set<String> moreApps = new HashSet<>();
	private static String onScreen;
	private static boolean onScreenIsMoreApps;

	/**
	 * Ignores the app id and signature, unlike the SDK, which starts its session with them; here
	 * it only empties both caches and forgets the impression on screen.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		interstitials.clear();
		moreApps.clear();
		onScreen = null;
	}

	public static void setFramework(CBFramework framework) {}

	public static void setImpressionsUseActivities(boolean useActivities) {}

	public static void setLoggingLevel(CBLogging.Level level) {}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onPause(Activity activity) {}

	public static void onStop(Activity activity) {}

	public static void onDestroy(Activity activity) {}

	public static void cacheInterstitial(String location) {
		cache(interstitials, location);
	}

	public static void cacheMoreApps(String location) {
		cache(moreApps, location);
	}

	private static void cache(Set<String> cache, String location) {
		boolean fill = Boolean.getBoolean("ads.fill");
		new Handler(Looper.getMainLooper()).post(() -> {
			// A fill tells the delegate nothing, unlike the SDK, which calls didCacheInterstitial
			// or didCacheMoreApps.
			if (fill) cache.add(location);
			else if (cache == moreApps) delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
			else delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
		});
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static boolean hasMoreApps(String location) {
		return moreApps.contains(location);
	}

	public static void showInterstitial(String location) {
		show(interstitials, location, "Chartboost interstitial ");
	}

	public static void showMoreApps(String location) {
		show(moreApps, location, "Chartboost more apps ");
	}

	private static void show(Set<String> cache, String location, String name) {
		if (!cache.remove(location)) return;
		onScreen = location;
		onScreenIsMoreApps = cache == moreApps;
		Log.i("Ads", name + location);
	}

	/** Closes the impression on screen, if any, and tells the delegate. */
	public static boolean onBackPressed() {
		String location = onScreen;
		if (location == null) return false;
		onScreen = null;
		if (onScreenIsMoreApps) delegate.didDismissMoreApps(location);
		else delegate.didDismissInterstitial(location);
		return true;
	}
}
