// Stand-in for the Umeng analytics SDK's configuration (an analytics service, not rebuilt).
package com.umeng.analytics;

public class AnalyticsConfig {
	static String appKey;

	public static void setAppkey(String key) {
		appKey = key;
	}
}
