// Stands in for the AdColony SDK.
package com.jirbo.adcolony;

/**
 * Plays one of its zone's views, if there is one, and tells the listener.
 */
public class AdColonyVideoAd extends AdColonyAd {

	private final String mZoneId;
	private AdColonyAdListener mListener;

	public AdColonyVideoAd(String zoneId) {
		mZoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		mListener = listener;
		return this;
	}

	public int getAvailableViews() {
		return AdColony.getAvailableViews(mZoneId);
	}

	/**
	 * No video plays: both callbacks run before show returns.
	 */
	public void show() {
		int views = getAvailableViews();
		if (views > 0) {
			AdColony.setAvailableViews(mZoneId, views - 1);
			mShown = true;
			if (mListener != null)
				mListener.onAdColonyAdStarted(this);
		}
		if (mListener != null)
			mListener.onAdColonyAdAttemptFinished(this);
	}
}
