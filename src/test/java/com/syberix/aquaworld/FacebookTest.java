/*
 * Tests the Facebook screen that the game spawns. After the login screen answers, the game
 * receives the access token and the user, then the friend list and the invitable-friend list, each
 * wrapped in Begin and End calls that carry a count. The spawn flag decides whether the screen
 * closes itself after reporting. Each test clears the active session first, so sessions from
 * earlier tests don't carry over.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.welronia.R;
import com.welronia.facebook.MyFacebookActiviry;

import java.util.Arrays;

import libgame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private SimpleGame game;

	@Before
	public void launch() {
		Session.setActiveSession(null);
		game = GameRun.launch().get();
	}

	/**
	 * One friend and two invitable friends, so the two Begin calls carry counts 1 and 2.
	 */
	private static void account(String token, GraphUser me) {
		Session.setAccount(token, me,
				Arrays.asList(new GraphUser("11", "Bob", "Kim", "https://pic/bob")),
				Arrays.asList(new GraphUser("inv-1", "Cy", "Park", "https://pic/cy"),
						new GraphUser("inv-2", "Di", "Cho", "https://pic/di")));
	}

	private static GraphUser ann() {
		return new GraphUser("10", "Ann", "Lee", "https://pic/ann");
	}

	/**
	 * The game starts the screen for a result, and the test builds that screen from the captured
	 * intent; finish true makes it close once it has reported.
	 */
	private Activity spawn(boolean finish) {
		MyFacebookActiviry.SpawnFromCocos(game, finish, false);
		return Robolectric.buildActivity(MyFacebookActiviry.class,
				shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Answers the login screen that the Facebook screen started. */
	private static void answerLogin(Activity screen) {
		// Asserts that the screen asked for the login action, then answers it with RESULT_OK;
		// idling runs the session callbacks that report to the game.
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.facebook.LOGIN", login.intent.getAction());
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginHandsTheGameTheUserAndBothFriendListsThenCloses() {
		account("tok-1", ann());
		Activity screen = spawn(true);
		answerLogin(screen);

		// The full order is checked: token, login, picture request, the friend list, then the
		// invitable list; names are first and last joined by a space, and invitable entries add
		// the picture.
		assertEquals(Arrays.asList("OnNativeFacebookAccessToken(tok-1)",
				"OnNativeFacebookLogin(10, Ann, Lee)",
				"OnNativeFacebookGetProfilePicture()",
				"OnNaviveFacebookFriendListBegin(1)",
				"OnNaviveFacebookFriendList(11, Bob Kim)",
				"OnNaviveFacebookFriendListEnd()",
				"OnNaviveFacebookInvitableFriendListBegin(2)",
				"OnNaviveFacebookInvitableFriendList(inv-1, Cy Park, https://pic/cy)",
				"OnNaviveFacebookInvitableFriendList(inv-2, Di Cho, https://pic/di)",
				"OnNaviveFacebookInvitableFriendListEnd()"), GameRun.calls("Facebook"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cachedTokenAndOpenSessionAreReportedWithoutTheLoginScreen() {
		account("tok-1", ann());
		answerLogin(spawn(true));

		// Clearing the active session leaves the cached token, so this spawn reports without a
		// login screen; the spawn after it reuses the session that this one opened.
		Session.setActiveSession(null);
		NativeGame.clear();
		Activity cached = spawn(true);
		assertNull(shadowOf(cached).getNextStartedActivityForResult());
		assertTrue(GameRun.received("OnNativeFacebookAccessToken(tok-1)"));
		assertTrue(GameRun.received("OnNativeFacebookLogin(10, Ann, Lee)"));
		assertTrue(cached.isFinishing());

		NativeGame.clear();
		Activity open = spawn(true);
		assertNull(shadowOf(open).getNextStartedActivityForResult());
		assertTrue(GameRun.received("OnNativeFacebookAccessToken(tok-1)"));
		assertTrue(GameRun.received("OnNativeFacebookLogin(10, Ann, Lee)"));
		assertTrue(open.isFinishing());
	}

	@Test
	public void loginWithNoAccountOrNoUserReportsAnEmptyLogin() {
		// A null token and user give no token call and a login with three empty fields.
		account(null, null);
		Activity failed = spawn(true);
		answerLogin(failed);
		assertEquals(Arrays.asList("OnNativeFacebookLogin(, , )"), GameRun.calls("Facebook"));
		assertTrue(failed.isFinishing());

		Session.setActiveSession(null);
		NativeGame.clear();
		// A user whose fields are all null still yields the token call, followed by the same empty
		// login.
		account("tok-2", new GraphUser(null, null, null, null));
		answerLogin(spawn(true));
		assertEquals(Arrays.asList("OnNativeFacebookAccessToken(tok-2)",
				"OnNativeFacebookLogin(, , )"), GameRun.calls("Facebook"));
	}

	@Test
	public void friendListsThatFailOrLackFieldsStillReachTheGameWhole() {
		// A null friend list is still reported as a Begin(0) and End pair, and missing names or
		// pictures become empty fields, so the game always gets a complete bracketed list.
		Session.setAccount("tok-1", ann(), null, Arrays.asList(new GraphUser("inv-3", null, null, null)));
		answerLogin(spawn(true));
		assertEquals(Arrays.asList("OnNaviveFacebookFriendListBegin(0)", "OnNaviveFacebookFriendListEnd()",
				"OnNaviveFacebookInvitableFriendListBegin(1)", "OnNaviveFacebookInvitableFriendList(inv-3, , )",
				"OnNaviveFacebookInvitableFriendListEnd()"), GameRun.calls("FriendList"));

		NativeGame.clear();
		// The session opened above is still active, so this spawn reports with no login answer,
		// and both null lists come out as empty pairs.
		Session.setAccount("tok-1", ann(), null, null);
		spawn(true);
		assertEquals(Arrays.asList("OnNaviveFacebookFriendListBegin(0)", "OnNaviveFacebookFriendListEnd()",
				"OnNaviveFacebookInvitableFriendListBegin(0)", "OnNaviveFacebookInvitableFriendListEnd()"),
				GameRun.calls("FriendList"));
	}

	@Test
	public void theButtonLogsOutClearingTheTokenAndThenLogsIn() {
		account("tok-1", ann());
		// finish false keeps the screen open so that its button can be used.
		Activity screen = spawn(false);
		answerLogin(screen);
		assertFalse(screen.isFinishing());
		Button button = (Button) screen.findViewById(R.id.buttonLoginLogout);

		// Logging out clears the token, and a new session then starts in CREATED, so nothing is
		// cached; the button's label switches to login.
		button.performClick();
		assertNull(Session.getActiveSession().getAccessToken());
		assertEquals(SessionState.CREATED, new Session(screen).getState());
		assertEquals("login", button.getText().toString());

		// The second click starts a fresh login, which answerLogin accepts, leaving an opened
		// session.
		button.performClick();
		answerLogin(screen);
		assertTrue(Session.getActiveSession().isOpened());
	}
}
