/*
 * Dialog with one text field that starts with mDefaultString and sends one string to native code
 * through EnterComment. OK sends the edited text and Cancel sends the default unchanged. Both
 * buttons then close the dialog. A caller must set mDefaultString before starting it.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welronia.R;

public class CommentBoxActivity extends Activity {

	public static native int EnterComment(String comment);
	/**
	 * Read once in onCreate and again when Cancel is pressed, so a change while the dialog is open
	 * affects only the Cancel path.
	 */
	public static String mDefaultString;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_comment_box);
		
		
		Button buttonOK = (Button)findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
	            public void onClick(View v) 
	            {
	            	// The text is read when OK is pressed, so edits made up to that moment are
	            	// sent.
	            	EditText editText = (EditText)findViewById(R.id.textCoupon);  
	            	String comment = editText.getText().toString();
	            	Log.i("Coupon", "CouponNumber:" + comment);
	            	EnterComment(comment);
	            	
	            	CommentBoxActivity.this.finish();
	            }
		});

		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
	            public void onClick(View v) 
	            {
	            	
	            	//cancel이면 default로 보냄
	            	EnterComment(mDefaultString);
	            	
	            	CommentBoxActivity.this.finish();
	            }
		});
		
		// default로 setting
		EditText editText = (EditText)findViewById(R.id.textCoupon);
		editText.setText(mDefaultString);
		
	}
}
