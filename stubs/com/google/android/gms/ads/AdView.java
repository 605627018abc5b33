// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt). There is no ad network here:
// a load fills only while the system property ads.fill is true, and its outcome comes later on the main
// looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Size and unit id are ignored; the library's loadAd needs both set first.
	 */
	public void setAdSize(AdSize size) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		boolean fill = Boolean.getBoolean("ads.fill");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (fill) listener.onAdLoaded();
			else listener.onAdFailedToLoad(3); // 3: no fill
		});
	}

	public void destroy() {}
}
