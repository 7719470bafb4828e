// Stand-in for the billing sample's helper classes: the outcome of a billing step.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	int mResponse;
	String mMessage;

	/**
	 * Unlike the library's, the message is stored unchanged.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
