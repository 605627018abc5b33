/*
 * Checks GamesContext's exported functions by calling them through the function map and reading
 * the effects the stubs leave: log lines under the Ads, StatusEvent and Umeng tags, and the
 * children of the Activity's content view. Time is virtual: idle advances Robolectric's main
 * looper, which runs the ad stubs' posted load results and any delayed tasks. The system property
 * ads.fill decides whether a stub ad fills. AdMob and Chartboost loads read it when they are
 * asked, so a test sets or clears it before the call it should affect.
 */
package com.adobe.air;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREObject;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GamesContextTest {
	private Activity activity;
	private GamesContext ctx;

	@Before
	public void startAsTheHostDoes() {
		// isExit, binternormal and startAppAd are static, and system properties outlive a test, so
		// every test starts from the same values; otherwise one test's pending exit or fill
		// setting would leak into the next.
		System.clearProperty("ads.fill");
		GamesContext.isExit = false;
		GamesContext.binternormal = true;
		GamesContext.startAppAd = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamesExtension extension = new GamesExtension();
		extension.initialize();
		ctx = (GamesContext) extension.createContext("");
		ctx.setActivity(activity);
	}

	private void call(String name) {
		// A name absent from the map gives null here and a NullPointerException.
		ctx.getFunctions().get(name).call(ctx, new FREObject[0]);
	}

	private static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private ViewGroup content() {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void startMapsEveryFunction() {
		// Exactly these eight names; comparing sorted sets ignores the map's order.
		assertEquals(new TreeSet<>(asList("gamescen1", "gamescen2", "gamescen3", "gamescen4", "gamescen5", "gamescen6",
				"gamescen7", "gamescen8")), new TreeSet<>(ctx.getFunctions().keySet()));
	}

	@Test
	public void initAddsKeypadLayerResumesSessionAndShowsInterstitialAfterFourSeconds() {
		// Set before gamescen1 because the interstitial load that gamescen1 starts reads ads.fill
		// at once.
		System.setProperty("ads.fill", "true");
		call("gamescen1");
		assertEquals(ctx, ctx.gsc);
		assertEquals(ctx.mf, content().getChildAt(0));
		// The session resume is logged inside the call itself, before any looper time passes.
		assertEquals(asList("session resumed, app key YOUR_UMENG_APP_KEY"), logs("Umeng"));
		// At 3900 ms the delayed show has not run; 200 ms more crosses the four-second mark, so
		// the interstitial loaded meanwhile is shown then and not before.
		idle(3900);
		assertEquals(asList(), logs("Ads"));
		idle(200);
		assertEquals(asList("AdMob interstitial"), logs("Ads"));
	}

	@Test
	public void backKeyWithNothingToShowEndsAtOnce() {
		// Without ads.fill every load fails, so after five seconds nothing is cached and the back
		// key must end the game at once.
		call("gamescen1");
		idle(5000);
		call("gamescen2");
		assertEquals(asList("GameStatus ondestroy"), logs("StatusEvent"));
	}

	@Test
	public void backKeyShowsCachedInterstitialAndEndsOnlyWhenItIsDismissed() {
		System.setProperty("ads.fill", "true");
		call("gamescen1");
		idle(5000);
		// First back key: the Chartboost interstitial cached while fill was on is shown instead of
		// ending the game.
		call("gamescen2");
		idle(5000);
		assertEquals(asList("AdMob interstitial", "Chartboost interstitial Default"), logs("Ads"));
		assertEquals(asList(), logs("StatusEvent"));
		// The second back key closes that impression, and only then is ondestroy reported, within
		// the call itself.
		call("gamescen2");
		assertEquals(asList("GameStatus ondestroy"), logs("StatusEvent"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bannerIsAddedAtTopCentreInPixelsOnceItLoads() {
		System.setProperty("ads.fill", "true");
		call("gamescen3");
		// Nothing is added until the load result is delivered on the looper.
		assertEquals(0, content().getChildCount());
		idle(1000);
		View banner = content().getChildAt(0);
		assertTrue(banner instanceof AdView);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(640, params.width);
		assertEquals(100, params.height);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
		assertEquals(0.8f, banner.getAlpha(), 0.001f);

		// A second call replaces the banner: still one child, but a different AdView.
		call("gamescen3");
		idle(1000);
		assertEquals(1, content().getChildCount());
		assertTrue(content().getChildAt(0) != banner);
	}

	@Test
	public void bannerThatFailsToLoadAddsNothing() {
		// Without ads.fill, onAdFailedToLoad arrives and the content view stays empty.
		call("gamescen3");
		idle(1000);
		assertEquals(0, content().getChildCount());
	}

	@Test
	public void interstitialIsShownWhenItFills() {
		System.setProperty("ads.fill", "true");
		call("gamescen4");
		idle(1000);
		assertEquals(asList("AdMob interstitial"), logs("Ads"));
	}

	@Test
	public void failedInterstitialFallsBackToStartAppOnlineAndEndsAPendingExit() {
		call("gamescen4");
		// The AdMob load was asked with no fill; the StartApp ad reads ads.fill only when it is shown.
		System.setProperty("ads.fill", "true");
		idle(1000);
		assertEquals(asList("StartApp ad"), logs("Ads"));
		// The fallback alone sends no status event while no exit is pending.
		assertEquals(asList(), logs("StatusEvent"));

		System.clearProperty("ads.fill");
		// With an exit pending and nothing to show, the failed load must end the game and clear
		// isExit.
		GamesContext.isExit = true;
		call("gamescen4");
		idle(1000);
		assertEquals(asList("GameStatus ondestroy"), logs("StatusEvent"));
		assertFalse(GamesContext.isExit);

		GamesContext.isExit = true;
		// With no active network, the pending exit must still end the game, which gives a second
		// ondestroy.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		call("gamescen4");
		idle(1000);
		assertEquals(asList("GameStatus ondestroy", "GameStatus ondestroy"), logs("StatusEvent"));
		assertFalse(GamesContext.isExit);
	}

	@Test
	public void fullScreenAdTriesMoreAppsThenInterstitialThenStartApp() {
		System.setProperty("ads.fill", "true");
		call("gamescen1");
		idle(5000);
		// Cleared after init, so the caches filled during init hold ads while any re-cache asked
		// for below fails.
		System.clearProperty("ads.fill");
		call("gamescen5");
		idle(1000);
		assertFalse("a failed more-apps load clears binternormal", GamesContext.binternormal);
		call("gamescen2");
		assertTrue("a dismissed more-apps screen sets it again", GamesContext.binternormal);
		// More apps is now used up, so this call falls back to the cached Chartboost interstitial.
		call("gamescen5");
		// Both Chartboost caches are empty by now; fill is set only so that the StartApp stub logs
		// its show.
		System.setProperty("ads.fill", "true");
		call("gamescen5");
		assertEquals(asList("AdMob interstitial", "Chartboost more apps Default", "Chartboost interstitial Default",
				"StartApp ad"), logs("Ads"));
	}

	@Test
	public void mixedAdShowsMoreAppsOneTimeInThree() {
		System.setProperty("ads.fill", "true");
		call("gamescen1");
		idle(5000);
		// Each call is followed by 10 ms of idle so posted load results land before the next call.
		// The 91 expected entries are the init interstitial plus one ad per call, so every call
		// must show something.
		for (int i = 0; i < 90; i++) {
			call("gamescen6");
			idle(10);
		}
		List<String> ads = logs("Ads");
		int moreApps = (int) ads.stream().filter(ad -> ad.equals("Chartboost more apps Default")).count();
		assertEquals(91, ads.size());
		// The bounds 11 to 49 sit around the expected 30 for one in three and leave room for the
		// choice to vary.
		assertTrue("more apps shown " + moreApps + " times in 90", moreApps > 10 && moreApps < 50);
	}

	@Test
	public void disposeEndsTheAnalyticsSession() {
		// Dispose must pause and then end the Umeng session, in that order, after init resumed it.
		call("gamescen1");
		ctx.dispose();
		assertEquals(asList("session resumed, app key YOUR_UMENG_APP_KEY", "session paused", "session ended"),
				logs("Umeng"));
	}
}
