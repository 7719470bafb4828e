// Stand-in for the billing sample's helper classes: a purchase as the store reports it.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	long mPurchaseTime;
	int mPurchaseState;
	String mToken;

	/**
	 * Reads three fields; the library's also keeps SKU, order and payload.
	 */
	public Purchase(String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		mPurchaseTime = o.getLong("purchaseTime");
		mPurchaseState = o.getInt("purchaseState");
		mToken = o.getString("purchaseToken");
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getToken() {
		return mToken;
	}
}
