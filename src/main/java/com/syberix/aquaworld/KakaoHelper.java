/*
 * Sends a KakaoTalk invite made of text, an image and an app button. CheckInit lazily creates the
 * shared KakaoLink and message builder from the application context, and SendLink fills and sends
 * that builder, then replaces it with a fresh one so the next message starts empty. Parameter
 * errors are shown in an alert dialog on the stored activity.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Spinner;

import com.welronia.R;
import com.kakao.AppActionBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

public class KakaoHelper {
	public static KakaoLink kakaoLink;
	public static KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

	public static Activity mActivity = null;

	public static void CheckInit(Activity activity)
	{
		// Tried again on each call until it succeeds, so a failed init is not kept.
		if(kakaoLink == null)
		{
			mActivity = activity;
			try {
				kakaoLink = KakaoLink.getKakaoLink(activity.getApplicationContext());
				kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
			} catch (KakaoParameterException e) {
				alert(e.getMessage());
			}
		}
	}

	/**
	 * Returns without sending when initialization failed; CheckInit has already shown the alert
	 * then.
	 */
	public static void SendLink(Activity activity, String inviteText)
	{
		CheckInit(activity);
		if (kakaoLink == null)
			return;
		sendKakaoTalkLink(inviteText);
		// A fresh builder is needed because the one just sent already holds text, an image and a
		// button.
		kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
	}

	/**
	 * Uses mActivity, the activity passed to the first CheckInit call made while kakaoLink was
	 * null.
	 */
	private static void alert(String message) {
		new AlertDialog.Builder(mActivity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.app_name)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.create()
			.show();
	}

	public static final String inviteString = "?\ufffd\ufffd?\ufffd\ufffd?\ufffd\u6e72\ufffd? ?\ufffd\ufffd?\ufffd\ube2f\u6e72\ufffd \ufffd\ubd3d\u6fe1\uc496?\ufffd\ufffd\ufffd\ub4c3 \ufffd\ube2f\ufffd\uc72d \ufffd\uc0a4\ufffd\uaf6d\ufffd\uc282!!";
	public static final String imageSrc = "https://cdn.example/invite_image.jpg";
	
	public static Spinner button = null;
	public static Spinner image = null;
	public static Spinner text = null;
	public static Spinner link = null;

	private static void sendKakaoTalkLink(String inviteString) {
		try {
			// Add text, falling back to the default invite text
			if(inviteString.length() > 0)
			{
				kakaoTalkLinkMessageBuilder.addText(inviteString);
			}
			else
			{
				kakaoTalkLinkMessageBuilder.addText(mActivity.getString(R.string.kakaolink_text));
			}
			// Add image
			kakaoTalkLinkMessageBuilder.addImage(imageSrc, 300, 169);
			// Add app button
			kakaoTalkLinkMessageBuilder.addAppButton(mActivity.getString(com.welronia.R.string.kakaolink_appbutton), new AppActionBuilder().setUrl("market://details?id=com.syberix.aquaworld").build());

			// A KakaoParameterException from any add call or from build stops the send before this
			// point and is shown as an alert.
			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), mActivity);
		} catch (KakaoParameterException e) {
			alert(e.getMessage());
		}
	}
}
