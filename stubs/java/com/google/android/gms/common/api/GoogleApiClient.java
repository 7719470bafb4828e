// Stand-in for Google Play services (common API): the client connection. It connects when an
// account is signed in on the stand-in (Plus.setAccount), else fails with SIGN_IN_REQUIRED.
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		int CAUSE_SERVICE_DISCONNECTED = 1;

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Builder mBuilder;
	private boolean mConnecting;
	private boolean mConnected;

	// Delivered later on the main thread, as from the services on a device.
	private final Runnable mOutcome = new Runnable() {
		public void run() {
			mConnecting = false;
			mConnected = Plus.hasAccount();
			if (mConnected) {
				for (ConnectionCallbacks callbacks : mBuilder.mCallbacks) {
					callbacks.onConnected(null);
				}
			} else {
				for (OnConnectionFailedListener listener : mBuilder.mListeners) {
					listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		}
	};

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	public void connect() {
		if (!mConnected && !mConnecting) {
			mConnecting = true;
			mHandler.post(mOutcome);
		}
	}

	/** Drops the connection, and an outcome not yet delivered. */
	public void disconnect() {
		mHandler.removeCallbacks(mOutcome);
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public static class Builder {
		final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		final List<OnConnectionFailedListener> mListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		// The stand-in serves every API and scope, so none is kept.
		public Builder addApi(Api<?> api, Object... options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mListeners.add(listener);
			return this;
		}

		/**
		 * Here a client with no API builds; the library's build throws IllegalArgumentException.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
