/*
 * Tests the interstitial-ad bridge by answering the game's AdMobCheckCommand query. It checks
 * which AdMobShowResult and AdMobJustFinished calls reach the game, and that the GL view keeps
 * rendering continuously throughout.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.welronia.JNIFromCocos;

import java.time.Duration;

import libgame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
	/**
	 * Each poll clears the recorded calls first, so the asserts after it see only what this poll
	 * produced; 50 ms of looper time lets the delayed polling task run.
	 */
	private static void poll(String command) {
		NativeGame.clear();
		NativeGame.queue("AdMobCheckCommand", command);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void pollLoadsChecksAndShowsTheInterstitialOnce() {
		GameRun.launch();
		GLSurfaceView view = JNIFromCocos.mGLSurfaceView;

		poll("1");
		assertTrue(GameRun.received("AdMobShowResult(3)"));

		poll("2");
		assertTrue(GameRun.received("AdMobShowResult(1)"));
		assertFalse(GameRun.received("AdMobJustFinished()"));
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

		// Shown, then closed while the next one loads: the game draws again.
		poll("1");
		assertTrue(GameRun.received("AdMobShowResult(1)"));
		assertTrue(GameRun.received("AdMobJustFinished()"));
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

		// The interstitial is static: the not-loaded case follows here, before the next load runs.
		AdMobHelper.showAD();
		// The clear sits between the two showAD calls, so the array below holds only what happened
		// after the first showAD.
		NativeGame.clear();
		AdMobHelper.showAD();
		// The order is checked: the finished notice is recorded before the second showAD's own
		// result.
		assertArrayEquals(new String[] { "AdMobJustFinished()", "AdMobShowResult(2)" }, NativeGame.calls());
	}
}
