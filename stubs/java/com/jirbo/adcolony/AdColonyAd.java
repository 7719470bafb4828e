// Stands in for the AdColony SDK.
package com.jirbo.adcolony;

public abstract class AdColonyAd {

	boolean mShown;

	public boolean shown() {
		return mShown;
	}
}
