// Stand-in for the AIR runtime's FREContext (the host is not rebuilt): the host binds the game's Activity
// with setActivity, and a status event handed to ActionScript is logged under the tag StatusEvent.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public abstract class FREContext {
	private volatile Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Safe from any thread, as the runtime's is. */
	public void dispatchStatusEventAsync(String code, String level) {
		// Only logs; the runtime's version delivers a StatusEvent to ActionScript listeners.
		Log.i("StatusEvent", code + " " + level);
	}
}
