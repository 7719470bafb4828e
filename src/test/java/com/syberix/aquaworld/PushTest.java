/*
 * Robolectric tests of the push path. Each test hands GCMIntentService intents shaped like GCM's
 * registration and message broadcasts, then checks what GameRun.received reports the game was
 * sent, which notifications MyService posted and which services were started. MyService and
 * SimpleGame share static state with these tests, so reset clears it before each one.
 * gameInBackground sets up the case where pushes may notify: the game launched and paused, with
 * MyService created.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.syberix.fishcrushhero.GCMIntentService;
import com.syberix.fishcrushhero.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import libgame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Static fields outlive a single test, so each test starts with no service instance, no GCM
	 * id, no hearts, the activity not live and no active game.
	 */
	@Before
	public void reset() {
		MyService.instance = null;
		MyService.mGcmID = "";
		MyService.mHeartCount = 0;
		MyService.isActivityLive = 0;
		SimpleGame.activeInstance = null;
	}

	/**
	 * Creates the intent service and runs handleIntent on the test thread, then idles the main
	 * looper so anything queued there runs before the test asserts.
	 */
	static void deliver(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the RECEIVE intent that GCM sends for a message, with its collapse key and data as
	 * extras.
	 */
	static void push(String collapseKey, String data) {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("collapse_key", collapseKey).putExtra("data", data));
	}

	static NotificationManager manager() {
		return (NotificationManager) GameRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf(manager());
	}

	/**
	 * Info text of the notification posted under the heart id, or null when none is showing;
	 * cancelAll makes it null again.
	 */
	static String heart() {
		Notification heart = notifications().getNotification(MyService.NOTIFY_TYPE_HEART);
		return heart == null ? null : heart.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString();
	}

	/** The game started and sent to the background, with the service created as Android would. */
	static ActivityController<SimpleGame> gameInBackground() {
		ActivityController<SimpleGame> game = GameRun.launch().pause();
		Robolectric.buildService(MyService.class).create();
		return game;
	}

	@Test
	public void registrationReachesTheGameAndAStoredIdIsReused() {
		Application app = RuntimeEnvironment.getApplication();
		GameRun.launch();
		// Launching already starts MyService, so that start is cleared and the next started
		// service is the one made by the service's own create.
		shadowOf(app).clearStartedServices();
		Robolectric.buildService(MyService.class).create();
		// The first thing the new service starts is the GCM REGISTER request, sent to the Google
		// services package with the project id as sender.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(GCMIntentService.PROJECT_ID, register.getStringExtra("sender"));

		// The registration answer must land in three places: the registrar's store, MyService's id
		// and a call to the game.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
		assertEquals("reg-1", MyService.getGcmID());
		assertTrue(GameRun.received("OnNaviveGCMRegistered(reg-1)"));

		// Second round: reg-1 is stored and marked registered on the server, and MyService's copy
		// is wiped. A fresh create must then send no new REGISTER, yet still restore reg-1 and
		// tell the game again.
		GCMRegistrar.setRegisteredOnServer(app, true);
		MyService.mGcmID = "";
		NativeGame.clear();
		Robolectric.buildService(MyService.class).create();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("reg-1", MyService.getGcmID());
		assertTrue(GameRun.received("OnNaviveGCMRegistered(reg-1)"));

		// A later launch of the game is also told the stored id.
		GameRun.launch();
		assertTrue(GameRun.received("OnNaviveGCMRegistered(reg-1)"));
	}

	@Test
	public void messageReachesTheGameAndNotifiesOnlyOnMoreLives() {
		gameInBackground();
		// Data that is not a count still reaches the game, as one call per extra in key:value
		// form, but posts no heart.
		push("life", "many");
		assertTrue(GameRun.received("OnNaviveGCMOnMessage(collapse_key:life)"));
		assertTrue(GameRun.received("OnNaviveGCMOnMessage(data:many)"));
		assertNull(heart());

		// Worked case: 3 after none posts "3"; after cancelAll, 2 posts nothing because it is
		// fewer than 3; 5 then posts "5". The heart shows only on more lives, even when nothing is
		// showing.
		push("life", "3");
		assertEquals("3", heart());
		manager().cancelAll();
		push("life", "2");
		assertNull(heart());
		push("life", "5");
		assertEquals("5", heart());

		// event_time uses its own notification id and shows the data as the main text.
		push("event_time", "Event starts");
		Notification event = notifications().getNotification(MyService.NOTIFY_TYPE_EVENT_TIME);
		assertEquals("Event starts", event.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void theLiveGameClearsTheHeartAndSuppressesNotifications() {
		ActivityController<SimpleGame> game = gameInBackground();
		push("life", "4");
		assertEquals("4", heart());

		// Resuming makes the game live. The shown heart goes away, the count is back to 0, and
		// while the game stays live no push of either kind posts anything.
		game.resume();
		assertNull(heart());
		assertEquals(0, MyService.mHeartCount);
		push("life", "9");
		push("event_time", "Event starts");
		assertEquals(0, notifications().size());
	}

	@Test
	public void unregistrationAndErrorReachTheGame() {
		GameRun.launch();
		// The unregistered and error extras on a REGISTRATION intent each reach the game as their
		// own call carrying the value.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg-1"));
		assertTrue(GameRun.received("OnNaviveGCMUnRegistered(reg-1)"));
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(GameRun.received("OnNaviveGCMOnError(SERVICE_NOT_AVAILABLE)"));
	}

	@Test
	public void bootStartsTheServiceAndOtherActionsDoNothing() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// onReceive is called directly, so only the action decides; a time change starts no
		// service.
		new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
