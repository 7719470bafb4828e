/*
 * Keeps the activity, its GL view and one callback in static fields that Init sets. It then relays
 * each game message to that callback by posting a task to the UI thread. Init must run before any
 * SendMessage, because nothing here checks for the null fields.
 */
package com.welronia;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Joins the native game to the activity: the game calls {@link #SendMessage} from its own thread,
 * and the message reaches the callback on the UI thread.
 */
public class JNIFromCocos {
	public static Context mContext = null;
	public static Activity mActivity = null;
	public static GLSurfaceView mGLSurfaceView = null;
	static JniFromCocosCallback mCallback = null;

	public static void Init(Activity activity, GLSurfaceView glView, JniFromCocosCallback callback) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mGLSurfaceView = glView;
		mCallback = callback;
	}

	/**
	 * Called by the game, from any thread, once Init has run.
	 */
	public static void SendMessage(final int msgID, final String param, final String param2, final String param3) {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise queues
		// it; before Init, mActivity is null and this call throws a NullPointerException.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mCallback.onMessage(msgID, param, param2, param3);
			}
		});
	}
}
