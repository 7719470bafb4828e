/*
 * Turns an alarm broadcast into a heart-full message for the running service's handler, and drops
 * the broadcast when no service instance exists.
 */
package com.syberix.aquaworld;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.syberix.fishcrushhero.MyService;

/**
 * Receives the lives-full alarm set by SimpleGame and has the service post the heart-full
 * notification, which the service suppresses while the game is live.
 */
public class SchedulerReceiver extends BroadcastReceiver {
	public static final String NOTIFICATION_ID = "notification-id";

	@Override
	public void onReceive(Context context, Intent intent) {
		// MyService.instance is null when the service has not been created in this process, so the
		// alarm then produces no message at all.
		if (MyService.instance != null) {
			Message msg = new Message();
			// Only arg1 is set, so the handler must tell the message type from arg1 alone.
			msg.arg1 = MyService.NOTIFY_TYPE_HEART_FULL;
			MyService.instance.mGCMHandler.sendMessage(msg);
		}
	}
}
