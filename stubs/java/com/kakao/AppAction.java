// Stands in for the KakaoLink SDK.
package com.kakao;

/**
 * What the app button opens.
 */
public class AppAction {

	final String url;

	AppAction(String url) {
		this.url = url;
	}
}
