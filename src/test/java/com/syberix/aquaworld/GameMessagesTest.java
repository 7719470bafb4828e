/*
 * Sends game messages by id through JNIFromCocos.SendMessage, with the host's answers queued
 * beforehand. It checks what Android then holds: alarms, notifications, started activities and
 * their intents, render mode, and the result calls that reach the game. Message 7 schedules the
 * lives-full alarm, 8 opens sign-in, 9 sends an invite, 1102 opens a comment box and 2001 shares.
 * 1161 plays a video view and 1162 reports whether one is available.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.plus.PlusShare;
import com.jirbo.adcolony.AdColony;
import com.syberix.fishcrushhero.MyService;
import com.welronia.JNIFromCocos;
import com.welronia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import libgame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
	static void send(int msgID, String param) {
		// Only the first parameter matters for these messages, so the other two are empty.
		JNIFromCocos.SendMessage(msgID, param, "", "");
	}

	static void lifeFullIn(String minutes) {
		// Asked once for the check and once for the count.
		NativeGame.queue("GetLifeFullMinute", minutes);
		NativeGame.queue("GetLifeFullMinute", minutes);
	}

	static Uri invite(String text) {
		// KakaoHelper keeps the first activity it is given; each test's game is a new one.
		KakaoHelper.kakaoLink = null;
		send(9, text);
		return started().getData();
	}

	static Intent started() {
		// Consumes the next activity start recorded for the application, so each call returns a
		// different start, or null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void lifeFullAlarmHasTheServiceNotifyOnlyWhenTheGameIsNotLive() throws Exception {
		ActivityController<SimpleGame> game = GameRun.launch();
		// The service is created so that MyService.instance exists for SchedulerReceiver to relay
		// the alarm to.
		Robolectric.buildService(MyService.class).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) GameRun.app().getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager notes = shadowOf((NotificationManager) GameRun.app().getSystemService(Context.NOTIFICATION_SERVICE));

		// Thirty minutes, queued for both reads: the alarm should fire 30 × 60000 = 1,800,000 ms
		// from now, within a 5 s tolerance.
		lifeFullIn("30");
		send(7, "");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(System.currentTimeMillis() + 30 * 60000, alarm.triggerAtTime, 5000);
		// The alarm fires while the game is resumed, so no notification may be posted.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notes.size());

		lifeFullIn("10");
		// Pausing alone schedules a new alarm from the queued 10 minutes, 600,000 ms ahead; fired
		// now, it posts the heart-full text under the heart-full id.
		game.pause();
		alarm = alarms.getNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 10 * 60000, alarm.triggerAtTime, 5000);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameRun.app().getString(R.string.heart_full), notes.getNotification(MyService.NOTIFY_TYPE_HEART_FULL).tickerText);
	}

	@Test
	public void lifeFullMessageWithNoMinutesSetsNoAlarm() {
		GameRun.launch();
		// Nothing is queued for GetLifeFullMinute, so no alarm is scheduled.
		send(7, "");
		assertNull(shadowOf((AlarmManager) GameRun.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void signInMessageStopsRenderingAndOpensSignIn() {
		GameRun.launch();
		send(8, "");
		assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
		// Rendering drops to when-dirty while the sign-in screen is up.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, JNIFromCocos.mGLSurfaceView.getRenderMode());
	}

	@Test
	public void inviteMessageStartsKakaoTalkWithTheTextImageAndAppButton() {
		GameRun.launch();
		// The invite URI's query carries the text, the image and its 300 by 169 size, and the app
		// button's label and store link.
		Uri link = invite("Join my tank");
		assertEquals("kakaolink", link.getScheme());
		assertEquals("Join my tank", link.getQueryParameter("text"));
		assertEquals(KakaoHelper.imageSrc, link.getQueryParameter("image_src"));
		assertEquals("300", link.getQueryParameter("image_width"));
		assertEquals("169", link.getQueryParameter("image_height"));
		assertEquals(GameRun.app().getString(R.string.kakaolink_appbutton), link.getQueryParameter("button_text"));
		assertEquals("market://details?id=com.syberix.aquaworld", link.getQueryParameter("button_url"));
	}

	@Test
	public void inviteWithEmptyTextSendsTheDefaultInvite() {
		GameRun.launch();
		// Empty text falls back to the app's default invite string.
		assertEquals(GameRun.app().getString(R.string.kakaolink_text), invite("").getQueryParameter("text"));
	}

	@Test
	public void commentBoxOpensWithTheDefaultAndSendsTheTypedTextOrTheDefault() {
		GameRun.launch();
		send(1102, "Nice fish");
		Intent open = started();
		// Both buttons use the same opening intent: OK sends the edited text, Cancel sends the
		// original default, and each one closes the box.
		for (int button : new int[] { R.id.buttonOK, R.id.buttonCancel }) {
			CommentBoxActivity box = Robolectric.buildActivity(CommentBoxActivity.class, open).setup().get();
			EditText text = box.findViewById(R.id.textCoupon);
			assertEquals("Nice fish", text.getText().toString());
			text.setText("Great");
			box.findViewById(button).performClick();
			assertTrue(box.isFinishing());
		}
		assertTrue(GameRun.received("EnterComment(Great)"));
		assertTrue(GameRun.received("EnterComment(Nice fish)"));
	}

	@Test
	public void shareMessageStartsTheGooglePlusShareOfTheStorePage() {
		SimpleGame game = GameRun.launch().get();
		send(2001, "");
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text only has to be non-empty; its content isn't checked.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + game.getPackageName()),
				share.getParcelableExtra(PlusShare.EXTRA_CONTENT_URL));
	}

	@Test
	public void videoMessagePlaysAViewOnlyWhenTheZoneHasOne() {
		GameRun.launch();
		// With one view available, the first request plays it and reports 1, and the next request
		// finds none and reports 0.
		AdColony.setAvailableViews(AdcolonyHelper.ZONE_ID, 1);
		send(1161, "");
		assertTrue(GameRun.received("OnNativeShowResult(1)"));
		NativeGame.clear();
		send(1161, "");
		assertTrue(GameRun.received("OnNativeShowResult(0)"));
	}

	@Test
	public void availabilityMessageReportsWhetherTheZoneHasAView() {
		GameRun.launch();
		// 1162 only reports availability, so setting the views to 0 changes its answer without a
		// play in between.
		AdColony.setAvailableViews(AdcolonyHelper.ZONE_ID, 2);
		send(1162, "");
		assertTrue(GameRun.received("OnNativeInitResult(1)"));
		AdColony.setAvailableViews(AdcolonyHelper.ZONE_ID, 0);
		NativeGame.clear();
		send(1162, "");
		assertTrue(GameRun.received("OnNativeInitResult(0)"));
	}
}
