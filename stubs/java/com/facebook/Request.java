// Stand-in for the Facebook SDK 3: a Graph request, answered on the main thread from the stand-in's account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Request {
	private Session session;
	private String graphPath;
	private Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/**
	 * Parameters and method are ignored; every request is answered as a read of graphPath.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.user, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.users, response);
			}
		});
	}

	/**
	 * Returns nothing, where the SDK's returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		final Response response = new Response(session, graphPath);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}
}
