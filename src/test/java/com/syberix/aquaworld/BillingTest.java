/*
 * Exercises in-app billing end to end. The game's InappCheckCommand poll starts a purchase or a
 * price query, and the store service bound in setup answers it. The store's buy screen result is
 * then fed back through onActivityResult, and the calls that reach the game are matched. Each test
 * restarts from a reset helper and an empty product table, because both live in statics. The store
 * binder is registered for the billing BIND intent before the game launches, so the helper's setup
 * finds it.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.StoreBuyActivity;
import com.android.vending.billing.StoreService;
import com.welronia.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import libgame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * The price test expects one InappSetPrice call per entry, in exactly this order, right after
	 * the Begin call.
	 */
	static final String[] ITEMS = { "diamond", "diamond1", "diamond2", "diamond3", "diamond4", "diamond1010",
			"diamond10heart10", "life_unlimit", "life_unlimit_24", "pearl_boss_package", "diamond_spinwheel" };
	Application app;
	SimpleGame game;

	/**
	 * Reflection reaches non-public statics such as the helper's bInited flag and the store's
	 * sProducts map, and setAccessible is what allows reading and writing them.
	 */
	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * A fresh start of the game, as in a new process, on a device whose store sells nothing yet:
	 * statics outlive a test, and the poll that checkInit posts once went with the last looper.
	 */
	@Before
	public void start() throws Exception {
		// Without this reset, the launch below would treat setup as already done by an earlier
		// test and never post its poll on this test's looper.
		field(InAppBillHelper.class, "bInited").setBoolean(null, false);
		InAppBillHelper.resumeMode = 0;
		((Map<?, ?>) field(StoreService.class, "sProducts").get(null)).clear();
		StoreService.setFailing(false);
		app = (Application) GameRun.app();
		// onBind(null) yields the store's binder directly, and registering it for the BIND intent
		// makes the helper's bindService connect to it.
		IBinder store = Robolectric.buildService(StoreService.class).create().get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"),
				new ComponentName(app, StoreService.class), store);
		// The launch comes last, so the game's billing setup binds to the store registered above.
		game = GameRun.launch().get();
	}

	static void poll() {
		// idleFor advances 60 ms so delayed poll tasks come due; the following idle then runs
		// whatever those tasks posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Queues the command code and, for a buy, the item id as the first parameter; a null item
	 * skips the parameter, as for the price query.
	 */
	static void command(int command, String item) {
		NativeGame.queue("InappCheckCommand", "" + command);
		if (item != null)
			NativeGame.queue("InappCheckCommandPara1", item);
		poll();
	}

	/** The store's buy screen answers the flow that was started, and Android hands its answer on. */
	void answer(Activity buyer) {
		// getNextStartedActivity consumes the recorded start, so a later call returns null unless
		// another activity was started.
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(StoreBuyActivity.class.getName(), buy.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(StoreBuyActivity.class, buy).setup().get();
		// 1001 is the request code that buy asserts the helper used; the store screen's result
		// code and intent are passed on as Android would pass them.
		shadowOf(buyer).callOnActivityResult(1001, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The game's buy command through the store's answer; returns the InappSetComplete call. */
	String buy(String item) {
		command(1, item);
		// While a purchase is pending, the GL view renders only when dirty, which pauses the
		// game's drawing.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, InAppBillHelper.mGlView.getRenderMode());
		assertEquals(1001, shadowOf(game).getLastIntentSenderRequest().requestCode);
		answer(game);
		return completion(item);
	}

	/**
	 * Returns the last matching call, or null when the game got none for this item. The ", " in
	 * the prefix keeps completion("diamond") from matching "InappSetComplete(diamond2, ...".
	 */
	static String completion(String item) {
		String found = null;
		for (String c : NativeGame.calls())
			if (c.startsWith("InappSetComplete(" + item + ", "))
				found = c;
		return found;
	}

	@Test
	public void unpaidPurchaseFailsAndNoSecondBuyStartsMeanwhile() {
		StoreService.addProduct("diamond", "$0.99", "USD");
		StoreService.addProduct("diamond2", "$1.99", "USD");
		// The second buy arrives while the first is pending: the helper keeps diamond2 as its
		// parameter but starts no second flow, which the null start below confirms.
		command(1, "diamond");
		command(1, "diamond2");
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, InAppBillHelper.mGlView.getRenderMode());
		answer(game);
		assertNull(shadowOf(app).getNextStartedActivity());
		// An unpaid product comes back as response 1 with an empty last field, whereas the paid
		// case in the next test carries an id there.
		assertTrue(completion("diamond").matches("InappSetComplete\\(diamond, 1, User canceled \\(response: 1\\), .*, 0, \\)"));
		assertNull(completion("diamond2"));
		assertEquals("diamond2", InAppBillHelper.InappCheckCommandPara1());
		// The extra poll lets the helper wind up the failed flow; only after it is rendering
		// continuous again and resumeMode back at 0.
		poll();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, InAppBillHelper.mGlView.getRenderMode());
		assertEquals(0, InAppBillHelper.resumeMode);
	}

	@Test
	public void paidPurchaseReachesTheGameAndIsConsumedOnTheNextSetup() {
		StoreService.addProduct("diamond1", "$4.99", "USD");
		StoreService.markPaid("diamond1");
		String done = buy("diamond1");
		// The last field must be 36 characters of hex digits and hyphens, the shape of a UUID
		// string.
		assertTrue(done, done.matches("InappSetComplete\\(diamond1, 0, OK \\(response: 0\\), .*, 0, [-0-9a-f]{36}\\)"));
		assertTrue(StoreService.owns("diamond1"));
		// A poll between the two buys lets the next setup run; after the second buy the store no
		// longer owns diamond1, so a completed purchase does not stay owned across setups.
		poll();
		buy("diamond1");
		assertFalse(StoreService.owns("diamond1"));
	}

	@Test
	public void priceListHasWhatTheStoreSells() {
		// With no products, the price list is just Begin and End with no InappSetPrice call
		// between them.
		command(2, null);
		assertTrue(GameRun.received("InappSetPriceBegin()"));
		assertTrue(GameRun.received("InappSetPriceEnd()"));
		for (String c : NativeGame.calls())
			assertFalse(c, c.startsWith("InappSetPrice("));

		for (String item : ITEMS)
			StoreService.addProduct(item, "$0.99", "USD");
		NativeGame.clear();
		command(2, null);
		String[] calls = NativeGame.calls();
		// Expected layout: index 0 is Begin, indices 1 to 11 are the items in ITEMS order, and
		// index 12 is End, so 13 calls for 11 items.
		assertEquals("InappSetPriceBegin()", calls[0]);
		for (int i = 0; i < ITEMS.length; i++)
			assertEquals("InappSetPrice(" + ITEMS[i] + ", $0.99, USD)", calls[i + 1]);
		assertEquals("InappSetPriceEnd()", calls[ITEMS.length + 1]);

		// A failing store makes the query report InappGetPriceFail(9999) and skip End, so the game
		// never sees a finished list.
		StoreService.setFailing(true);
		NativeGame.clear();
		command(2, null);
		assertTrue(GameRun.received("InappGetPriceFail(9999)"));
		assertFalse(GameRun.received("InappSetPriceEnd()"));
	}

	@Test
	public void screenBuyButtonBuysItsItem() {
		StoreService.addProduct("diamond3", "$9.99", "USD");
		StoreService.markPaid("diamond3");
		// m_item is static and is set before the screen is built, so its buy button targets
		// diamond3.
		InAppBillHelper.m_item = "diamond3";
		InAppBillHelper helper = Robolectric.buildActivity(InAppBillHelper.class).setup().get();
		// The poll lets billing setup finish before the click starts a purchase.
		poll();
		helper.findViewById(R.id.buttonBuy).performClick();
		// Here the helper screen itself, not the game, receives the store's result.
		answer(helper);
		assertTrue(StoreService.owns("diamond3"));
		assertTrue(completion("diamond3").startsWith("InappSetComplete(diamond3, 0, OK (response: 0), "));
	}
}
