/*
 * Receives Google Cloud Messaging callbacks for registration, unregistration, pushed messages and
 * errors. Each event goes to native code through GCMIntentServiceNative only while
 * SimpleGame.activeInstance is non-null, so nothing is passed on when the game activity is not
 * alive. The registration ID is also cached in MyService. Pushed messages become a Message for
 * MyService's handler, which posts the matching notification.
 */
package com.syberix.fishcrushhero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.syberix.aquaworld.GCMIntentServiceNative;
import com.syberix.aquaworld.SimpleGame;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String tag = "GCMIntentService";
	// //※주의 번호를 문자열로 넣어주셔야 합니다.
	public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * The platform creates services through a public no-argument constructor; this one supplies
	 * the fixed sender ID.
	 */
	public GCMIntentService() {
		this(PROJECT_ID);
	}

	public GCMIntentService(String projectId) {
		super(projectId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// //등록이 되면 콜백되는 함수
		if (MyService.instance != null)
			MyService.instance.setGcmID(registrationId);
		
		
		if(SimpleGame.activeInstance != null) {
			GCMIntentServiceNative.OnNaviveGCMRegistered(registrationId);
		
		}
	
		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// 해제되는 경우 호출되는 함수
		
		if(SimpleGame.activeInstance != null) {
			GCMIntentServiceNative.OnNaviveGCMUnRegistered(registrationId);
		
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// push message 받으면 호출될 함수
		
		if(SimpleGame.activeInstance != null) {
			// Each extra becomes one native call with the text "key:value", in keySet order;
			// extras collapse_key=life and data=3 arrive as "collapse_key:life" and "data:3".
			Bundle extras = intent.getExtras();
			for (String key : extras.keySet()) {
				String value = extras.get(key).toString();
				Log.d(tag, "onMessage. " + key + " : " + value);
				GCMIntentServiceNative.OnNaviveGCMOnMessage(key + ":" + value);
			}
		}

		if (MyService.instance != null) {
			Bundle extras = intent.getExtras();
			String sData = "";
			String sData2 = "";
			for (String key : extras.keySet()) {
				String value = extras.get(key).toString();
				Log.d(tag, "onMessage. " + key + " : " + value);

				if (key.equals("collapse_key"))
					sData = value;

				if (key.equals("data"))
					sData2 = value;

			}

			Log.d("GCM NOTIFY", "Received");

			Message msg = new Message();

			// collapse_key picks the notification type and data becomes the payload. Any other
			// collapse_key leaves arg1 at its default of 0, which matches no branch in MyService's
			// handler, so nothing is posted.
			if (sData.equals("life"))
				msg.arg1 = MyService.NOTIFY_TYPE_HEART;
			else if (sData.equals("event_time"))
				msg.arg1 = MyService.NOTIFY_TYPE_EVENT_TIME;

			msg.obj = sData2;
			// The message is queued rather than handled here, so the notification is built on the
			// thread that owns mGCMHandler.
			MyService.instance.mGCMHandler.sendMessage(msg);

		} else {
			Log.d("GCM NOTIFY", "NO Service");
		}

	}

	@Override
	protected void onError(Context context, String errorId) {
		// //에러 발생시 호출될 함수
		if(SimpleGame.activeInstance != null) {//App started already
			for(int i=0; i<100; i++) {
				Log.d("LogT", "onError");
			}
			// Errors reach native code only while the game activity is alive; otherwise they are
			// dropped.
			GCMIntentServiceNative.OnNaviveGCMOnError(errorId);
			return;
		
		}
		
		
	
	}
	
	
	
	

}
