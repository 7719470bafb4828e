// Stand-in for the Play Store's billing service: it sells the products that a run or test puts
// here, and answers unpaid unless a test's own call paid for the item.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StoreService extends Service {
	private static final Map<String, String[]> sProducts = new HashMap<String, String[]>();
	private static final HashSet<String> sPaid = new HashSet<String>();
	private static final Map<String, JSONObject> sOwned = new LinkedHashMap<String, JSONObject>();
	private static boolean sFailing = false;
	private static int sOrders = 0;

	public static void addProduct(String sku, String price, String currency) {
		sProducts.put(sku, new String[] { price, currency });
	}

	// Pays for the next purchase of the item. Only a test calls it.
	public static void markPaid(String sku) {
		sPaid.add(sku);
	}

	public static void setFailing(boolean failing) {
		sFailing = failing;
	}

	public static boolean owns(String sku) {
		for (JSONObject purchase : sOwned.values()) {
			if (sku.equals(purchase.optString("productId")))
				return true;
		}
		return false;
	}

	// The buy screen's step: a paid item becomes owned and its purchase data is returned, else null.
	static JSONObject buy(String sku, String packageName, String payload) {
		if (!sPaid.remove(sku))
			return null;
		String token = UUID.randomUUID().toString();
		Map<String, Object> purchase = new LinkedHashMap<String, Object>();
		purchase.put("orderId", "order." + (++sOrders));
		purchase.put("packageName", packageName);
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", payload);
		purchase.put("purchaseToken", token);
		sOwned.put(token, new JSONObject(purchase));
		return sOwned.get(token);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			// Each detail carries only productId, price, currency and type; the store's also has
			// title, description and the price in micros.
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
				if (sFailing)
					throw new RemoteException("The store failed the query");
				ArrayList<String> details = new ArrayList<String>();
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					String[] product = sProducts.get(sku);
					if (product == null)
						continue;
					Map<String, Object> detail = new LinkedHashMap<String, Object>();
					detail.put("productId", sku);
					detail.put("price", product[0]);
					detail.put("price_currency_code", product[1]);
					detail.put("type", "inapp");
					details.add(new JSONObject(detail).toString());
				}
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 0);
				answer.putStringArrayList("DETAILS_LIST", details);
				return answer;
			}

			// The apiVersion, packageName and type are ignored. An item already owned is offered
			// again, where the store answers 7.
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle answer = new Bundle();
				if (!sProducts.containsKey(sku)) {
					answer.putInt("RESPONSE_CODE", 4);
					return answer;
				}
				Intent buy = new Intent(StoreService.this, StoreBuyActivity.class);
				buy.putExtra("sku", sku);
				buy.putExtra("payload", developerPayload);
				answer.putInt("RESPONSE_CODE", 0);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreService.this, 0, buy,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return answer;
			}

			// The store also returns the SKU and signature lists and a continuation token; here
			// only the purchase data list comes back, all in one page.
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> purchases = new ArrayList<String>();
				for (JSONObject purchase : sOwned.values())
					purchases.add(purchase.toString());
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 0);
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
				return answer;
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return sOwned.remove(purchaseToken) != null ? 0 : 8;
			}
		};
	}
}
