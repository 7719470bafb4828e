// Stand-in for Google Play services (common): the outcome of a failed connection.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	/** A missing sign-in is resolved by picking an account. */
	public boolean hasResolution() {
		return mErrorCode == SIGN_IN_REQUIRED;
	}

	/** Starts the account picker; its answer comes back to the activity with requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		// The library sends the result's own pending intent; here the system account picker always
		// opens.
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { "com.google" }, null, null, null, null), requestCode);
	}
}
