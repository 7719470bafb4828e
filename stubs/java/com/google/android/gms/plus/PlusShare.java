// Stand-in for Google Play services (Google+ sharing): builds a plain share intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.extra.CONTENT_URL";

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mIntent.putExtra(EXTRA_CONTENT_URL, uri);
			return this;
		}

		public Intent getIntent() {
			return mIntent;
		}
	}
}
