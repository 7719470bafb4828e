// Stands in for the GCM client library.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

/**
 * Keeps the registration ID and its registered-on-server mark in the app's preferences, and asks
 * the push service for an ID by intent.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String ON_SERVER = "on_server";

	private GCMRegistrar() {
	}

	/**
	 * Only the API level is checked here; the library's checkDevice also throws when the push
	 * service's package is not installed.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("GCM needs API level 8, device has " + Build.VERSION.SDK_INT);
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.permissions != null)
				for (PermissionInfo declared : info.permissions)
					if (permission.equals(declared.name))
						return;
		} catch (PackageManager.NameNotFoundException e) {
		}
		throw new IllegalStateException("The manifest does not declare " + permission);
	}

	/**
	 * The library also drops the stored ID after an app update; here it is returned whatever the
	 * app version.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(REGISTRATION_ID, "");
	}

	/**
	 * Stores the ID the push service gave ("" when unregistered). A new ID is not yet on the server.
	 */
	static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(REGISTRATION_ID, registrationId)
				.putBoolean(ON_SERVER, false).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	/**
	 * The push service answers with a REGISTRATION intent to the app's GCMBaseIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static void onDestroy(Context context) {
		// Nothing is held between calls.
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
