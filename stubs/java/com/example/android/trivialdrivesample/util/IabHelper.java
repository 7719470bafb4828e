// Stand-in for the billing sample's helper classes: setup, the buy flow and the store's answer,
// run through the billing service.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final String[] RESPONSE_DESC = { "OK", "User canceled", "Unknown", "Billing unavailable",
			"Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned" };

	Context mContext;
	boolean mDebugLog = false;
	boolean mSetupDone = false;
	IInAppBillingService mService;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d("IabHelper", msg);
	}

	static IabResult result(int response) {
		String desc = response >= 0 && response < RESPONSE_DESC.length ? RESPONSE_DESC[response] : "Unknown";
		return new IabResult(response, desc + " (response: " + response + ")");
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				mSetupDone = true;
				// Reported after the connections bound next to this one have their service too
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						logDebug("Setup finished.");
						listener.onIabSetupFinished(result(BILLING_RESPONSE_RESULT_OK));
					}
				});
			}
		};
		// The library's helper checks billing support before reporting success; this stub reports
		// success as soon as it connects.
		if (!mContext.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), conn,
				Context.BIND_AUTO_CREATE)) {
			logDebug("Billing service unavailable.");
			listener.onIabSetupFinished(result(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		// The library's helper throws IllegalStateException when setup is not done; this stub
		// reports billing unavailable to the listener instead.
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, act.getPackageName(), sku, "inapp", extraData);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (pendingIntent == null) {
				listener.onIabPurchaseFinished(result(buyIntentBundle.getInt("RESPONSE_CODE")), null);
				return;
			}
			logDebug("Launching buy intent for " + sku);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_ERROR), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Null data counts as the user's cancel here; the library's helper reports a bad response
		// (-1002) instead.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
		logDebug("Purchase result " + resultCode + ", response " + response);
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// No signature check is made, unlike the library's helper, which verifies the
				// purchase data with the public key passed to the constructor.
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			} catch (Exception e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
		} else if (response == BILLING_RESPONSE_RESULT_OK) {
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		listener.onIabPurchaseFinished(result(response), purchase);
		return true;
	}
}
