/*
 * Runs the native Cocos2d-x game and connects it to Java services in both directions. Sign-in and
 * friend-list callbacks arrive here as listener methods and are passed on to static native
 * methods. The native side reaches Java through MyCallback.onMessage, which picks an action by
 * message ID. onCreate wires up the helpers, passes the device ID, SDK level and version code to
 * native code, and starts MyService. The lifecycle methods then keep MyService's static
 * isActivityLive and mHeartCount in step, so the service posts notifications only while the game
 * is not in front. activeInstance is non-null from the end of onCreate until onDestroy.
 */
package com.syberix.aquaworld;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.welronia.JNIFromCocos;
import com.welronia.JniFromCocosCallback;
import com.welronia.R;
import com.syberix.fishcrushhero.MyService;
import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.plus.PlusShare;

import it.partytrack.sdk.Track;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * onCreate assigns this object as the static listener of both the sign-in and sign-out activities,
 * so their results arrive through the callbacks below.
 */
public class SimpleGame extends Cocos2dxActivity implements
		SignInActivity.SignInListener, SignOutActivity.SignOutListener {

	// ///////////////////
	// 구글 플러스 연동

	@Override
	public void onSignInFailed() {
		Log.i("GPLUS","Fail1");
		// Failure reports code 0 with five empty strings, so native code gets no nulls; success
		// reports code 1.
		OnNativeGoogleLogin(0, "", "", "", "", "");
		Log.i("GPLUS","Fail2");
	}

	@Override
	public void onSignInSucceeded(String Id, String name, String imageUriStr,
			String email, String country) {
		Log.i("GPLUS","Fail1");
		// The native signature orders the fields as id, email, name, country, image, but this
		// callback receives id, name, image, email, country, so the arguments are reordered here.
		OnNativeGoogleLogin(1, Id, email, name, country, imageUriStr);
		Log.i("GPLUS","Fail2");
		

	}

	@Override
	public void onSignOutFailed() {
	}

	@Override
	public void onSignOutSucceeded() {
	}

	@Override
	public void onFriendList(String displayName, String imageUrl) {
		Log.i("GPLUS","onFriend1");
		// The begin, per-friend and end callbacks each pass their values unchanged to their native
		// counterparts; any order between them comes from whoever calls the listener.
		OnNativeGoogleFriendList(displayName,imageUrl);
		Log.i("GPLUS","onFriend2");
	}

	@Override
	public void onFriendListBegin(int size) {
		OnNativeGoogleFriendListBegin(size);
	}

	@Override
	public void onFriendListEnd() {
		OnNativeGoogleFriendListEnd();
	}

	/**
	 * Application context captured in onCreate; it stays null until the first onCreate and is not
	 * cleared on destroy.
	 */
	public static Context appContext = null;

	/**
	 * Returns the device ID prefixed "di_", else ANDROID_ID prefixed "ad_".
	 * Concatenation never yields null, so a null ID still returns (as "di_null" or "ad_null").
	 * "di_fail_fail" is reached only when both lookups throw.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {

			// Any exception here, such as a refused phone-state lookup, skips to the ANDROID_ID
			// attempt below.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				deviceId = "di_" + tm.getDeviceId();

			if (deviceId != null) {
				return deviceId;
			}

		} catch (Exception e) {
		}

		try {
		
			String sAndrId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			deviceId = "ad_" + sAndrId;
			if (deviceId != null) {
				return deviceId;
			}
		} catch (Exception e) {
		}
		return "di_fail_fail";
	}

	/**
	 * These are set once from onCreate: the device ID string, the package version code and the
	 * platform SDK level.
	 */
	public static native int SetDUID(String duid);

	public static native int SetVersion(int num);

	public static native int SetAndroidVersion(int num);

	private String requestId;

	public static native void OnNativeGoogleLogin(int nErrorCode,
			String Id, String email, String name, String country,
			String imageUriStr);

	public static native void OnNativeGoogleFriendList(String name,
			String imageUrl);
	public static native void OnNativeGoogleFriendListBegin(int size);
	public static native void OnNativeGoogleFriendListEnd();

	public static native void OnNativekakaoLogin(int nErrorCode,
			String userName, String imageUrl, String rawData);
	static {
		// This runs when the class is initialised, so libgame is loaded before any native method
		// declared here can be called; if the library cannot be found, class loading fails.
		System.loadLibrary("game");
	}

	/**
	 * Queried from native code on each use; only a positive result schedules an alarm, that many
	 * minutes ahead.
	 */
	public static native int GetLifeFullMinute();

	/**
	 * Sets one wall-clock alarm that wakes the device and broadcasts to SchedulerReceiver; for
	 * example, minute 30 called at 10:00 fires at 10:30. Request code 0 with FLAG_UPDATE_CURRENT
	 * gives the same PendingIntent each time, so AlarmManager.set replaces any earlier pending
	 * alarm instead of adding another.
	 */
	private void scheduleNotification(int minute) {

		Intent notificationIntent = new Intent(getApplicationContext(),
				SchedulerReceiver.class);
		notificationIntent.putExtra(SchedulerReceiver.NOTIFICATION_ID, 1);

		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, minute);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				broadcast);
		Log.e("Scheduler", "Schedule");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onActivityResult", "onActivityResult(" + requestCode + ","
				+ resultCode + "," + data);

		// The billing helper sees the result before rendering resumes.
		InAppBillHelper.onActivityResultt(requestCode, resultCode, data);
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Push callbacks call native code only while this is non-null.
	 */
	public static SimpleGame activeInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AdcolonyHelper.MyOnCreate(this);
		super.onCreate(savedInstanceState);
		
		Track.start(this, 0, "YOUR_PARTYTRACK_APP_KEY");

		
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SignInActivity.mListener = this;
		SignOutActivity.mListener = this;

		appContext = this.getApplicationContext();
		// A nonzero value tells MyService the game is in front, so its notification builders
		// return early.
		MyService.isActivityLive = 1;

		// Handles messages sent from the native game code
		class MyCallback extends JniFromCocosCallback {
			/**
			 * Dispatches requests from native code by msgID; 1101 and any ID not listed here do
			 * nothing.
			 */
			public void onMessage(int msgID, String param, String param2, String param3) {
				if (msgID == 7) {
					if (GetLifeFullMinute() > 0)
						scheduleNotification(GetLifeFullMinute());

				} else if (msgID == 8) {
					// Stops continuous drawing while another activity covers the game.
					// onActivityResult and onResume restore RENDERMODE_CONTINUOUSLY.
					mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

					Intent intent = new Intent(SimpleGame.this,
							SignInActivity.class);
					startActivity(intent);

				} else if (msgID == 9) {
					KakaoHelper.SendLink(SimpleGame.this, param);
				} else if (msgID == 1101) {
				} else if (msgID == 1102) {

					// Assigned before startActivity so the static text is in place by the time the
					// comment box activity starts.
					CommentBoxActivity.mDefaultString = param;
					Intent intent = new Intent(SimpleGame.this,
							CommentBoxActivity.class);
					startActivity(intent);
				} else if (msgID == 2001) {
					// The store link is built from the running package name and shared as plain
					// text with a fixed message.
					String url = "https://play.google.com/store/apps/details?id="
							+ getPackageName();
					Intent intent;
					intent = new PlusShare.Builder(SimpleGame.this)
							.setType("text/plain")
							.setText("Welcome To Join FishRescue Project!!")
							.setContentUrl(Uri.parse(url)).getIntent();

					startActivity(intent);
				} else if (msgID == 1161) {
					AdcolonyHelper.MyShowAd();
				} else if (msgID == 1162) {
					AdcolonyHelper.CheckAvailMovie();
				}
			}
		}
		// These helpers receive mGLSurfaceView, which Cocos2dxActivity sets up in super.onCreate,
		// so they must stay after that call; the JNI bridge gets its callback first.
		JNIFromCocos.Init(this, mGLSurfaceView, new MyCallback());
		InAppBillHelper.checkInit(this, mGLSurfaceView);
		AdMobHelper.Init(this, mGLSurfaceView);
		CouponActivity.checkInit(this);

		String sDeviceId = getDeviceId(this);
		int sdkVersion = 0;
		// sdkVersion stays 0 if the read throws.
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception exception) {
		}
		SetDUID(sDeviceId);
		SetAndroidVersion(sdkVersion);

		ComponentName cn = new ComponentName(getPackageName(), MyService.class.getName());
	    Intent service = new Intent().setComponent(cn);
	    // startService returns null when no such service component exists; otherwise
	    // MyService.onCreate begins push registration.
	    if (startService(service) == null) {
	    	Log.e("BOOTSVC","Could not start service " + cn.toString());
	    }		
		Log.d("LogT", "sdfsdfsdfsd");
		
		
		Log.d("KeyHash: begin ", "");
		try {
		    // Logs the Base64 SHA-1 digest of each signing certificate. SetVersion runs only if
		    // the package lookup and digest setup succeed; on either caught exception, native code
		    // never receives a version code.
		    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		    }
		    SetVersion(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("KeyHash:err ", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.d("KeyHash:err ", e.toString());
		}
		   Log.d("KeyHash: end ", "");

		   // MyService may already hold an ID from a registration that finished before this
		   // activity existed. Because activeInstance is still null at this point, GCM callbacks
		   // would not have passed it on. An empty string means no ID yet.
		   if (MyService.getGcmID().length() > 0)
			{
				GCMIntentServiceNative.OnNaviveGCMRegistered(MyService.getGcmID());
			}

		// Assigned last, so push callbacks reach native code only after all the setup above has
		// run.
		activeInstance = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared before GCM cleanup so callbacks arriving during teardown stop calling native
		// code.
		activeInstance = null;
		GCMRegistrar.onDestroy(getApplicationContext());

		super.onDestroy();
		MyService.isActivityLive = 0;
	}

	@Override
	protected void onPause() {
		AdcolonyHelper.MyOnPause(this);
		// Reschedules on every pause; since scheduleNotification reuses one PendingIntent, this
		// replaces any alarm an earlier call set.
		if (GetLifeFullMinute() > 0)
			scheduleNotification(GetLifeFullMinute());
		// Resetting the count lets the next heart push notify from scratch, and isActivityLive 0
		// lets MyService post notifications while the game is away.
		MyService.mHeartCount = 0;
		MyService.isActivityLive = 0;

		super.onPause();

		AdMobHelper.onPause();
	}

	@Override
	protected void onResume() {

		AdcolonyHelper.MyOnResume(this);

		final Context ctx = getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// NOTIFY_TYPE_HEART is the ID that createLIfeNotification posts under, so its heart
		// notification is removed when the player returns.
		notificationManager.cancel(MyService.NOTIFY_TYPE_HEART);
		MyService.mHeartCount = 0;
		MyService.isActivityLive = 1;

		super.onResume();
		AdMobHelper.onResume();
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		// Reports app activation to Facebook app events, using the application ID string resource.
		AppEventsLogger.activateApp(this, getResources().getString(R.string.applicationId));

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

}
