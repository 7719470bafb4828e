/*
 * One Robolectric test of what launching SimpleGame does. The game is sent its device id, the SDK
 * level and a version, and MyService is started. The activity records itself as
 * SimpleGame.activeInstance and sets MyService.isActivityLive to 1. Nothing resets MyService's
 * static fields here.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.syberix.fishcrushhero.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleGameStartTest {
	@Test
	public void startHandsTheGameItsDeviceAndStartsTheService() {
		SimpleGame game = GameRun.launch().get();

		assertTrue(GameRun.received("SetDUID(di_356938035643809)"));
		assertTrue(GameRun.received("SetAndroidVersion(" + Build.VERSION.SDK_INT + ")"));
		assertTrue(GameRun.received("SetVersion(1)"));
		Intent service = shadowOf(game).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		assertSame(game, SimpleGame.activeInstance);
		assertEquals(1, MyService.isActivityLive);
	}
}
