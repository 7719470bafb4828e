// Stand-in for the Facebook SDK 3: a Graph API object, kept as its JSON.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class, not interface.
 */
public class GraphObject {
	protected JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
