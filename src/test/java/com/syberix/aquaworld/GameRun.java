/*
 * Shared launcher and call readers for the tests. launch prepares the package and phone state,
 * clears the recorded calls, and builds SimpleGame through setup. calls and received then search
 * what the game has been sent since that clear.
 */
package com.syberix.aquaworld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import libgame.NativeGame;

/**
 * The host's part of a run: the device that Android gives the game (a signing certificate on the
 * installed package, a device id), then SimpleGame launched through onCreate and onResume.
 */
public class GameRun {
	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static ActivityController<SimpleGame> launch() {
		Context app = app();
		PackageInfo info = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName());
		// Both the certificate and the device id are set before setup, so they are present
		// whenever the game reads them during creation or resume.
		info.signatures = new Signature[] { new Signature(new byte[] { 0x30, 0x01, 0x02 }) };
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		// Clearing before the build keeps only this run's calls, including those the game receives
		// while starting.
		NativeGame.clear();
		return Robolectric.buildActivity(SimpleGame.class).setup();
	}

	/** The calls the game received whose text holds {@code part}, in order. */
	public static List<String> calls(String part) {
		// A substring match, so calls("Facebook") collects every call whose text contains it, in
		// the order received; it returns an empty list when none match.
		List<String> calls = new ArrayList<String>();
		for (String c : NativeGame.calls())
			if (c.contains(part))
				calls.add(c);
		return calls;
	}

	/** True when the game received exactly this call, e.g. "SetVersion(1)". */
	public static boolean received(String call) {
		// Exact equality, unlike calls: "EnterComment(Great)" would not match
		// "EnterComment(Great!)".
		for (String c : NativeGame.calls())
			if (c.equals(call))
				return true;
		return false;
	}
}
