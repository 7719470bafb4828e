/*
 * Lets native code open a coupon-entry dialog and receive the code the user types. checkInit
 * starts a 50 ms polling loop once per process, and each tick asks GetCouponCommand whether to
 * open the dialog. A return of 1 starts this activity from the stored activity. In the dialog, OK
 * passes the typed text to EnterCouponNumber and closes it, while Cancel closes it without calling
 * native code.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welronia.R;

public class CouponActivity extends Activity {

	public static native int EnterCouponNumber(String couponNumber);
	public static native int GetCouponCommand();
	
	static private Runnable mRunnable;
	private static Handler mHandler;
	
	
	/**
	 * Because the flag never resets, later calls are ignored and mActivity stays the first
	 * activity passed in.
	 */
	private static boolean		bInited = false;
	static private Activity		mActivity = null;
	static public void checkInit(Activity activity)
	{
		if (bInited == false)
		{
			bInited = true;
			mActivity = activity;
			
			// Polls the native side for a request to open the coupon dialog
			mRunnable = new Runnable()
			{
				public void run()
				{
					int nRet = GetCouponCommand();
					// Any value other than 1 opens nothing, and the loop just waits for the next
					// tick.
					if (nRet == 1)
					{
						Intent intent = new Intent(mActivity, CouponActivity.class);
						mActivity.startActivity(intent);
					}
					
					// Re-posting on every tick keeps polling for the life of the Handler's looper.
					mHandler.postDelayed(mRunnable, 50);
				}
			};
			// The Handler binds to the caller's Looper, so checkInit must run on a thread that has
			// one.
			mHandler = new Handler();
			mHandler.postDelayed(mRunnable, 50);
		}
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_coupon);
		
		Button buttonOK = (Button)findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
	            public void onClick(View v) 
	            {
	            	EditText editText = (EditText)findViewById(R.id.textCoupon);  
	            	// The text is passed exactly as typed, so an empty field sends an empty
	            	// string.
	            	String couponNumber = editText.getText().toString();
	            	Log.i("Coupon", "CouponNumber:" + couponNumber);
	            	EnterCouponNumber(couponNumber);
	            	
	            	CouponActivity.this.finish();
	            }
		});

		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
	            public void onClick(View v) 
	            {
	            	CouponActivity.this.finish();
	            }
		});
		
	}
}
