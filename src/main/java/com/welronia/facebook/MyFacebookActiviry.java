/*
 * Runs a Facebook SDK login screen and relays its outcome to native code through the JNI methods
 * declared below. SpawnFromCocos sets static flags and starts the activity, and onCreate then
 * restores, creates or reuses the active session and either opens it or reports one that is
 * already open. SessionStatusCallback acts on the OPENED and CLOSED_LOGIN_FAILED states. An opened
 * session goes to setFacebookToken, which sends the token, fetches the current user and, on
 * success, starts the friend requests. The session and user live in static fields shared by every
 * instance, and friend lists reach native code as a Begin(count), per-entry, End sequence.
 */
package com.welronia.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronia.JNIFromCocos;
import com.welronia.R;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFacebookActiviry extends Activity {
	/**
	 * Joined with the access token in updateView and shown in the instructions text while the
	 * session is open.
	 */
	private static final String URL_PREFIX_FRIENDS = "https://graph.facebook.com/me/friends?access_token=";
	/**
	 * Optional listener given the user id after a successful me-request in setFacebookToken; when
	 * null, no listener is told.
	 */
	public static MyFacebookCallback m_myFacebookCallback = null;
	
	private Button buttonLoginLogout;
	/**
	 * The same instance is passed to every open and restore, added in onStart and removed in
	 * onStop, so all session state changes arrive in SessionStatusCallback.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private TextView textInstructionsOrLink;
	
	
	public static boolean	g_showInvite = false;
	/**
	 * When true, the activity finishes itself as soon as login succeeds or fails; SpawnFromCocos
	 * sets it before the activity starts.
	 */
	public static boolean	g_finish = true;
	/**
	 * Gate for OnFacebook: login results are forwarded to native code only once SpawnFromCocos has
	 * set this to true.
	 */
	public static boolean g_callbackToCocos = false;
	
	public static native void OnNativeFacebookAccessToken(String token);
	public static native void OnNativeFacebookGetProfilePicture();
	public static native void OnNativeFacebookLogin(String id, String first_name, String last_name);

	public static native void OnNaviveFacebookInviteBegin();	
	public static native void OnNaviveFacebookInvite(String id, String invitableName, String invitablePicture, String request);	
	public static native void OnNaviveFacebookInviteEnd();	
	public static native void OnNaviveFacebookInvitableFriendList(String id, String name, String pictureUrl);
	public static native void OnNaviveFacebookInvitableFriendListBegin(int count);
	public static native void OnNaviveFacebookInvitableFriendListEnd();
	public static native void OnNaviveFacebookFriendListBegin(int count);
	public static native void OnNaviveFacebookFriendList(String id, String name);
	public static native void OnNaviveFacebookFriendListEnd();
	public static native void OnNaviveFacebookFriendProfile(String id, byte[] array, int len);
	
	private String requestId;
	
	/**
	 * Base listener with empty bodies, so a subclass overrides only the events it needs.
	 */
	public static class MyFacebookCallback 
	{
		public void OnLogined(String id)
		{
		}
		
		public void OnLogouted()
		{
		}
	}
	

	/**
	 * Session last given to setFacebookToken, which the friend requests use. It is cleared on a
	 * failed login.
	 */
	public static Session g_Session = null;
	/**
	 * User from the latest me-request, or null if that request or the login failed.
	 */
	public static GraphUser g_graphUser = null;
	
	/**
	 * Sets the static flags before starting the activity, so the new instance reads them in
	 * onCreate and in the session callback. For example, finish=false keeps the screen open after
	 * login, showing the logout button.
	 */
	public static void SpawnFromCocos( Context context, boolean finish, boolean showInvite)
	{
		
		g_callbackToCocos = true;
		
		g_finish = finish;
		g_showInvite = showInvite;
		Log.d("facebook", "SpawnFromCocos");

		Intent intent = new Intent(context, MyFacebookActiviry.class );
		Log.d("JNITest", "SpawnFromCocos start activity");
		context.startActivity( intent);
		
		
		Log.d("JNITest", "SpawnFromCocos start activity 22");

	}
	public void OnProfileSet(Bitmap bitmap)
	{
		
	}
	/**
	 * Sends two independent asynchronous requests. Their callbacks can complete in either order,
	 * so native code receives two separate Begin/End sequences that may interleave.
	 */
	private void sendFriendRequest()
	{
	    
		Request.newMyFriendsRequest(g_Session, new Request.GraphUserListCallback() {

			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				// A failed request has no list: the game gets an empty one.
				if (users == null) {
					Log.e("facebook", "friendList failed: " + response);
					users = Collections.emptyList();
				}
				Log.d("facebook", "friendList(  "+users.size()+")");
				// The count passed to Begin matches the entries that follow: three users give
				// Begin(3), three entry calls and then End.
				OnNaviveFacebookFriendListBegin(users.size());
				for ( int  i = 0; i < users.size(); i++ )
				{
					Log.d("facebook", "friendList  "+users.get(i).getId()+"   "+users.get(i).getName());
					OnNaviveFacebookFriendList( users.get(i).getId(),  users.get(i).getName());
				}
				OnNaviveFacebookFriendListEnd();
			}
	    	
	    }).executeAsync();		
		
		
	    Request invitableFriendsRequest = new Request (g_Session,
	            "/me/invitable_friends",
	            null,
	            HttpMethod.GET,
	            new Request.Callback() {
	              @Override
	              public void onCompleted(Response response) {
	                Log.d("faceboo", response.toString());
	                // Records whether Begin has been sent, so the catch sends Begin(0) only when
	                // it is still needed and native code never sees an End without a Begin.
	                boolean begun = false;
	                try {
	                	// A null graph object makes this line throw, and the catch turns that into
	                	// an empty list.
	                	JSONObject json1 = response.getGraphObject().getInnerJSONObject();
	                
	                    Log.d("invitable Friend", "json1");
		                // Only logs the top-level keys of the response; the loop has no effect on
		                // what is sent.
		                Iterator<String> iter = json1.keys();                
		                while(iter.hasNext()) {
		                 String key = iter.next();    
		                 Log.d("invitable Friend", "key : " + key);
		                 
		                }
	                    // getJSONArray throws if data is missing or is not an array, before Begin
	                    // is sent, which gives Begin(0) and End.
	                    JSONArray json2 = json1.getJSONArray( "data" );
	                    Log.d("invitable Friend", "json2");
	                    OnNaviveFacebookInvitableFriendListBegin(json2.length());
	                    begun = true;
	                    for ( int i = 0; i < json2.length(); i++ )
	                    {
	                    	JSONObject k = json2.getJSONObject(i);
	                    	Log.d("invitable Friend", "json3");
	                    	// The id is required because getString throws when it is missing. For
	                    	// five entries with the third lacking an id, native code gets
	                    	// Begin(5), two entries and then End from the catch.
	                    	String id = k.getString("id");
	                    	Log.d("invitable Friend", "json4");
	                    	// A missing name or picture is sent as "", so every entry reaches the game.
	                    	String name = k.optString("name");
	                    	Log.d("invitable Friend", "json5");
	                    	JSONObject pictureJson = k.optJSONObject( "picture" );
	                    	Log.d("invitable Friend", "json6");
	                    	// The URL is read from picture.data.url.
	                    	// {"picture":{"data":{"url":"u"}}} gives "u", while {"picture":{}}
	                    	// stops here and gives "".
	                    	JSONObject pictureData = pictureJson != null ? pictureJson.optJSONObject( "data" ) : null;
	                    	Log.d("invitable Friend", "json7");
	                    	String url = pictureData != null ? pictureData.optString( "url" ) : "";
	                    	Log.d("invitable Friend", "json8");
	                    	Log.d("invitable Friend",id+name+url);
	                        OnNaviveFacebookInvitableFriendList( id, name, url);	                    	
	                    }
	                    OnNaviveFacebookInvitableFriendListEnd();
	                    
	                    Log.d("invitable Friend", "json1");
	                    
	                }catch (Exception e){
	                	// A failed request or entry still closes the list, as an empty one if it had not begun.
	                	Log.e("invitable Friend", response.toString(), e);
	                	if (!begun)
	                		OnNaviveFacebookInvitableFriendListBegin(0);
	                	OnNaviveFacebookInvitableFriendListEnd();
	                }
	              }
	            }  
	        );
	    invitableFriendsRequest.executeAsync();
	}	
	/**
	 * Sends the same invitable-friends request with the same callback logic as sendFriendRequest,
	 * but without the friends request.
	 */
	private void sendGetNotify()
	{

	    Request invitableFriendsRequest = new Request (g_Session,
	            "/me/invitable_friends",
	            null,
	            HttpMethod.GET,
	            new Request.Callback() {
	              @Override
	              public void onCompleted(Response response) {
	                Log.d("faceboo", response.toString());
	                boolean begun = false;
	                try {
	                	JSONObject json1 = response.getGraphObject().getInnerJSONObject();
	                
	                    Log.d("invitable Friend", "json1");
		                Iterator<String> iter = json1.keys();                
		                while(iter.hasNext()) {
		                 String key = iter.next();    
		                 Log.d("invitable Friend", "key : " + key);
		                 
		                }
	                    JSONArray json2 = json1.getJSONArray( "data" );
	                    Log.d("invitable Friend", "json2");
	                    OnNaviveFacebookInvitableFriendListBegin(json2.length());
	                    // Set right after Begin, so any later failure still ends the list without
	                    // sending a second Begin.
	                    begun = true;
	                    for ( int i = 0; i < json2.length(); i++ )
	                    {
	                    	JSONObject k = json2.getJSONObject(i);
	                    	Log.d("invitable Friend", "json3");
	                    	// getString throws on a missing id, and the catch then ends the list
	                    	// after the entries already sent.
	                    	String id = k.getString("id");
	                    	Log.d("invitable Friend", "json4");
	                    	// A missing name or picture is sent as "", so every entry reaches the game.
	                    	String name = k.optString("name");
	                    	Log.d("invitable Friend", "json5");
	                    	JSONObject pictureJson = k.optJSONObject( "picture" );
	                    	Log.d("invitable Friend", "json6");
	                    	JSONObject pictureData = pictureJson != null ? pictureJson.optJSONObject( "data" ) : null;
	                    	Log.d("invitable Friend", "json7");
	                    	String url = pictureData != null ? pictureData.optString( "url" ) : "";
	                    	Log.d("invitable Friend", "json8");
	                    	Log.d("invitable Friend",id+name+url);
	                        OnNaviveFacebookInvitableFriendList( id, name, url);	                    	
	                    }
	                    OnNaviveFacebookInvitableFriendListEnd();
	                    
	                    Log.d("invitable Friend", "json1");
	                    
	                }catch (Exception e){
	                	// A failed request or entry still closes the list, as an empty one if it had not begun.
	                	Log.e("invitable Friend", response.toString(), e);
	                	if (!begun)
	                		OnNaviveFacebookInvitableFriendListBegin(0);
	                	OnNaviveFacebookInvitableFriendListEnd();
	                }
	              }
	            }  
	        );
	    invitableFriendsRequest.executeAsync();
	}
	private void sendImageRequest(String user_id)
	{
		
	}
	private void sendImageRequestFriend(String friend_id)
	{
		
	}
	/**
	 * Requires an active session, which onCreate sets before calling this. A session that is
	 * neither opened nor closed is opened in place for reading. Any other session is replaced by
	 * openActiveSession, where true allows the login UI to appear.
	 */
	private void onClickLogin() {
		Session session = Session.getActiveSession();

		if (!session.isOpened() && !session.isClosed()) {
			Log.d("JNITest", "facebook login (1) "  );

			session.openForRead(new Session.OpenRequest(this)
					.setCallback(statusCallback));
		} 
		else 
		{
			Log.d("JNITest", "facebook login (2) "  );
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	private void onClickLogout() 
	{
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			// Also drops the cached token, so the next login cannot reuse it. The resulting state
			// change reaches the status callback, whose updateView switches the button back to
			// login.
			session.closeAndClearTokenInformation();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the session; without it, an open request started
		// here would never complete.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_activity);
		
		buttonLoginLogout = (Button) findViewById(R.id.buttonLoginLogout);
		textInstructionsOrLink = (TextView) findViewById(R.id.instructionsOrLink);

		Log.d("JNITest", "Facebookactivity Oncreate");
		
		// Three cases follow: no active session yet, a session already open, or a session that is
		// not open.
		Session session = Session.getActiveSession();
		if( session == null )
		{
			if (savedInstanceState != null) 
			{
				// Rebuilds a session stored by onSaveInstanceState when the activity is recreated.
				session = Session.restoreSession(JNIFromCocos.mContext, null, this.statusCallback, savedInstanceState);
				Log.d("JNITest", "facebook OnCreate 1!");
			}
			if(session == null)
			{
				session = new Session(this);
				Log.d("JNITest", "facebook OnCreate 2!");
			}
			
			Session.setActiveSession(session);
			// A session in CREATED_TOKEN_LOADED already has a cached token, so it is opened from
			// that token; any other state goes through onClickLogin.
			if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
			{
				Log.d("JNITest", "facebook OnCreate 3");
				session.openForRead(new Session.OpenRequest(JNIFromCocos.mActivity).setCallback(statusCallback));
			}
			else
			{
				onClickLogin();
			}
		}
		else if( session.isOpened() )
		{
			// Already logged in, so the result is reported at once instead of waiting for a state
			// change that will not come.
			setFacebookToken(session);
			Log.d("JNITest", "facebook activity finish");
			if ( g_finish )
			{
				finish();
			}
		}
		else
		{
			onClickLogin();
		}	
			
		updateView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restoreSession call in onCreate.
		Session.saveSession(Session.getActiveSession(), outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with removeCallback in onStop, so the callback is registered only while the
		// activity is started.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Each call installs a new click listener, replacing the previous one, so the button always
	 * matches the current session state.
	 */
	private void updateView() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			 
			textInstructionsOrLink.setText( URL_PREFIX_FRIENDS + session.getAccessToken());
			
			buttonLoginLogout.setText("logout");
			buttonLoginLogout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onClickLogout();
				}
			});
			
		} else {
			textInstructionsOrLink.setText("instruction");

			buttonLoginLogout.setText("login");
			buttonLoginLogout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onClickLogin();
				}
			});
		}
	}
	/**
	 * Three empty strings tell native code that the login or the user lookup failed.
	 */
	public void OnFacebook(String id, String first_name, String last_name)
	{
		Log.d("facebook", "MyFacebookActivity" + " facebookLogined" );
		if( g_callbackToCocos == false )
			return;

		OnNativeFacebookLogin(id, first_name, last_name);
	}
	public byte[] bitmapToByteArray( Bitmap bitmap ) 
	{
	    ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
	    // PNG is lossless, so the quality value of 100 has no effect on the output.
	    bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream) ;
	    byte[] byteArray = stream.toByteArray() ;
	    return byteArray ;
	}
    private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			updateView();
			
			Log.d("JNITest", "facebook state "+  state.toString() + " ");

			Log.d("JNITest", "facebook callback before-calljni  ");
			
			// Only OPENED and CLOSED_LOGIN_FAILED are acted on; any other state, such as OPENING
			// or CLOSED, only refreshes the view.
			if ( SessionState.OPENED == state )
			{
				setFacebookToken( session );
				Log.d("JNITest", "facebook activity finish");
				if ( g_finish )
				{
					finish();
				}
			}
			else if ( SessionState.CLOSED_LOGIN_FAILED == state )
			{
				// Shared state is cleared before native code is told of the failure, so later
				// friend requests cannot use a stale session.
				g_Session = null;
				g_graphUser = null;
				OnFacebook("", "", "");
				Log.d("JNITest", "facebook activity finish");
				if ( g_finish )
				{
					finish();
				}
			}
			
			Log.d("JNITest", "facebook callback  " );
	        Log.d("JNITest", "facebook callback after-calljni  "  );

			
		}
	}

	/**
	 * Stores the session and sends its token right away, then fetches the user asynchronously. A
	 * null session clears the user and reports failure.
	 */
	public void setFacebookToken(Session session) 
	{
		g_Session = session;
		if ( session != null )
		{
			OnNativeFacebookAccessToken(session.getAccessToken());   
			Request.newMeRequest(session, new Request.GraphUserCallback() {
	
				@Override
				public void onCompleted(GraphUser user, Response response) {
					g_graphUser = user;
					if ( user == null )
					{
						OnFacebook("", "", "");	
					}
					else
					{
						OnFacebook(user.getId(), user.getFirstName(), user.getLastName());
						// Native code is told of the login before the profile-picture hook, the
						// listener and the friend requests run, all in this order.
						OnNativeFacebookGetProfilePicture();
						if ( m_myFacebookCallback != null )
						{
							m_myFacebookCallback.OnLogined( user.getId() );
						}
						// Started only after a user is returned, since both requests use
						// g_Session, which was set above.
						sendFriendRequest();
					}
				}
			}).executeAsync();
		} 
		else 
		{
			g_graphUser = null;
			OnFacebook("", "", "");
		}
	}
}
