/*
 * Bridges a native game layer to the in-app billing service. Once checkInit has stored the
 * activity and GL view, a Handler runnable asks the native InappCheckCommand for work every 50 ms.
 * Command 1 binds a temporary billing connection, consumes owned items, launches a purchase flow
 * and reports back through InappSetComplete. Command 2 binds another connection, queries prices
 * for a fixed SKU list and sends them back through InappSetPriceBegin, InappSetPrice and
 * InappSetPriceEnd. The static resumeMode and clearResumeMode flags allow one purchase at a time
 * and restore continuous rendering on the next poll after it ends, while the activity half binds
 * its own connection in onCreate and buys m_item from a button.
 */
package com.syberix.aquaworld;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;
import com.welronia.R;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class InAppBillHelper extends Activity {

	/**
	 * Filled by mServiceConn once the bind started in onCreate connects, and set back to null on
	 * disconnect; Buy and the setup callback read it, so they see null until the connection is up.
	 */
	IInAppBillingService mService;

	/**
	 * Product id bought when the activity's button is pressed; nothing in this class assigns it.
	 */
	public static String m_item = null;
	/**
	 * Set to 1 and then 2 while a buy command is handled, and to 2 for a price-list command;
	 * nothing here reads it back.
	 */
	public static int m_command = 0;
	
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	/**
	 * Loaded from the inapp_hash string resource in checkInit and handed to every IabHelper;
	 * onCreate uses whatever value is held when it runs.
	 */
	static String base64EncodedPublicKeyFromGoogle = "";

	IabHelper mHelper;

	/**
	 * Makes checkInit run once per process; later calls return before touching the activity, view
	 * or handler.
	 */
	private static boolean bInited = false;
	static Activity mActivity = null;
	static GLSurfaceView mGlView = null;

	/**
	 * Must run on a thread with a Looper, since it creates the Handler that drives polling; the
	 * runnable and the code it starts run on that thread.
	 */
	public static void checkInit(Activity activity, GLSurfaceView glView)
	{
		if(bInited)
			return;

		bInited = true;

		mActivity = activity;
		mGlView = glView;
		base64EncodedPublicKeyFromGoogle = mActivity.getResources().getString(R.string.inapp_hash);
		// Polls the native side every 50 ms for purchase (1) and price list (2) commands
		mRunnable = new Runnable()
		{
			int process()
			{
				// Asks native code for its pending command: 1 buys, 2 fetches prices, and any
				// other value does nothing here and is handed back to run.
				int result = InappCheckCommand();
				// A buy command is ignored while resumeMode is 1, so only one purchase runs until
				// run resets the lock after clearResumeMode is set.
				if(result == 1 && resumeMode == 0)
				{
					m_command = 1;
					final String id_item = InappCheckCommandPara1();
					
					Log.i("INAPP", "BuyItem 1");
					// Rendering switches to on-demand while the purchase runs; run restores
					// continuous rendering once the purchase ends.
					mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					mGlView.destroyDrawingCache();

					resumeMode = 1;
					
					// Each buy gets its own connection, which is never unbound here; a disconnect
					// also counts as the end of the purchase.
					ServiceConnection mTempService = new ServiceConnection() {
						@Override
						public void onServiceDisconnected(ComponentName name) {
							Log.i("INAPP", "BuyItem 1 - Disconnect");
							clearResumeMode = 1;
						}

						@Override
						public void onServiceConnected(ComponentName name, 
								IBinder service) {
							Log.i("INAPP", "BuyItem 1 -Connected");
							mServiceTemp = IInAppBillingService.Stub.asInterface(service);

							IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
								public void onIabPurchaseFinished(IabResult result,Purchase purchase) 
								{
									// Only raises the flag; run releases the purchase lock and
									// resumes rendering on its next tick.
									clearResumeMode = 1;
									Log.i("INAPP", "BuyItem Complete item:" + id_item + " result:" + result.getResponse() + " message:" + result.getMessage());
									String token = "";
									long purchaseTime = 0;
									int purchaseState = 0;
									String orderId = "";
									try
									{
										if(purchase != null)
										{
											token = purchase.getToken();
											purchaseTime = purchase.getPurchaseTime();
											purchaseState = purchase.getPurchaseState();
										}
										// The value sent as the order id is the purchase time
										// formatted as yyyy-MM-dd HH:mm:ss; with no purchase,
										// purchaseTime stays 0 and the epoch instant is formatted
										// in the device time zone, and any exception leaves it as
										// the empty string.
										SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);  
										orderId = dateFormat.format(new Date(purchaseTime));   
									}
									catch(Exception e)
									{

									}
									InappSetComplete(id_item, result.getResponse(), result.getMessage(), orderId, purchaseState, token);
									
									// Clearing these makes onActivityResultt stop forwarding
									// results once the purchase has been reported.
									mTempHelper = null;
									mServiceTemp = null;
								}
							};
							try
							{
								// API version 3 buy-intent request; its bundle only serves to
								// check that a BUY_INTENT exists before the helper runs its own
								// flow with request code 1001.
								Bundle purchasebundle = mServiceTemp.getBuyIntent(3, mActivity.getPackageName(),id_item, "inapp", "test");
								if( purchasebundle.getParcelable("BUY_INTENT") != null)
								{
									Log.i("INAPP", "BuyItem 1 - Flow");
									mTempHelper.launchPurchaseFlow(mActivity, id_item, 1001, mPurchaseFinishedListener, "test");
								}
								else
								{
									Log.i("INAPP", "BuyItem 1 - Else");
									// With no buy intent no flow starts, so the lock is released
									// without any call to InappSetComplete.
									clearResumeMode = 1;
								}
							}
							catch(Exception e)
							{
								Log.i("INAPP", "BuyItem 1 - Exception");
								e.printStackTrace();
								clearResumeMode = 1;
							}
						}
					};


					m_command = 2;
					// The helper is created and its setup started before the bind; on setup
					// success, owned items are consumed through mServiceTemp, the binder stored by
					// mTempService's onServiceConnected.
					mTempHelper = new IabHelper(mActivity, base64EncodedPublicKeyFromGoogle);
					mTempHelper.enableDebugLogging(true);

					mTempHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) 
						{
							if (!result.isSuccess()) 
							{
								Log.i("INAPP", "BuyItem 1 - Finished Fail");
							}
							else
							{
								Log.i("INAPP", "BuyItem 1 - Finished Success");
								 AlreadyPurchaseItems(mServiceTemp);
							}
						}
					});
					// The purchase itself starts only when the connection callback above fires.
					mActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), mTempService, Context.BIND_AUTO_CREATE);
									
				}
				else if(result == 2)
				{
					Log.i("INAPP", "GetLIst 1");
					

					// A new connection is made for every price command and never unbound here; its
					// callback does all the querying.
					ServiceConnection mPriceListService = new ServiceConnection() {
						@Override
						public void onServiceDisconnected(ComponentName name) {
							Log.i("INAPP", "GetLIst 1 - Disconnect");
						}

						@Override
						public void onServiceConnected(ComponentName name, 
								IBinder service) {
							Log.i("INAPP", "GetLIst 1 -Connected");
							IInAppBillingService aService = IInAppBillingService.Stub.asInterface(service);

							Log.i("INAPP", "GetLIst 1 ------");
				             // Fixed SKU list; prices for any other product id are never
				             // requested.
				             ArrayList<String> skuList = new ArrayList<String>() ;
				             skuList.add("diamond");
				             skuList.add("diamond1");
				             skuList.add("diamond2");
				             skuList.add("diamond3");
				             skuList.add("diamond4");
				             skuList.add("diamond1010");
				             skuList.add("diamond10heart10");
				             skuList.add("life_unlimit");
				             skuList.add("life_unlimit_24");
				             skuList.add("pearl_boss_package");
				             skuList.add("diamond_spinwheel");
				             
				             Bundle querySkus = new Bundle();
				             querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				             try
				             {
								 Log.i("INAPP", "GetLIst 2");
	
				            	 Bundle skuDetails = aService.getSkuDetails(3, mActivity.getPackageName(), "inapp", querySkus);
					             int response = skuDetails.getInt("RESPONSE_CODE");
					             
							     Log.i("INAPP", "Response " + response);
							     // Begin and End bracket the prices even when the response code is
							     // nonzero, so native code then gets an empty list; an exception,
							     // such as a missing JSON field, skips End and reports
							     // InappGetPriceFail(9999) instead.
							     InappSetPriceBegin();
					             if (response == 0) 
					                 {
					                     ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
					                     
					                    for (String thisResponse : responseList) 
					                    {
					                       JSONObject object = new JSONObject(thisResponse);
					                       String id = object.getString("productId");
					                       String price = object.getString("price");
					                       String currency  = object.getString("price_currency_code");

					                       InappSetPrice(id, price, currency);
										    Log.i("INAPP", "id " + id + " price " + price + " price_currency_code " + currency);
					                    }
					                }
					            	InappSetPriceEnd();
				             }
				             catch(Exception e2)
				             {
				            	 InappGetPriceFail(9999);
				             }
							 Log.i("INAPP", "GetLIst 3");
						}
					};

					m_command = 2;
					mActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), mPriceListService, Context.BIND_AUTO_CREATE);
				}
				// Returned so run keeps draining commands while the value is positive.
				return result;
			}

			@Override
            public void run() {
				// Purchase callbacks only set this flag; resetting resumeMode and rendering
				// happens here on the handler thread.
				if(clearResumeMode == 1)
				{
	    			clearResumeMode = 0;
	    			Log.i("INAPP", "Count " + String.valueOf(resumeMode));
	    			resumeMode = 0;
					mGlView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); 
				}
				// Handles every queued command in one tick, stopping at the first zero or negative
				// result.
				while(true)
				{
					int ret_code = process();
					if(ret_code <= 0)
						break;
				}

    			// Reschedules itself on every tick; nothing removes the callback.
    			mHandler.postDelayed(this, 50);
			}
		};

		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, 50);
	}

	/**
	 * Set only for the length of one purchase; onActivityResultt forwards results to it while it
	 * is non-null.
	 */
	static IabHelper mTempHelper;
	static IInAppBillingService mServiceTemp;
	static Handler mHandler;
	static Runnable mRunnable;
	
	public native static int InappCheckCommand();
	public native static String InappCheckCommandPara1();
	public native static int InappSetPriceBegin();
	public native static int InappSetPrice(String id, String price, String currency);
	public native static int InappSetPriceEnd();
	public native static int InappGetPriceFail(int reason);

	public native static int InappSetComplete(String id, int errcode, String errmsg, String orderid, int state, String token);

	 /**
	  * 1 while a purchase is in progress; run sets it back to 0 after clearResumeMode has been
	  * raised.
	  */
	 static int resumeMode = 0;
	 static int clearResumeMode = 0;
	 
	/**
	 * Static hook for the host activity's result handling: returns true only when the temporary
	 * purchase helper exists and claims the request, so the caller can fall through otherwise.
	 */
	protected static boolean onActivityResultt(int requestCode, int resultCode, android.content.Intent data) 
	{
		if (mTempHelper != null)
		{
			Log.d("InApp", "onActivityResult(" + requestCode + "," +resultCode + "," +data);
			if (mTempHelper.handleActivityResult(requestCode, resultCode, data))
			{
				Log.d("InApp", "onActivityResult handled by IABUtil.");
				return true;
			}
		}
		return false;
	}

	/**
	 * Consumes every owned inapp item so it can be bought again; a null service, a failed call or
	 * bad JSON throws, is caught and printed, and stops at that item, while a nonzero response
	 * code consumes nothing.
	 */
	public static void AlreadyPurchaseItems(IInAppBillingService aService)
	{
         // Get the list of purchased items and consume each of them
		 try
		 {
	         Bundle ownedItems = aService.getPurchases(3, mActivity.getPackageName(), "inapp", null);
	         int response = ownedItems.getInt("RESPONSE_CODE");
	
	         if(response ==0) 
	         {
                ArrayList<String>  ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                String[] s_nToken = new String[ownedSkus.size()];
                for (int i=0;i<ownedSkus.size(); ++i)
                {
                    String purchaseData = ownedSkus.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    String sign = jo.getString("purchaseToken");
                    s_nToken[i] = sign;
                    aService.consumePurchase(3,  mActivity.getPackageName(), s_nToken[i]);
                }
	         }
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	 }

	/**
	 * Activity-side purchase through mService and mHelper from onCreate; an exception is printed
	 * and a missing BUY_INTENT is ignored, and in both cases nothing is reported to native code.
	 */
	public void Buy(final String id_item)
	{
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
			{
				public void onIabPurchaseFinished(IabResult result,Purchase purchase) 
				{
					String token = "";
					long purchaseTime = 0;
					int purchaseState = 0;
					String orderId = "";
					try
					{
						if(purchase != null)
						{
							token = purchase.getToken();
							purchaseTime = purchase.getPurchaseTime();
							purchaseState = purchase.getPurchaseState();
						}
						
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);  
						orderId = dateFormat.format(new Date(purchaseTime));   
					}
					catch(Exception e)
					{

					}
					InappSetComplete(id_item, result.getResponse(), result.getMessage(), orderId, purchaseState, token);
				}
			};
		try
		{
			Bundle purchasebundle = mService.getBuyIntent(3, this.getPackageName(),id_item, "inapp", "test");
			if( purchasebundle.getParcelable("BUY_INTENT") != null)
			{
				mHelper.launchPurchaseFlow(this, id_item, 1001, mPurchaseFinishedListener, "test");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inapp);

		// Binds the activity's own connection, which onDestroy unbinds.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), mServiceConn, Context.BIND_AUTO_CREATE);

		mHelper = new IabHelper(this, base64EncodedPublicKeyFromGoogle);
		
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				result.isSuccess();
				// Owned items are consumed whether or not setup succeeded
				AlreadyPurchaseItems(mService);
			}
		});

		Button m_btnBuy = (Button)findViewById(R.id.buttonBuy);
        m_btnBuy.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Log.i("onClick", "ClickBuy");
				Buy( m_item);
			}
		});
	}

	/**
	 * Every result goes to mHelper whether or not it handles the request code, and super is not
	 * called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	 @Override
	public void onDestroy() {
	  super.onDestroy();
	  if (mServiceConn != null) {
	   unbindService(mServiceConn);
	  }
	 }

}
