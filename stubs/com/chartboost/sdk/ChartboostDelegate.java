// Stand-in for the Chartboost SDK's delegate: the callbacks that GamesContext overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Lacks the SDK delegate's cache-success and click callbacks.
 */
public abstract class ChartboostDelegate {
	public void didDismissInterstitial(String location) {}

	public void didDismissMoreApps(String location) {}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {}
}
