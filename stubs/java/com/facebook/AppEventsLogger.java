// Stand-in for the Facebook SDK 3: app event logging, which here only logs the activation.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		// Only logs; nothing is sent.
		Log.d("facebook", "activateApp " + applicationId);
	}
}
