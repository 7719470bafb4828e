/*
 * Background service that starts push registration when it is created and turns pushed messages
 * into status-bar notifications. GCMIntentService sends a Message to mGCMHandler with arg1 set to
 * a NOTIFY_TYPE constant and obj holding the payload string; the handler calls the matching
 * builder on the static instance. Static fields are shared with SimpleGame: a nonzero
 * isActivityLive makes every builder return early, mHeartCount holds the highest heart value
 * already shown, and mGcmID caches the registration ID. Each builder cancels and reposts under its
 * own type constant as the notification ID, so a new notification of one type replaces the
 * previous one.
 */
package com.syberix.fishcrushhero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syberix.aquaworld.GCMIntentServiceNative;
import com.syberix.aquaworld.SimpleGame;
import com.google.android.gcm.GCMRegistrar;

public class MyService extends Service {

	public Handler mHandler1 =null;
	static public String mGcmID = "";
	/**
	 * Set at the end of onCreate and cleared in onDestroy; GCMIntentService routes pushes here
	 * only while it is non-null.
	 */
	static public MyService instance = null;

	/**
	 * These values serve both as Message.arg1 codes for mGCMHandler and as notification IDs; none
	 * of them is 0.
	 */
	static public int NOTIFY_TYPE_HEART = 1;
	static public int NOTIFY_TYPE_EVENT_TIME = 2;
	static public int NOTIFY_TYPE_HEART_FULL = 3;

	/**
	 * Highest heart count already notified; SimpleGame resets it to 0 on pause and on resume.
	 */
	static public int mHeartCount = 0;

	/**
	 * SimpleGame sets this to 1 in onCreate and onResume, and to 0 in onPause and onDestroy.
	 */
	static public int isActivityLive = 0;

	/**
	 * Empty until a registration ID is stored; callers test it by length.
	 */
	static public String getGcmID() {
		return mGcmID;

	}

	static public void setGcmID(String sID) {
		mGcmID = sID;

	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i("GCM", "BeforeRegist" );
		registerDevice();
		
		Log.i("GCM", "AfterRegist" );

		// Assigned after registration has started; until then, incoming pushes find no service and
		// post nothing.
		instance = this;

	}

	/**
	 * A field initializer with no Looper argument, so the handler binds to the thread that
	 * constructs the service.
	 */
	public Handler mGCMHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == NOTIFY_TYPE_HEART) {
				
				String data = (String) msg.obj;

				// A missing or non-numeric payload leaves life at 0, since parseInt also throws
				// for null. createLIfeNotification then drops it, because 0 never exceeds
				// mHeartCount.
				int life = 0;
				try
				{
				  life = Integer.parseInt(data);
				
				} catch (NumberFormatException e)
				{
				}
				
				MyService.instance.createLIfeNotification(life);
				
				
				Log.i("GCM", "TTTTest" );
				
			}
			else if (msg.arg1 == NOTIFY_TYPE_EVENT_TIME) {
				
				String data = (String) msg.obj;

				MyService.instance.createEventTimeNotification(data);
				
				
			}
			else if (msg.arg1 == NOTIFY_TYPE_HEART_FULL) {
				
				MyService.instance.createHeartFullNotification();
				
				
			}
			
		};
	};
	

	
	
	/**
	 * Posts the pushed event text as the notification body, unless the game is in front.
	 */
	public void createEventTimeNotification(String message) {
		if (isActivityLive > 0)
			return;

		String title = getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Removes any earlier event notification before posting the new one under the same ID.
		notificationManager.cancel(NOTIFY_TYPE_EVENT_TIME);

		Intent intent = new Intent(this, SimpleGame.class);
		intent.putExtra("isClick", 1);
		intent.putExtra("groupno", 0);
		// Request code 0 with flags 0: PendingIntent matching ignores extras, so once one exists
		// for this activity intent, all builders reuse it with the extras it was first created
		// with.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);

		Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(R.drawable.icon)
				.setLargeIcon(largeIconBitmap)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent);

		NotificationManager mNotifyMgr = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		Notification notification = mBuilder.build();
		notification.tickerText = message;
		// Added after build so that tapping the notification also dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotifyMgr.notify(NOTIFY_TYPE_EVENT_TIME, notification);
	}
	
	/**
	 * Same steps as the event builder, but with the fixed heart_full string and its own ID.
	 */
	public void createHeartFullNotification() {
		if (isActivityLive > 0)
			return;

		String title = getString(R.string.app_name);
		String text = getString(R.string.heart_full);

		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(NOTIFY_TYPE_HEART_FULL);

		Intent intent = new Intent(this, SimpleGame.class);
		intent.putExtra("isClick", 1);
		intent.putExtra("groupno", 0);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);

		Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(R.drawable.icon)
				.setLargeIcon(largeIconBitmap)
				.setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent);

		NotificationManager mNotifyMgr = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		Notification notification = mBuilder.build();
		notification.tickerText = text;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotifyMgr.notify(NOTIFY_TYPE_HEART_FULL, notification);
	}
	
	public void createLIfeNotification(int life) {
		

		if (isActivityLive > 0)
			return;

		// Only a higher count notifies. With mHeartCount at 0, life 3 posts a notification showing
		// 3, a second 3 is dropped, and 5 posts again showing 5.
		if (life > mHeartCount) {
			mHeartCount = life;
		} else
			return;

		String title = getString(R.string.app_name);
		String text = getString(R.string.received_heart);

		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(NOTIFY_TYPE_HEART);

		Intent intent = new Intent(this, SimpleGame.class);
		intent.putExtra("isClick", 1);
		intent.putExtra("groupno", 0);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);

		Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(R.drawable.icon)
				.setLargeIcon(largeIconBitmap)
				.setContentTitle(title).setContentText(text)
				.setContentInfo(String.valueOf(mHeartCount))
				.setContentIntent(pendingIntent);

		NotificationManager mNotifyMgr = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		Notification notification = mBuilder.build();
		notification.tickerText = text;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotifyMgr.notify(NOTIFY_TYPE_HEART, notification);
	}

	private void registerDevice() {
		String regId = "";

		// Both checks throw rather than return when the device or manifest is not set up for GCM.
		GCMRegistrar.checkDevice(getApplicationContext());

		GCMRegistrar.checkManifest(getApplicationContext());

		regId = GCMRegistrar.getRegistrationId(getApplicationContext());

		// An empty stored ID, or one not yet confirmed on the server, starts an asynchronous
		// registration whose result arrives in GCMIntentService.onRegistered. Only a confirmed ID
		// is cached and passed on at once.
		if (regId.equals("")) { // 기기 등록
			GCMRegistrar.register(getApplicationContext(),
					GCMIntentService.PROJECT_ID);

		} else { // 이미 등록 되어 있을 때

			if (GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
				Log.d("GCMBaseIntentService", "단말이 이미 등록되어 있습니다.");
				this.setGcmID(regId);
				
				// Passed to native code only when the game activity exists; otherwise
				// SimpleGame.onCreate picks up the cached ID later.
				if(SimpleGame.activeInstance != null) {
					GCMIntentServiceNative.OnNaviveGCMRegistered(regId);
				
				}
				
			} else {
				GCMRegistrar.register(getApplicationContext(),
						GCMIntentService.PROJECT_ID);
			}

		}

	}

	int notifyID = 1;

	private NotificationManager nm = null;

	/* 노티 생성 */
	void createNotification2(String strTicker, String strMagTitle,
			int iconResId, Bitmap bmIcon, int time) {
		notifyID++;

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Intent intentPush = new Intent(this, SimpleGame.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intentPush, 0);

		Notification notification = new Notification(
				android.R.drawable.btn_star, "ticker",
				System.currentTimeMillis());

		notification.setLatestEventInfo(this, "title", "text", contentIntent);

		// 마지막으로 전에 만들었던 NotificationManager를 이용해서 Notification 을 발사시킨다.
		nm.notify(notifyID, notification);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		instance = null;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound; returning null refuses binding.
		return null;
	}

}
