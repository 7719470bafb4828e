// Stand-in for the Facebook SDK 3: the answer to a Graph request, read from the stand-in's account.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	private String graphPath;
	private GraphObject graphObject;
	private String error;
	GraphUser user;
	List<GraphUser> users;

	Response(Session session, String graphPath) {
		this.graphPath = graphPath;
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		if (session == null || !session.isOpened() || session.getAccessToken() == null
				|| !session.getAccessToken().equals(Session.accountToken)) {
			error = "the session is not open with a valid access token";
		} else if (path.equals("me")) {
			if (Session.me == null || Session.me.getId() == null)
				error = "no user";
			else
				graphObject = user = Session.me;
		} else if (path.equals("me/friends") && Session.friends != null) {
			users = new ArrayList<GraphUser>(Session.friends);
			graphObject = list(users);
		} else if (path.equals("me/invitable_friends") && Session.invitableFriends != null) {
			graphObject = list(Session.invitableFriends);
		} else if (path.startsWith("me/")) {
			error = "the account does not grant " + path;
		} else {
			// Other paths get an empty object; nothing is fetched.
			graphObject = new GraphObject(new JSONObject());
		}
	}

	private static GraphObject list(List<GraphUser> users) {
		JSONArray data = new JSONArray();
		for (GraphUser user : users)
			data.put(user.getInnerJSONObject());
		try {
			return new GraphObject(new JSONObject().put("data", data));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * There is no getError here, so a failed request shows only as a null graph object.
	 */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: " + graphPath + ", " + (error != null ? "error: " + error
				: "graphObject: " + graphObject.getInnerJSONObject()) + "}";
	}
}
