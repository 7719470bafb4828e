/*
 * A Robolectric shadow of ContextImpl that applies the service intent check only for apps
 * targeting SDK 21 or higher.
 */
package com.syberix.aquaworld;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host as a device is for this app: below target SDK 21 Android accepts an implicit service
 * intent (the billing service's BIND action), which Robolectric refuses whatever the target.
 */
@Implements(className = "android.app.ContextImpl")
public class HostContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// At target 21 or higher the default check runs and rejects implicit intents; below that
		// the method returns without checking.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
