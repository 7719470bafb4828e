/*
 * Wraps AdColony video ads and relays their state to native code through two callbacks:
 * OnNativeInitResult for availability (1 or 0) and OnNativeShowResult for the outcome of a show (1
 * or 0). CheckInit configures the SDK once and registers the one helper instance. That instance
 * also acts as the listener for each video ad. A video ad object is kept after an availability
 * check but dropped after each show, so the next call builds a new one. Pause and resume do
 * nothing until the SDK has been configured.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdcolonyHelper implements AdColonyAdAvailabilityListener, AdColonyAdListener{
	final static String APP_ID = "YOUR_ADCOLONY_APP_ID";
    final static String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    /**
     * Set by CheckInit before configuring, so repeated calls never configure the SDK or register
     * the listener twice.
     */
    static boolean		m_isInited = false;
    static Activity		m_activity = null;
    static AdcolonyHelper m_helper = null;
    /**
     * Cached so that an availability check and a later show use the same ad object.
     */
    static AdColonyVideoAd ad = null;
    
    static public void MyOnCreate(Activity activity)
    {
    	m_activity = activity;
    	CheckInit();
    }
    
    static public void MyOnPause(Activity activity)
    {
    	if (false == m_isInited)
    		return;
    	AdColony.pause();
    }
    
    static public void MyOnResume(Activity activity)
    {
    	if (false == m_isInited)
    		return;
    	AdColony.resume(activity);
    }
    
    static void CheckInit()
    {
    	if (true == m_isInited)
    		return;
    	m_isInited = true;
    	
    	AdColony.configure(m_activity, "version:1.0,store:google", APP_ID, ZONE_ID);
    	m_helper = new AdcolonyHelper();
    	AdColony.addAdAvailabilityListener(m_helper);
    }
    
    /**
     * Answers synchronously: 1 if the zone has at least one view available, for example 1 view,
     * and 0 when it has none.
     */
    static void CheckAvailMovie()
    {
    	// m_helper is null until CheckInit has run, so this listener is only attached after
    	// MyOnCreate.
    	if (ad == null)
			ad = new AdColonyVideoAd(ZONE_ID).withListener(m_helper);
    	
    	if(ad.getAvailableViews()>0)
    		OnNativeInitResult(1);
    	else
    		OnNativeInitResult(0);
    }
    
    static void MyShowAd()
    {
    	// Calls CheckInit itself so a show works even if no check was done first, but it relies on
    	// m_activity having been set by MyOnCreate.
    	CheckInit();
    	if (ad == null)
			ad = new AdColonyVideoAd(ZONE_ID).withListener(m_helper);
    	ad.show();
    	
    	// Dropping the shown ad makes the next check or show build a fresh object.
    	ad = null;
    }
    
    @Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
    	Log.d("AdColony", "onAdColonyAdAttemptFinished");
    	// Reports the new availability: 1 when the zone has an ad, 0 when it has none.
    	OnNativeInitResult(available ? 1 : 0);
	}
    
    @Override
	public void onAdColonyAdAttemptFinished(AdColonyAd finishedAd) {
    	// shown() separates a played video (1) from an attempt that ended without playing (0).
    	if (finishedAd.shown())
    	{
    		Log.d("AdColony", "onAdColonyAdAttemptFinished - Show Success");
    		OnNativeShowResult(1);
    	}
    	else
    	{
    		Log.d("AdColony", "onAdColonyAdAttemptFinished - Show Fail");
    		OnNativeShowResult(0);
    	}
	}
    
    @Override
    public void onAdColonyAdStarted(AdColonyAd startedAd) {
        	Log.d("AdColony", "onAdColonyAdStarted");
    }

    //GO TO C++
    static public native int OnNativeInitResult(int nNum);
    static public native int OnNativeShowResult(int nNum);
}
