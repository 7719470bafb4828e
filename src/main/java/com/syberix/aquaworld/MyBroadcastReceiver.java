/*
 * On BOOT_COMPLETED this receiver starts MyService by explicit component in the app's own package
 * and logs an error when that start fails; every other intent is only logged.
 */
package com.syberix.aquaworld;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.syberix.fishcrushhero.MyService;

public class MyBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		android.util.Log.i("BOOTSVC", "Intent received- 000");

		// Start the background service once the device has booted
		if("android.intent.action.BOOT_COMPLETED".equals( intent.getAction() ))
		{
			android.util.Log.i("BOOTSVC", "Intent received");
			
			ComponentName comp = new ComponentName(context.getPackageName(), MyService.class.getName());
			// startService returns null when no matching service can be found, which is the case
			// logged below.
			ComponentName service = context.startService(new Intent().setComponent(comp));
			if (null == service){
				android.util.Log.e("BOOTSVC", "Could not start service " + comp.toString());
			}
		}
	}

}
