/*
 * Tests the Google+ sign-in and sign-out screens against an account set up with Plus.setAccount. A
 * sign-in reports a login call and then a friend list bracketed by Begin and End, or, on failure,
 * a login with 0 and empty fields. A sign-out reports its outcome through SignOutActivity's static
 * listener.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.welronia.JNIFromCocos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libgame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusTest {
	/**
	 * Each listener callback appends here, so both the order and the count of outcomes can be
	 * checked.
	 */
	private final List<String> signOuts = new ArrayList<String>();

	private static Person ann() {
		return new Person("117", "Ann Lee", "https://img/ann");
	}

	@Test
	public void signInFromTheGameHandsItTheAccountAndItsFriends() {
		Plus.setAccount(ann(), "ann@example.com", Arrays.asList(
				new Person("201", "Bob Kim", "https://img/bob"), new Person("202", "Cy Park", "https://img/cy")));
		SimpleGame game = GameRun.launch().get();
		// Message 8 makes the game start sign-in, and the test builds that screen from the
		// recorded intent.
		JNIFromCocos.SendMessage(8, "", "", "");
		Intent intent = shadowOf(game).getNextStartedActivity();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
		// A connection lost after sign-in is not a second sign-in.
		signIn.onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);

		// The first field of the login call is 1 on success, against 0 in the failure test; here
		// the fifth field is empty.
		assertEquals(Arrays.asList(
				"OnNativeGoogleLogin(1, 117, ann@example.com, Ann Lee, , https://img/ann)",
				"OnNativeGoogleFriendListBegin(2)",
				"OnNativeGoogleFriendList(Bob Kim, https://img/bob)",
				"OnNativeGoogleFriendList(Cy Park, https://img/cy)",
				"OnNativeGoogleFriendListEnd()"), GameRun.calls("OnNativeGoogle"));
		assertTrue(signIn.isFinishing());
	}

	@Test
	public void signInFailsWhenThePickerIsCancelledOrNothingCanResolveTheFailure() {
		// With no account, cancelling the account picker must end in a failed login.
		Plus.setAccount(null, null, null);
		GameRun.launch();
		Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		ShadowActivity.IntentForResult picker = shadowOf(signIn).getNextStartedActivityForResult();
		shadowOf(signIn).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

		assertEquals(Arrays.asList("OnNativeGoogleLogin(0, , , , , )"), GameRun.calls("OnNativeGoogle"));
		assertTrue(signIn.isFinishing());

		NativeGame.clear();
		// Only create runs, so the screen isn't connecting yet; a SERVICE_MISSING result has no
		// resolution to start, so the login fails at once.
		SignInActivity unresolved = Robolectric.buildActivity(SignInActivity.class).create().get();
		unresolved.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		assertEquals(Arrays.asList("OnNativeGoogleLogin(0, , , , , )"), GameRun.calls("OnNativeGoogle"));
		assertTrue(unresolved.isFinishing());
	}

	/** Starts the sign-out screen; setup idles the looper, so its connection outcome arrives. */
	private Activity signOut() {
		listen();
		return Robolectric.buildActivity(SignOutActivity.class).setup().get();
	}

	private void listen() {
		// The listener is static, so each test installs its own before the screen is built.
		SignOutActivity.mListener = new SignOutActivity.SignOutListener() {
			public void onSignOutSucceeded() {
				signOuts.add("succeeded");
			}

			public void onSignOutFailed() {
				signOuts.add("failed");
			}
		};
	}

	@Test
	public void signOutClearsTheAccountAndThenCountsAFailedConnectionAsSignedOut() {
		Plus.setAccount(ann(), "ann@example.com", null);
		GameRun.launch();
		Activity first = signOut();
		// The status line shows the signed-in name, although the account is cleared afterwards.
		assertEquals("Signed in as Ann Lee",
				((TextView) first.findViewById(com.welronia.R.id.sign_in_status)).getText().toString());
		assertFalse(Plus.hasAccount());
		assertTrue(first.isFinishing());

		// A second sign-out, with no account left, still reports succeeded, because a failed
		// connection counts as signed out.
		Activity second = signOut();
		assertEquals(Arrays.asList("succeeded", "succeeded"), signOuts);
		assertTrue(second.isFinishing());
	}

	@Test
	public void upWhileConnectingAbandonsSignOutAsAFailure() {
		Plus.setAccount(ann(), "ann@example.com", null);
		GameRun.launch();
		listen();
		// The screen is resumed but the looper isn't idled, so the connection is still in progress
		// when Up is pressed.
		Activity screen = Robolectric.buildActivity(SignOutActivity.class).create().start().resume().get();
		screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

		assertEquals(Arrays.asList("failed"), signOuts);
		assertTrue(screen.isFinishing());
		// An abandoned sign-out leaves the account in place.
		assertTrue(Plus.hasAccount());
	}
}
