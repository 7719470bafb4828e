// Stands in for the KakaoLink SDK.
package com.kakao;

public class KakaoParameterException extends Exception {

	public KakaoParameterException(String message) {
		super(message);
	}
}
