// Stand-in for the Play Store's buy screen: the user cancels unless a test paid for the item.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class StoreBuyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject purchase = StoreService.buy(getIntent().getStringExtra("sku"), getPackageName(),
				getIntent().getStringExtra("payload"));
		Intent data = new Intent();
		if (purchase == null) {
			data.putExtra("RESPONSE_CODE", 1);
			setResult(RESULT_CANCELED, data);
		} else {
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
			// The store signs this data with the app's key; this stub sends no signature.
			data.putExtra("INAPP_DATA_SIGNATURE", "");
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
