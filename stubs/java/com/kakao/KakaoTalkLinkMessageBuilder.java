// Stands in for the KakaoLink SDK.
package com.kakao;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the link message as a kakaolink://send URI, each part URL-encoded.
 */
public class KakaoTalkLinkMessageBuilder {

	private final StringBuilder mQuery = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public void addText(String text) throws KakaoParameterException {
		if (TextUtils.isEmpty(text))
			throw new KakaoParameterException("The message text is empty.");
		add("text", text);
	}

	public void addImage(String src, int width, int height) throws KakaoParameterException {
		if (TextUtils.isEmpty(src) || width <= 0 || height <= 0)
			throw new KakaoParameterException("The image needs a source and a positive size.");
		add("image_src", src);
		add("image_width", String.valueOf(width));
		add("image_height", String.valueOf(height));
	}

	public void addAppButton(String text, AppAction action) throws KakaoParameterException {
		if (TextUtils.isEmpty(text) || action == null)
			throw new KakaoParameterException("The app button needs a text and an action.");
		add("button_text", text);
		add("button_url", action.url);
	}

	/**
	 * The real SDK also adds the app key and versions and packs the parts as JSON; here only the
	 * collected parts appear.
	 */
	public String build() throws KakaoParameterException {
		if (mQuery.length() == 0)
			throw new KakaoParameterException("The message has no part.");
		return "kakaolink://send?" + mQuery;
	}

	private void add(String key, String value) {
		if (mQuery.length() > 0)
			mQuery.append('&');
		mQuery.append(key).append('=').append(Uri.encode(value));
	}
}
