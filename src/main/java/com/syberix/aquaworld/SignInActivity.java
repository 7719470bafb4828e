package com.syberix.aquaworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * Connects to Google+ and reports the signed-in user to {@link #mListener}.
 */
public class SignInActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

	// Request code to use when launching the resolution activity
	private static final int REQUEST_CODE_SIGN_IN = 1;
	/**
	 * Result code for the Play services error dialog. onActivityResult handles it the same way as
	 * REQUEST_CODE_SIGN_IN.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	// Id of the Google Play services error dialog
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	// Tag for the logger
	private static final String TAG = "SignInActivity";

	// A flag to stop multiple dialogues appearing for the user
	private boolean mIntentInProgress;

	private TextView mSignInStatus;
	private GoogleApiClient mGoogleApiClient;
	private boolean mSignInClicked;

	private View mSignOutButton;
	private View mRevokeAccessButton;
	private ConnectionResult mConnectionResult;

	/**
	 * Must be assigned before this activity starts. Every exit path calls it without a null check.
	 */
	public static SignInListener mListener = null;
	

	/**
	 * Callbacks run on the UI thread that owns this activity. The friend list arrives as one
	 * onFriendListBegin with the count, then one onFriendList per person, then onFriendListEnd.
	 */
	public interface SignInListener {
		public void onSignInSucceeded(String id, String displayName, String imageURL, String email, String country);
		public void onFriendListBegin(int count);
		public void onFriendList(String displayName, String imageURL);
		public void onFriendListEnd();
		public void onSignInFailed();
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//
	// Life Cycle
	//
	////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d("SignIn", "onCreate 1");
		super.onCreate(savedInstanceState);
		Log.d("SignIn", "onCreate 2");
		setContentView(com.welronia.R.layout.sign_in_activity);
		Log.d("SignIn", "onCreate 3");

		new Plus.PlusOptions.Builder()
				.addActivityTypes("http://schemas.google.com/AddActivity")
				.build();

		// Requests the login scope plus the activity types in MomentUtil.ACTIONS. Every connection
		// outcome is routed back to this activity.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(
						Plus.API,
						Plus.PlusOptions
								.builder()
								.addActivityTypes(
										MomentUtil.ACTIONS).build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		Log.d("SignIn", "onCreate 4");
		mSignInStatus = (TextView) findViewById(com.welronia.R.id.sign_in_status);

		Log.d("SignIn", "onCreate 5");
		Log.d("SignIn", "onCreate 6");

		Log.d("SignIn", "onCreate 7");
		mSignOutButton = findViewById(com.welronia.R.id.sign_out_button);
		Log.d("SignIn", "onCreate 8");
		mSignOutButton.setOnClickListener(this);
		Log.d("SignIn", "onCreate 8");
		mRevokeAccessButton = findViewById(com.welronia.R.id.revoke_access_button);
		Log.d("SignIn", "onCreate 9");
		mRevokeAccessButton.setOnClickListener(this);

		// Switch between the profile and login scopes by rebuilding and
		// reconnecting the client.
		ToggleButton toggleButton = (ToggleButton) findViewById(com.welronia.R.id.scope_selection_toggle);
		// The old client is disconnected before its reference is replaced. onStop only disconnects
		// the current client, so a replaced client that was still connected could no longer be
		// reached. Checked uses the profile scope with no activity types; unchecked restores the
		// login configuration.
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mGoogleApiClient.disconnect();
							mGoogleApiClient = new GoogleApiClient.Builder(
									SignInActivity.this)
									.addApi(Plus.API)
									.addScope(Plus.SCOPE_PLUS_PROFILE)
									.addConnectionCallbacks(SignInActivity.this)
									.addOnConnectionFailedListener(
											SignInActivity.this).build();
							mGoogleApiClient.connect();
						} else {
							mGoogleApiClient.disconnect();
							Plus.PlusOptions o = Plus.PlusOptions.builder()
									.addActivityTypes(MomentUtil.ACTIONS)
									.build();
							mGoogleApiClient = new GoogleApiClient.Builder(
									SignInActivity.this)
									.addApi(Plus.API, o)
									.addScope(Plus.SCOPE_PLUS_LOGIN)
									.addConnectionCallbacks(SignInActivity.this)
									.addOnConnectionFailedListener(
											SignInActivity.this).build();
							mGoogleApiClient.connect();
						}
					}
				});

		Log.d("SignIn", "onCreate 10");

		Log.d("SignIn", "onCreate 11");
	}

	@Override
	public void onStart() {
		super.onStart();
		// The connection is paired with the visible lifetime: connect here, disconnect in onStop.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//
	// UI and Callback
	//
	////////////////////////////////////////////////////////////////////////////////////////

	private void updateButtons(boolean validSignIn) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Once the connection to Google Play Services is established, report the
	 * signed-in user to the listener and close this activity.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		updateButtons(true);
		mSignInClicked = false;

		// Both read from the client, so they must run while the client is connected and before
		// finish. The people list arrives later, through LoadPersonCallback.
		Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(new LoadPersonCallback());
		runSuccessCallback();
		finish();
	}

	/**
	 * Create the error dialog shown when Google Play Services is unavailable.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		// Returns null when Play services are available, so no dialog is built in that case.
		case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			int errorCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (errorCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
					// The result of this dialog comes back to onActivityResult with
					// REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES.
					return GooglePlayServicesUtil.getErrorDialog(errorCode,
							this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
				} else {
					return new AlertDialog.Builder(this)
							.setMessage(com.welronia.R.string.plus_generic_error)
							.setCancelable(true).create();
				}
			} else {
				return null;
			}
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * An earlier connection failed, and we're now receiving the result of the
	 * resolution attempt by Google Play services.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

		if (requestCode == REQUEST_CODE_SIGN_IN
				|| requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			// Cleared first so that a later connection failure can start a new resolution.
			mIntentInProgress = false;

			if (responseCode == RESULT_OK) {
				// Connects only if the client is idle, so an attempt already under way is not
				// restarted.
				if (!mGoogleApiClient.isConnected()
						&& !mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			} else {
				// Any result other than RESULT_OK, including the user backing out, ends sign-in as
				// a failure.
				mSignInClicked = false;
				mListener.onSignInFailed();
				finish();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mListener.onSignInFailed();
		finish();
	}

	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		switch (peopleData.getStatus().getStatusCode()) {
		case CommonStatusCodes.SUCCESS:
			break;
		// Disconnecting and connecting again sends the client back through sign-in, so onConnected
		// or onConnectionFailed follows.
		case CommonStatusCodes.SIGN_IN_REQUIRED:
	        mGoogleApiClient.disconnect();
	        mGoogleApiClient.connect();
	        break;
		default:
			Log.e(TAG, "Error when listing people: " + peopleData.getStatus());
			break;
		}

	}

	////////////////////////////////////////////////////////////////////////////////////////
	//
	// Connection Resolution
	//
	////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only the first failure starts a resolution. A failure while a resolution is showing
		// reports sign-in failure, and the activity stays open.
		if (!mIntentInProgress) {
			// Stored before resolveSignInError, which reads it.
			mConnectionResult = result;
			resolveSignInError();
			updateButtons(false);
		} else {
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Invoked when the client becomes disconnected.
		mSignInStatus.setText(com.welronia.R.string.loading_status);
		mGoogleApiClient.connect();
		updateButtons(false);

		// onConnected already reported the sign-in, so the lost connection is not reported again.
		finish();
	}

	/**
	 * A helper method to flip the mIntentInProgress flag and start the resolution
	 * of the ConnectionResult from the failed connect() call.
	 */
	private void resolveSignInError() {
		// When the result has no resolution, sign-in fails and the activity closes.
		if (mConnectionResult.hasResolution()) {
			try {
				// Set before starting the resolution so that a failure arriving meanwhile takes
				// the other branch in onConnectionFailed.
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this,
						REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. Return to the
				// default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
				Log.w(TAG,
						"Error sending the resolution Intent, connect() again.");
			}
		} else {
			mListener.onSignInFailed();
			finish();
		}
	}

	private void handleResult(int responseCode) {
		if (responseCode == RESULT_OK) {
			// Continue connecting in case the user was disconnected while the
			// authorisation dialogue was presented.
			if (!mGoogleApiClient.isConnecting()
					&& !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
		} else {
			Log.e(TAG, "Unable to sign the user in.");
			finish();
		}
	}

	/**
	 * Report the current user's id, display name, image URL and account name
	 * to the listener.
	 */
	void runSuccessCallback() {

		// Precondition: the client is connected. A null person gives "unknownid" and
		// "unknownname". A null account name or image URL becomes "". The last argument is always
		// "".
		Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		
		String id = person != null ? person.getId() : "unknownid";
		String displayName = person != null ? person.getDisplayName() : "unknownname";
		String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
		if ( email == null )
			email = "";
		
		Person.Image image = person != null ? person.getImage() : null;
		String imageURL = image != null ? image.getUrl() : null;
		if ( imageURL == null )
			imageURL = "";

		mListener.onSignInSucceeded(id, displayName, imageURL, email, "");
	}

	/**
	 * On a failed status the listener gets no friend list calls at all, not even onFriendListEnd.
	 * The outcome is only logged and toasted.
	 */
	private class LoadPersonCallback implements
			ResultCallback<People.LoadPeopleResult> {

		@Override
		public void onResult(People.LoadPeopleResult peopleData) {
			if (peopleData.getStatus().isSuccess()) {

				PersonBuffer personBuffer = peopleData.getPersonBuffer();
				Log.d(TAG, "" + personBuffer.getCount());

				mListener.onFriendListBegin(personBuffer.getCount());
				
				for (Person person : personBuffer) {
					Log.d(TAG, person.getId());
					Log.d(TAG, "" + person.getDisplayName());

					String name = person.getDisplayName();
					Person.Image image = person.getImage();
					String imageURL = image != null ? image.getUrl() : null;
					// Null values become "" so the listener never receives null.
					if (name == null) {
						name = "";
					}
					if (imageURL == null) {
						imageURL = "";
					}
					
					mListener.onFriendList(name, imageURL);
				}
				
				mListener.onFriendListEnd();

				// Closed after onFriendListEnd, so the Person objects from this buffer must not be
				// used after the listener returns.
				personBuffer.close();

				Toast.makeText(SignInActivity.this, "FriendListCallback",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.e(TAG, peopleData.getStatus().toString());
				Toast.makeText(SignInActivity.this, "FriendListCallback -- Fail",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation counts as abandoning sign-in and is reported as a failure.
			finish();
			mListener.onSignInFailed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
