// Stand-in for the StartApp ad SDK's full-screen ad (an ad service, not rebuilt). There is no ad network
// here: an ad is shown, and logged under the tag Ads, only while the system property ads.fill is true.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	public StartAppAd(Context context) {}

	public void showAd() {
		if (Boolean.getBoolean("ads.fill")) Log.i("Ads", "StartApp ad");
	}

	/**
	 * Loads nothing, unlike StartApp's, which fetches the next ad.
	 */
	public void loadAd() {}

	public void onPause() {}

	public void onResume() {}
}
