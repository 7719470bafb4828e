/*
 * Checks the awake popup and the chat toast. The popup shows the picture, name and chat text from
 * its static inputs, and Show opens the game with the group number. A newer popup finishes the
 * older one. The toast shows the same three fields at the top of the screen.
 */
package com.syberix.aquaworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupAndToastTest {
	private static ActivityController<AwakePopupActivity> popup() {
		return Robolectric.buildActivity(AwakePopupActivity.class).setup();
	}

	private static void assertShows(View v, Bitmap picture, String name, String chat) {
		// The picture is compared by identity, so the view must hold the very bitmap that was
		// passed in.
		assertSame(picture, ((BitmapDrawable) ((ImageButton) v.findViewById(R.id.imageViewProfile)).getDrawable()).getBitmap());
		assertEquals(name, ((TextView) v.findViewById(R.id.textViewName)).getText().toString());
		assertEquals(chat, ((TextView) v.findViewById(R.id.textViewChat)).getText().toString());
	}

	@Test
	public void popupShowsItsInputsAndShowOpensTheGame() {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The inputs are statics read when the popup is created, so they must be set before setup.
		AwakePopupActivity.mInputProfileBitmap = picture;
		AwakePopupActivity.mInputNameString = "Mina";
		AwakePopupActivity.mInputChatString = "Wake up";
		AwakePopupActivity.mInputGroupNo = 7;
		AwakePopupActivity popup = popup().get();
		assertShows(popup.getWindow().getDecorView(), picture, "Mina", "Wake up");

		popup.findViewById(R.id.buttonShow).performClick();
		Intent intent = shadowOf(popup).getNextStartedActivity();
		assertEquals(SimpleGame.class.getName(), intent.getComponent().getClassName());
		// isClick is 1 and groupno carries the input 7; both read 0 when the extra is missing.
		assertEquals(1, intent.getIntExtra("isClick", 0));
		assertEquals(7, intent.getIntExtra("groupno", 0));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void secondPopupReplacesTheFirstAndCloseCloses() {
		ActivityController<AwakePopupActivity> first = popup();
		AwakePopupActivity second = popup().get();
		// Creating the second popup finishes the first; destroying the first must then leave
		// mInstance pointing at the second.
		assertTrue(first.get().isFinishing());
		first.destroy();
		assertSame(second, AwakePopupActivity.mInstance);

		second.findViewById(R.id.buttonClose).performClick();
		assertTrue(second.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void chatToastShowsAtTheTop() {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		new ChatToast(GameRun.app()).showToast(picture, "Mina", "Hello");
		Toast toast = ShadowToast.getLatestToast();
		assertShows(toast.getView(), picture, "Mina", "Hello");
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, toast.getGravity());
		assertEquals(120, toast.getYOffset());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());

		// The text-only overload takes its duration from the caller.
		new ChatToast(GameRun.app()).showToast("Hello", Toast.LENGTH_LONG);
		toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals("", ((TextView) toast.getView().findViewById(R.id.textViewChat)).getText().toString());
	}
}
