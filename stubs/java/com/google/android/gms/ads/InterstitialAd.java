// Stand-in for Google Play services (ads): an interstitial that loads a blank ad, with no ad
// server; show opens it and then closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike the library, no ad unit ID must be set before loadAd.
	 */
	public void loadAd(AdRequest request) {
		mHandler.post(new Runnable() {
			public void run() {
				mLoaded = true;
				mListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/** A shown ad is used up: it is no longer loaded. */
	public void show() {
		if (mLoaded) {
			mLoaded = false;
			mListener.onAdOpened();
			mHandler.post(new Runnable() {
				public void run() {
					mListener.onAdClosed();
				}
			});
		}
	}
}
