/*
 * Polls native code every 50 ms for an interstitial-ad command and answers through
 * AdMobShowResult: 1 when an ad is loaded (and shown, for a show request), 2 when none is loaded,
 * 3 when the first request only created the ad object. Command 1 shows the ad and command 2 only
 * checks readiness. Each show, and each failed attempt, replaces the interstitial with a new one
 * that starts loading. While an ad is on screen the GL view renders only when dirty, and the
 * listener restores continuous rendering when the ad is closed or fails to load.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper{
	
	/**
	 * Stays null until the first showAD or showADCheck call, and is replaced by a freshly loading
	 * instance after each show or failed attempt.
	 */
	private static InterstitialAd interstitial = null;
	/**
	 * The polling loop reads this: 1 asks for a show, 2 asks for a readiness check, and any other
	 * value does nothing.
	 */
	public static native int AdMobCheckCommand();
	public static native int AdMobJustFinished();
	public static native int AdMobShowResult(int nNum);
	private static Activity mActivity;
	private static GLSurfaceView		mGlView;
	static MyAdListener myADListener = new MyAdListener();
	
	
	private static Runnable mRunnable;
	private static Handler mHandler;
	/**
	 * Both handles must be set here before any ad call, because showAD and the listener use
	 * mGlView without a null check.
	 */
	public static void Init(Activity activity, GLSurfaceView glView)
	{
		mActivity = activity;
		mGlView = glView;
		
		mRunnable = new Runnable()
		{
			public void run()
			{
				int nRet = AdMobCheckCommand();
				if (nRet == 1)
				{
					showAD();
				}
				else if (nRet == 2)
				{
					showADCheck();
				}
				
				// The runnable re-posts itself whatever the command was, so polling keeps running
				// for the life of the Handler's looper.
				mHandler.postDelayed(mRunnable, 50);
			}
		};
		// A Handler made with no arguments binds to the calling thread's Looper, so Init must run
		// on a thread that has one.
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, 50);
	}
	
	public static void onPause(){
		
	}
	public static void onResume(){
		
	}
	
	public static void recreateAddMob(){
		// Loading is asynchronous, so isLoaded stays false until the shared listener's onAdLoaded
		// fires.
		interstitial = new InterstitialAd(mActivity);
		interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		interstitial.setAdListener(myADListener);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
	
	public static void showAD(){
		if (interstitial == null)
		{
			// The first request only starts a load and reports 3, so the native side has to ask
			// again once the ad has had time to load.
			recreateAddMob();
			Log.d("ADMOB", "showad first");
			AdMobShowResult(3);
			return;
		}
		
		if(interstitial.isLoaded()){
			//gl
			mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			mGlView.destroyDrawingCache();
			interstitial.show();
			// The next ad starts loading straight after the show, so a later request can find one
			// ready.
			recreateAddMob();
			Log.d("ADMOB", "show Success");
			AdMobShowResult(1);
		}
		else{
			Log.d("ADMOB", "show Fail");
			recreateAddMob();
			AdMobJustFinished();
			AdMobShowResult(2);
		}
	}
	
	/**
	 * Unlike showAD, a loaded ad is kept rather than shown or replaced, so a following show
	 * request can use it.
	 */
	public static void showADCheck(){
	
		if (interstitial == null)
		{
			recreateAddMob();
			Log.d("ADMOB", "check first");
			AdMobShowResult(3);
			return;
		}
		
		if(interstitial.isLoaded()){
			Log.d("ADMOB", "show Success");
			AdMobShowResult(1);
		}
		else{
			Log.d("ADMOB", "show Fail");
			recreateAddMob();
			AdMobShowResult(2);
		}
	}
	
	public static class MyAdListener extends AdListener{
		

	    public void onAdClosed() {
	    	Log.d("ADMOB", "onAdClosed");
	    	AdMobJustFinished();
	    	mGlView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	    }

	    /**
	     * This fires for any interstitial load, including the replacement requested right after a
	     * show.
	     */
	    public void onAdFailedToLoad(int errorCode) {
	    	Log.d("ADMOB", "onAdFailedToLoad");
	    	AdMobJustFinished();
	    	mGlView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	    }

	    /**
	     * Reports the attempt as finished but leaves the render mode unchanged.
	     */
	    public void onAdLeftApplication() {
	    	Log.d("ADMOB", "onAdLeftApplication");
	    	AdMobJustFinished();
	    }

	    public void onAdLoaded() {
	    	Log.d("ADMOB", "onAdLoaded");
	    }

	    public void onAdOpened() {
	    	Log.d("ADMOB", "onAdOpened");
	    }
	}

}
