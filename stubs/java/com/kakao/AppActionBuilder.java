// Stands in for the KakaoLink SDK.
package com.kakao;

public class AppActionBuilder {

	private String mUrl;

	public AppActionBuilder setUrl(String url) {
		mUrl = url;
		return this;
	}

	public AppAction build() {
		return new AppAction(mUrl);
	}
}
