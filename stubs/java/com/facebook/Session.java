// Stand-in for the Facebook SDK 3: the login session, opened for the account that a run or test puts here.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final int AUTHORIZE_REQUEST_CODE = 64206;
	private static final String LOGIN_ACTION = "com.facebook.LOGIN";
	private static final String TOKEN_KEY = "com.facebook.Session.token";

	static String accountToken;
	static GraphUser me;
	static List<GraphUser> friends;
	static List<GraphUser> invitableFriends;
	private static Session activeSession;

	private Context context;
	private SessionState state;
	private String token;
	private List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * The account that logging in opens a session for; a null token means there is none. A null
	 * list is one the account does not grant: its request fails.
	 */
	public static void setAccount(String token, GraphUser me, List<GraphUser> friends, List<GraphUser> invitableFriends) {
		Session.accountToken = token;
		Session.me = me;
		Session.friends = friends;
		Session.invitableFriends = invitableFriends;
	}

	public Session(Context context) {
		this.context = context.getApplicationContext();
		token = preferences().getString(TOKEN_KEY, null);
		state = token != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * The cachingStrategy is ignored; only the token is read back from the bundle, not a whole
	 * saved session.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		String token = bundle.getString(TOKEN_KEY);
		if (token == null)
			return null;
		Session session = new Session(context);
		session.token = token;
		session.state = SessionState.CREATED_TOKEN_LOADED;
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.token != null)
			bundle.putString(TOKEN_KEY, session.token);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED)
			return null;
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Opens at once with a cached token; else shows the login screen, whose result comes to onActivityResult. */
	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		// There is no check for an already open session, which the SDK rejects; here an opened
		// session shows the login screen again.
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.OPENING, null);
			request.activity.startActivityForResult(new Intent(LOGIN_ACTION), AUTHORIZE_REQUEST_CODE);
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTHORIZE_REQUEST_CODE || state != SessionState.OPENING)
			return false;
		if (resultCode == Activity.RESULT_OK && accountToken != null) {
			token = accountToken;
			preferences().edit().putString(TOKEN_KEY, token).commit();
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("login failed or cancelled"));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		token = null;
		preferences().edit().remove(TOKEN_KEY).commit();
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Callbacks run at once on the caller's thread; the SDK posts them to the session's handler.
	 */
	private void setState(SessionState state, Exception exception) {
		this.state = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, state, exception);
	}

	public boolean isOpened() {
		// There is no OPENED_TOKEN_UPDATED state here, so only OPENED counts.
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return token;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}
}
