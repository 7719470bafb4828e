// Stand-in for the Facebook SDK 3: a user as the Graph API describes one.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphUser extends GraphObject {

	/**
	 * The SDK's GraphUser is an interface with no constructor; this one is built from four fields.
	 */
	public GraphUser(String id, String firstName, String lastName, String pictureUrl) {
		super(new JSONObject());
		try {
			json.put("id", id);
			json.put("first_name", firstName);
			json.put("last_name", lastName);
			// As in the Graph API, a field with no value is left out.
			json.put("name", firstName != null ? firstName + " " + lastName : null);
			json.put("picture", pictureUrl != null ? new JSONObject().put("data", new JSONObject().put("url", pictureUrl)) : null);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getFirstName() {
		return json.optString("first_name", null);
	}

	public String getLastName() {
		return json.optString("last_name", null);
	}

	public String getName() {
		return json.optString("name", null);
	}
}
