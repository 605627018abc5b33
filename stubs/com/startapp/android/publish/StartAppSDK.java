// Stand-in for the StartApp ad SDK's set-up (an ad service, not rebuilt).
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	/**
	 * Does nothing; StartApp's init registers the given ids.
	 */
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {}
}
