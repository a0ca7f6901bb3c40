/*
 * Tests the Shift activity through GameTest's host: engine start and resume, touch and key
 * routing, sounds, store links, and the Quit, Store and Keypad screens it opens. Engine calls are
 * read back as shift log lines, so each check compares what one frame or call logged with exact
 * strings.
 */
package com.belsavio.shiftlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

public class ShiftTest extends GameTest
{
	@Test
	public void startLoadsSoundsStartsEngineAndResumesIt()
	{
		launch();
		assertNotNull(Shift.loopSound);
		assertNotNull(Shift.dieSound);
		assertNotNull(Shift.activSound);
		// The first start line holds width, height, the APK path and false.
		assertTrue(logs("shift").toString(), logs("shift").containsAll(Arrays.asList("start 480 800 " + shift.getApplicationInfo().sourceDir + " false", "deviceIsMultiTouch")));
		assertEquals(Arrays.asList("onStartSession YOUR_FLURRY_API_KEY"), logs("FlurryAgent"));
		// With no touch yet, both cursors are at 0 0 and not pressed.
		assertEquals(Arrays.asList("updateCursor 0 0 false", "updateCursor2 0 0 false"), frame());

		controller.pause();
		assertTrue(glView.paused);
		controller.resume();
		assertFalse(glView.paused);
		// After a resume, a new surface restarts the engine with an empty path and true.
		renderer.onSurfaceChanged(gl, 480, 800);
		assertTrue(logs("shift").contains("start 480 800  true"));
	}

	/**
	 * Coordinates come in x, y pairs, one pointer each, with ids 0, 1 and so on; for example, 11,
	 * 21, 30, 40 gives pointer 0 at (11, 21) and pointer 1 at (30, 40).
	 */
	static MotionEvent touch(int action, float... xy)
	{
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; ++i)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachBothCursorsOnTheNextFrame()
	{
		launch();
		// Puts pointer index 1 into the action, so the pointer down and up below refer to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		shift.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		shift.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21));
		// Touches are only stored; the engine gets the cursor on the next frame, at the last
		// position and pressed.
		assertEquals("updateCursor 11 21 true", frame().get(0));
		shift.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 11, 21, 30, 40));
		shift.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 60, 30, 40));
		assertEquals(Arrays.asList("updateCursor 11 21 true", "updateCursor2 30 40 true"), frame());
		shift.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 30, 40));
		shift.onTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		// After both fingers lift, each cursor keeps its last position and is reported as not
		// pressed.
		assertEquals(Arrays.asList("updateCursor 11 21 false", "updateCursor2 30 40 false"), frame());
	}

	/**
	 * Returns whether the activity handled the key.
	 */
	static boolean press(Activity activity, int keyCode)
	{
		return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void keysGoToTheEngineOrTheSystem()
	{
		launch();
		assertTrue(press(shift, KeyEvent.KEYCODE_BACK));
		assertEquals("backButtonPressed", frame().get(0));
		// The back press reaches the engine once, on the next frame only.
		assertFalse(frame().contains("backButtonPressed"));
		// Menu is passed to the engine as the same back press.
		assertTrue(press(shift, KeyEvent.KEYCODE_MENU));
		assertEquals("backButtonPressed", frame().get(0));

		ShadowLog.clear();
		// Home is handled at once and stops the engine without waiting for a frame.
		assertTrue(press(shift, KeyEvent.KEYCODE_HOME));
		assertEquals(Arrays.asList("stop"), logs("shift"));
		// Volume keys are left to the system.
		assertFalse(press(shift, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(press(shift, KeyEvent.KEYCODE_A));
		// Other keys are handled, but the frame logs only its two cursor lines.
		assertEquals(2, frame().size());
	}

	@Test
	public void soundsPlayAndStopAndPausingMutesTheMusic()
	{
		launch();
		// ASSERT makes any call made in a wrong player state fail the test.
		for (MediaPlayer player : new MediaPlayer[] { Shift.loopSound, Shift.dieSound, Shift.activSound })
			shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		Shift.playLoopSound();
		Shift.playDieSound();
		Shift.playActivationSound();
		assertTrue(Shift.loopSound.isPlaying() && Shift.loopSound.isLooping() && Shift.dieSound.isPlaying() && Shift.activSound.isPlaying());
		Shift.stopLoopSound();
		Shift.stopDieSound();
		Shift.stopActivationSound();
		assertFalse(Shift.loopSound.isPlaying() || Shift.dieSound.isPlaying() || Shift.activSound.isPlaying());
		// Playing again after a stop checks that each player can restart.
		Shift.playLoopSound();
		Shift.playDieSound();
		Shift.playActivationSound();
		assertTrue(Shift.loopSound.isPlaying() && Shift.dieSound.isPlaying() && Shift.activSound.isPlaying());

		controller.pause();
		// Pausing sets the music volume to 0 and resuming sets it back to 0.5.
		assertEquals(0f, shadowOf(Shift.loopSound).getLeftVolume(), 0f);
		controller.resume();
		assertEquals(0.5f, shadowOf(Shift.loopSound).getLeftVolume(), 0f);
	}

	@Test
	public void marketLinksOpenTheirPages()
	{
		launch();
		Shift.openRateLink();
		// The rate link opens the lite game's page and the buy link the full game's.
		assertEquals("market://details?id=com.belsavio.shiftlite", shadowOf(shift).getNextStartedActivity().getDataString());
		Shift.openBuyLink();
		assertEquals("market://details?id=com.belsavio.shift", shadowOf(shift).getNextStartedActivity().getDataString());
	}

	<T extends Activity> ActivityController<T> open(Class<T> screen)
	{
		// Reads the intent Shift started, checks that it targets the screen, and clears the update
		// flag so the later check sees it set again; the screen is then built from that same
		// intent.
		Intent intent = shadowOf(shift).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Shift.setMustUpdate(false);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * The screen must be finishing, and its pause must ask Shift to redraw.
	 */
	void assertClosedWithRedraw(ActivityController<?> screen)
	{
		assertTrue(screen.get().isFinishing());
		screen.pause();
		assertTrue(shift.hasToUpdate());
	}

	@Test
	public void quitOkEndsTheGameAndCancelDoesNot()
	{
		launch();
		Quit.launch();
		ActivityController<Quit> quit = open(Quit.class);
		quit.get().findViewById(R.id.cancel).performClick();
		assertClosedWithRedraw(quit);
		// Cancel closes the screen and leaves the engine running.
		assertFalse(frame().contains("stop"));

		Quit.launch();
		quit = open(Quit.class);
		quit.get().findViewById(R.id.ok).performClick();
		assertClosedWithRedraw(quit);
		// OK stops the engine on the next frame and ends the analytics session.
		assertEquals("stop", frame().get(0));
		assertEquals(Arrays.asList("onEndSession"), logs("FlurryAgent"));

		// The quit page is shown inside Shift itself, so its OK button is found there.
		Shift.showQuitPage();
		assertNotNull(shift.findViewById(R.id.ok));
	}

	@Test
	public void storeButtonsOpenTheirPagesAndClose()
	{
		launch();
		// The content view's first child holds the buttons, in the same order as these page names.
		String[] pages = { "subway", "subwaylite", "oxo", "oxolite" };
		for (int i = 0; i < pages.length; ++i)
		{
			Store.launch();
			ActivityController<Store> store = open(Store.class);
			ViewGroup buttons = (ViewGroup) ((ViewGroup) store.get().findViewById(android.R.id.content)).getChildAt(0);
			buttons.getChildAt(i).performClick();
			assertEquals("market://details?id=com.belsavio." + pages[i], shadowOf(store.get()).getNextStartedActivity().getDataString());
			assertClosedWithRedraw(store);
		}
	}

	@Test
	public void playerNameReachesTheEngineWithTheWifiState()
	{
		launch();
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The MAC address is set before Keypad opens, so it is there when Keypad reads it.
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) shift.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Keypad.launch();
		ActivityController<Keypad> keypad = open(Keypad.class);
		EditText name = keypad.get().findViewById(R.id.pseudoTextBox);
		name.setText("Ada L");
		ShadowLog.clear();
		// A full Enter press, down then up, submits the name.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Only the name goes to the engine, and the screen closes itself.
		assertEquals(Arrays.asList("sendPseudo Ada L"), logs("shift"));
		assertEquals("Ada L", Keypad.getPseudo());
		assertTrue(keypad.get().isFinishing());
		assertTrue(Keypad.getIsConnected());
		assertEquals("0a:1b:2c:3d:4e:5f", Keypad.GetMacAddress());
	}
}
