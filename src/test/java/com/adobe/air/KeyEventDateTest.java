/*
 * Checks the on-screen keypad that gamescen7 adds to the layer created by gamescen1. It covers key
 * sizes and places derived from the screen height, a pressed key's growth, the KeyDownEvent and
 * KeyUpEvent status events sent for touches, and pointers tracked separately. Touches are built as
 * raw multi-pointer MotionEvents and dispatched straight to the layer ctx.mf. Status events come
 * from another thread, so assertions on them poll the log rather than idle the looper.
 */
package com.adobe.air;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREObject;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyEventDateTest {
	private Activity activity;
	private GamesContext ctx;

	@Before
	public void startAsTheHostDoes() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// initialize is not called; GamesExtension's initialize body is empty.
		ctx = (GamesContext) new GamesExtension().createContext("");
		ctx.setActivity(activity);
	}

	private void call(String name) {
		ctx.getFunctions().get(name).call(ctx, new FREObject[0]);
		// The 10 ms idle runs whatever the function posted to the main looper before the test goes
		// on.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Touches the keypad layer with one pointer at each (x, y) pair, the pointer's id its index. */
	private boolean touch(int action, float... xy) {
		// A trailing odd coordinate is dropped by the integer division: five values give two
		// pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are 0 and both
		// precisions 1; the returned flag is true only when the layer consumed the touch.
		return ctx.mf.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float[] centre(View key) {
		// Float division keeps half pixels, so the point is the key's exact centre in the layer's
		// own coordinates, where dispatchTouchEvent expects it.
		return new float[] {(key.getLeft() + key.getRight()) / 2f, (key.getTop() + key.getBottom()) / 2f};
	}

	/** KeyDownEvent and KeyUpEvent come from the key-event thread: waits a bounded time for them. */
	private static void awaitStatusEvents(String... expected) throws InterruptedException {
		List<String> want = asList(expected);
		// Up to 500 tries 10 ms apart, about five seconds; the final assert then reports the
		// actual list if it never matched.
		for (int i = 0; i < 500 && !GamesContextTest.logs("StatusEvent").equals(want); i++) Thread.sleep(10);
		assertEquals(want, GamesContextTest.logs("StatusEvent"));
	}

	@Test
	public void touchOnKeyDispatchesKeyDownAndItsReleaseKeyUp() throws InterruptedException {
		call("gamescen1");
		call("gamescen7");
		// Key 0 of mKeyList is the one whose events carry code 38.
		View up = ctx.keypad.mKeyList.get(0);
		int size = up.getLayoutParams().width;
		float[] at = centre(up);
		assertTrue(touch(MotionEvent.ACTION_DOWN, at));
		// The growth shows in the layout params right after the down event, without idling.
		assertEquals("a pressed key grows by 4 px", size + 4, up.getLayoutParams().width);
		awaitStatusEvents("KeyDownEvent 38");
		assertTrue(touch(MotionEvent.ACTION_UP, at));
		assertEquals(size, up.getLayoutParams().width);
		awaitStatusEvents("KeyDownEvent 38", "KeyUpEvent 38");
	}

	@Test
	public void keysAreSizedAndPlacedFromTheScreenHeight() {
		call("gamescen1");
		call("gamescen7");
		// A second gamescen7 must still leave three keys, so turning the keypad on twice does not
		// add duplicates.
		call("gamescen7");
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Example: a 480 px tall screen gives key 80 and gap 18 by integer division, so the up
		// key's bottom margin is 80 + 18 + 10 = 108, stacking it above the down key at 10.
		int key = height / 6;
		int gap = height / 26;
		assertEquals(3, ctx.mf.getChildCount());
		// Each row gives the key code, gravity and bottom margin for children 0 to 2 in the order
		// they were added.
		int[][] expected = {{38, Gravity.LEFT | Gravity.BOTTOM, key + gap + 10}, {40, Gravity.LEFT | Gravity.BOTTOM, 10},
				{32, Gravity.RIGHT | Gravity.BOTTOM, 10}};
		for (int i = 0; i < 3; i++) {
			KeyEventDate.KeyView view = (KeyEventDate.KeyView) ctx.mf.getChildAt(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			assertEquals(expected[i][0], view.mKeyCode);
			assertEquals(key, params.width);
			assertEquals(key, params.height);
			assertEquals(expected[i][1], params.gravity);
			assertEquals(expected[i][2], params.bottomMargin);
			// Every key must have a background drawable.
			assertTrue("key art " + i, view.getBackground() != null);
		}
	}

	@Test
	public void twoFingersEachReleaseTheirOwnKey() throws InterruptedException {
		call("gamescen1");
		call("gamescen7");
		float[] up = centre(ctx.keypad.mKeyList.get(0));
		float[] space = centre(ctx.keypad.mKeyList.get(2));
		touch(MotionEvent.ACTION_DOWN, up);
		awaitStatusEvents("KeyDownEvent 38");
		// Pointer index 1 is shifted into the action's index bits: pointer 0 stays on the up key
		// while pointer 1 goes down on space.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, up[0], up[1], space[0], space[1]);
		awaitStatusEvents("KeyDownEvent 38", "KeyDownEvent 32");
		// Lifting pointer 1 must release only space, which shows that each pointer stays tied to
		// the key it pressed.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, up[0], up[1], space[0], space[1]);
		awaitStatusEvents("KeyDownEvent 38", "KeyDownEvent 32", "KeyUpEvent 32");
		touch(MotionEvent.ACTION_UP, up);
		awaitStatusEvents("KeyDownEvent 38", "KeyDownEvent 32", "KeyUpEvent 32", "KeyUpEvent 38");
	}

	@Test
	public void touchOutsideEveryKeyIsNotConsumed() {
		call("gamescen1");
		call("gamescen7");
		// Mid-width and 5 px from the top lies outside every bottom-anchored key, so the layer
		// must return false and leave the touch unconsumed.
		assertFalse(touch(MotionEvent.ACTION_DOWN, ctx.mf.getWidth() / 2f, 5));
	}

	@Test
	public void keypadOffRemovesTheKeysAndOnAddsThemAgain() {
		call("gamescen1");
		call("gamescen7");
		// Taken before gamescen8 removes the keys, so the later touch lands where the up key was.
		float[] up = centre(ctx.keypad.mKeyList.get(0));
		call("gamescen8");
		assertEquals(0, ctx.mf.getChildCount());
		assertFalse(touch(MotionEvent.ACTION_DOWN, up));
		call("gamescen7");
		assertEquals(3, ctx.mf.getChildCount());
	}

	@Test
	public void keypadBeforeInitDoesNothing() {
		// Without gamescen1 there is no layer, so neither call may add anything to the content
		// view.
		call("gamescen7");
		call("gamescen8");
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
