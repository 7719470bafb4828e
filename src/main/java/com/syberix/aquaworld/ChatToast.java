/*
 * Toast that shows the chat layout near the top centre of the screen, either filled with a profile
 * image, name and chat text or as inflated, for a given duration. Both overloads inflate the
 * layout and hand it to one private helper. That helper places the view, sets the duration and
 * shows the toast.
 */
package com.syberix.aquaworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.R;

public class ChatToast extends Toast {
	
	Context mContext = null;
	
	public ChatToast(Context context) {
		super(context);
		
		mContext = context;
	}
	
	private void show(Toast toast, View v, int duration) {
		// The 60 dp offset is scaled by the screen density into pixels, so a density of 2.0 gives
		// 120.
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,
	            0, (int)(60.0f*mContext.getResources().getDisplayMetrics().density));
		toast.setDuration(duration);
		toast.setView(v);
		toast.show();
	}
	
	public void showToast(Bitmap bitmap, String name, String chatText) {
		final LayoutInflater vi = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// No parent is given, so the toast window owns the inflated view.
		View v = vi.inflate(R.layout.toast_chat, null);
		
		ImageButton imageViewProfile = (ImageButton)v.findViewById(R.id.imageViewProfile);
		// A null bitmap leaves whatever image the layout itself defines.
		if (bitmap != null)
		{
			imageViewProfile.setImageBitmap(bitmap);
		}
		
		TextView textViewChat = (TextView)v.findViewById(R.id.textViewChat);
		textViewChat.setText(chatText);
		
		TextView textViewName = (TextView)v.findViewById(R.id.textViewName);
		textViewName.setText(name);
		
		// Passes the toast itself, so each call replaces the view this toast shows.
		show(this, v, Toast.LENGTH_SHORT);
	}
	
	/**
	 * iDuration goes straight to setDuration, which takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public void showToast(String str, int iDuration) {
		
		final LayoutInflater vi = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = vi.inflate(R.layout.toast_chat, null);
		
		
		show(this, view, iDuration);
	}
}
