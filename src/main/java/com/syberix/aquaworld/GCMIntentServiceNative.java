/*
 * Native entry points that pass GCM registration, unregistration, message and error strings to
 * native code.
 */
package com.syberix.aquaworld;

public class GCMIntentServiceNative {
	public static native void OnNaviveGCMRegistered(String strRegistrationId);
	public static native void OnNaviveGCMUnRegistered(String strUnRegisteredState);
	public static native void OnNaviveGCMOnMessage(String strMessage);
	public static native void OnNaviveGCMOnError(String strError);

}
