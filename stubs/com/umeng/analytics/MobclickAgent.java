// Stand-in for the Umeng analytics SDK's session calls (an analytics service, not rebuilt): each start or
// end of a session is logged under the tag Umeng instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onResume(Context context) {
		Log.i("Umeng", "session resumed, app key " + AnalyticsConfig.appKey);
	}

	public static void onPause(Context context) {
		Log.i("Umeng", "session paused");
	}

	public static void onKillProcess(Context context) {
		Log.i("Umeng", "session ended");
	}
}
