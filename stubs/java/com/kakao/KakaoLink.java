// Stands in for the KakaoLink SDK.
package com.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts KakaoTalk with a message that KakaoTalkLinkMessageBuilder built.
 */
public class KakaoLink {

	private KakaoLink() {
	}

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		// Only a null context fails here; the real SDK also needs an app key in the manifest.
		if (context == null)
			throw new KakaoParameterException("No context.");
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String message, Context context) throws KakaoParameterException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new KakaoParameterException("KakaoTalk is not installed.");
		}
	}
}
