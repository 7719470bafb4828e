// Stands in for the AdColony SDK.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds each zone's available video views; a run or test sets them with setAvailableViews.
 */
public class AdColony {

	private static final HashMap<String, Integer> sViews = new HashMap<String, Integer>();
	private static final ArrayList<AdColonyAdAvailabilityListener> sListeners = new ArrayList<AdColonyAdAvailabilityListener>();

	/**
	 * Nothing starts here; the library's configure starts the SDK and fetches ads for the zones.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		sListeners.add(listener);
	}

	static int getAvailableViews(String zoneId) {
		Integer views = sViews.get(zoneId);
		return views == null ? 0 : views;
	}

	/**
	 * Listeners hear when a zone starts or stops having views.
	 */
	public static void setAvailableViews(String zoneId, int views) {
		boolean was = getAvailableViews(zoneId) > 0;
		sViews.put(zoneId, views);
		if (was != views > 0)
			for (AdColonyAdAvailabilityListener listener : sListeners)
				listener.onAdColonyAdAvailabilityChange(views > 0, zoneId);
	}
}
