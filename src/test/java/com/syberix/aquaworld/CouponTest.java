/*
 * Checks the coupon screen both when the game's GetCouponCommand poll opens it and when it is
 * built directly. OK passes the typed text to the game as EnterCouponNumber and closes the screen,
 * while Cancel closes it without any call.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welronia.R;

import java.time.Duration;

import libgame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	/**
	 * Builds the screen through setup so its layout exists, then types into the field, so the text
	 * is in place before any click reads it.
	 */
	private static CouponActivity typed(Intent intent, String text) {
		CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
		((EditText) coupon.findViewById(R.id.textCoupon)).setText(text);
		return coupon;
	}

	@Test
	public void pollOpensItAndOkSendsTheTypedText() {
		SimpleGame game = GameRun.launch().get();
		NativeGame.queue("GetCouponCommand", "1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The poll must start exactly the coupon screen; the test then builds that screen from the
		// recorded intent.
		assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());

		CouponActivity coupon = typed(intent, "ABC-123");
		coupon.findViewById(R.id.buttonOK).performClick();
		assertTrue(GameRun.received("EnterCouponNumber(ABC-123)"));
		assertTrue(coupon.isFinishing());
	}

	@Test
	public void emptyOkSendsEmptyTextAndCancelSendsNothing() {
		// No game is launched here, so clearing first keeps calls from earlier tests out of the
		// asserts; a plain intent is enough to open the screen.
		NativeGame.clear();
		Intent intent = new Intent(GameRun.app(), CouponActivity.class);
		typed(intent, "").findViewById(R.id.buttonOK).performClick();
		// Empty input is still sent, as an empty argument.
		assertTrue(GameRun.received("EnterCouponNumber()"));

		NativeGame.clear();
		CouponActivity coupon = typed(intent, "XYZ");
		coupon.findViewById(R.id.buttonCancel).performClick();
		// Zero calls of any kind, not merely no EnterCouponNumber.
		assertEquals(0, NativeGame.calls().length);
		assertTrue(coupon.isFinishing());
	}
}
