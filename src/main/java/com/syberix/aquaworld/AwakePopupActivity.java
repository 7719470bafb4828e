/*
 * Shows a popup with a profile image, a name and a chat line, and it can appear over the lock
 * screen and wake the display. The caller fills the static input fields before starting it. Only
 * one popup stays open: a new one finishes the previous one. The Show button opens the game
 * activity with the group number, and both buttons close the popup.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welronia.R;

public class AwakePopupActivity extends Activity {
	/**
	 * These inputs are read only in onCreate, so they must be set before the activity starts, and
	 * later changes do not update an open popup.
	 */
	static public Bitmap mInputProfileBitmap;
	static public String mInputChatString;
	static public String mInputNameString;
	static public int mInputGroupNo;
	
	/**
	 * Points at the newest open popup, or is null once that popup is destroyed normally.
	 */
	public static AwakePopupActivity mInstance;
	boolean mDispearSilent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awake_popup);
		
		Log.i("msg", "awakePopupActivity-onCreate()");
		
		// 이전 객체는 없애준다.
		if (mInstance != null)
		{
			// The old popup's onDestroy runs after mInstance already points at this one, so the
			// flag keeps it from clearing that reference.
			mInstance.mDispearSilent = true;
			mInstance.finish();
		}
		mInstance = this;
		
        // These flags let the popup switch the screen on and show above the keyguard instead of
        // waiting for an unlock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
						        		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						        		WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		
		ImageButton buttonProfile = (ImageButton)findViewById(R.id.imageViewProfile);
		buttonProfile.setImageBitmap(mInputProfileBitmap);
		
		TextView textChat = (TextView)findViewById(R.id.textViewChat);
		textChat.setText(mInputChatString);
		
		TextView textName = (TextView)findViewById(R.id.textViewName);
		textName.setText(mInputNameString);

		
		
		Button buttonClose = (Button)findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener()
		{
	            public void onClick(View v) 
	            {
	            	AwakePopupActivity.this.finish();
	            }
		});
		
		
		Button buttonShow = (Button)findViewById(R.id.buttonShow);
		buttonShow.setOnClickListener(new View.OnClickListener()
		{
	            public void onClick(View v) 
	            {
	            	Intent intent = new Intent(AwakePopupActivity.this, SimpleGame.class);
					intent.putExtra("isClick", 1);
					// The extras tell the game the launch came from a tap and which group to open.
					intent.putExtra("groupno", mInputGroupNo);
					startActivityForResult(intent, 0);
					
					AwakePopupActivity.this.finish();
	            }
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A popup closed by its own buttons clears the shared reference, but one replaced by a
		// newer popup leaves it alone.
		if (mDispearSilent == false)
		{
			mInstance = null;
		}
	}
}
