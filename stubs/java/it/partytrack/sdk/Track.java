// Stands in for the PartyTrack SDK.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Install tracking is not reproduced: start only logs.
 */
public class Track {

	public static void start(Context context, int appId, String appKey) {
		Log.i("Track", "start " + appId);
	}
}
