/*
 * Drives the extension through its function map and then prints the content view's children, with
 * any keypad keys indented below their layer, so the resulting layout can be read. Each call
 * passes no arguments. The main looper then advances five virtual seconds, so posted ad results
 * and delayed tasks run before the next call.
 */
package com.adobe.air;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the AIR runtime's part: starts the extension, binds it to an Activity and calls the functions
 * named in the system property calls, as ActionScript would, 5 s apart. Run it with
 * mvn -q test -Dtest=AirHostExample -Dcalls=gamescen1,gamescen7,gamescen2 (and -Dads.fill=true).
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	@Test
	public void run() {
		// Sends android.util.Log output, including the Ads, Umeng and StatusEvent lines the stubs
		// write, to the console.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamesExtension extension = new GamesExtension();
		extension.initialize();
		FREContext ctx = extension.createContext("");
		ctx.setActivity(activity);
		// With no calls property the sequence is gamescen1, gamescen3, gamescen7; a name missing
		// from the map makes get return null and the call throw NullPointerException.
		for (String name : System.getProperty("calls", "gamescen1,gamescen3,gamescen7").split(",")) {
			System.out.println("call " + name);
			ctx.getFunctions().get(name).call(ctx, new FREObject[0]);
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		// mf is read directly only to recognise the keypad layer among the content view's
		// children.
		FrameLayout keypad = ((GamesContext) ctx).mf;
		for (int i = 0; i < content.getChildCount(); i++) {
			print(content.getChildAt(i), "");
			if (content.getChildAt(i) == keypad) {
				for (int k = 0; k < keypad.getChildCount(); k++) print(keypad.getChildAt(k), "  key ");
			}
		}
		ctx.dispose();
		extension.dispose();
	}

	private static void print(View view, String prefix) {
		// Only KeyEventDate.KeyView children carry a key code; other views print with an empty
		// suffix.
		String key = view instanceof KeyEventDate.KeyView ? " code " + ((KeyEventDate.KeyView) view).mKeyCode : "";
		System.out.println(prefix + view.getClass().getSimpleName() + key + " at " + view.getLeft() + "," + view.getTop()
				+ " size " + view.getWidth() + "x" + view.getHeight() + " alpha " + view.getAlpha());
	}
}
