/*
 * Signs the user out of Google+ by connecting a Google API client with the Plus API and login
 * scope, then clearing the default account once the connection comes up. The client is built in
 * onCreate, connected in onStart and disconnected in onStop, so each time the activity becomes
 * visible a new connection attempt begins. onConnected clears the account, disconnects, reports
 * success to the static listener and finishes. A connection failure also finishes with a success
 * report, while a cancelled dialog, a non-OK resolution result or the Up button report failure.
 * The caller must set the static listener before starting the activity, because these outcome
 * paths call it directly.
 */
package com.syberix.aquaworld;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

/**
 * Connects to Google+, clears the default account and reports the sign-out
 * to {@link #mListener}.
 */
public class SignOutActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

	// Request code to use when launching the resolution activity
	private static final int REQUEST_CODE_SIGN_IN = 1;
	/**
	 * Given to the Play services error dialog, so onActivityResult handles its result the same way
	 * as a sign-in resolution.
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
	 * Static, so the caller sets it before launching the activity and it outlives any single
	 * instance.
	 */
	public static SignOutListener mListener = null;
	public static int command = 0;

	/**
	 * Each outcome path reports through one of these two methods and then finishes the activity.
	 */
	public interface SignOutListener {
		public void onSignOutSucceeded();
		public void onSignOutFailed();
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//
	// Life Cycle
	//
	////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Reuses the sign-in layout; the ids looked up below must exist in it, or findViewById
		// returns null and the setOnClickListener calls throw.
		setContentView(com.welronia.R.layout.sign_in_activity);

		// Other methods read this field each time they need the client, because the toggle
		// listener can replace the client after onCreate.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(
						Plus.API,
						Plus.PlusOptions
								.builder()
								.addActivityTypes(
										MomentUtil.ACTIONS).build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		mSignInStatus = (TextView) findViewById(com.welronia.R.id.sign_in_status);

		mSignOutButton = findViewById(com.welronia.R.id.sign_out_button);
		mSignOutButton.setOnClickListener(this);
		mRevokeAccessButton = findViewById(com.welronia.R.id.revoke_access_button);
		mRevokeAccessButton.setOnClickListener(this);

		// Switch between the profile and login scopes by rebuilding and
		// reconnecting the client.
		ToggleButton toggleButton = (ToggleButton) findViewById(com.welronia.R.id.scope_selection_toggle);
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The old client is disconnected before being replaced, and the new one
						// keeps this activity as its callback target, so a successful reconnect
						// still runs onConnected and completes the sign-out.
						if (isChecked) {
							mGoogleApiClient.disconnect();
							mGoogleApiClient = new GoogleApiClient.Builder(
									SignOutActivity.this)
									.addApi(Plus.API)
									.addScope(Plus.SCOPE_PLUS_PROFILE)
									.addConnectionCallbacks(SignOutActivity.this)
									.addOnConnectionFailedListener(
											SignOutActivity.this).build();
							mGoogleApiClient.connect();
						} else {
							mGoogleApiClient.disconnect();
							Plus.PlusOptions o = Plus.PlusOptions.builder()
									.addActivityTypes(MomentUtil.ACTIONS)
									.build();
							mGoogleApiClient = new GoogleApiClient.Builder(
									SignOutActivity.this)
									.addApi(Plus.API, o)
									.addScope(Plus.SCOPE_PLUS_LOGIN)
									.addConnectionCallbacks(SignOutActivity.this)
									.addOnConnectionFailedListener(
											SignOutActivity.this).build();
							mGoogleApiClient.connect();
						}
					}
				});

		// getActionBar is only available from Honeycomb (API 11); enabling Up makes the home item
		// reach onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// onConnected fires only after this call succeeds, so the sign-out work starts from here.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		// Releases the connection while the activity is hidden; onStart opens it again.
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
	 * Once the connection to Google Play Services is established, clear the
	 * default account, disconnect and report the sign-out to the listener.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		// Uses the unknown_person string when the client returns no current person.
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		String personName = currentPerson != null ? currentPerson.getDisplayName() : getString(com.welronia.R.string.unknown_person);
		mSignInStatus.setText(getString(com.welronia.R.string.signed_in_status, personName));

		updateButtons(true);
		mSignInClicked = false;
		
		// Clearing the default account requires a connected client; the client is disconnected
		// only after the account is cleared.
		if ( mGoogleApiClient.isConnected() ) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();

			// The listener is told before finish, while this activity is still the current
			// instance.
			mListener.onSignOutSucceeded();
			finish();
		}
	}

	/**
	 * Create the error dialog shown when Google Play Services is unavailable.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			int errorCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			// When Play services is available, null is returned and no dialog appears.
			if (errorCode != ConnectionResult.SUCCESS) {
				// A recoverable error shows the Play services dialog, whose result comes back
				// through onActivityResult; any other error gets a cancelable generic alert.
				if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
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
			// Cleared whatever the outcome, so a later failure can start a new resolution.
			mIntentInProgress = false;

			if (responseCode == RESULT_OK) {
				// Connects only when the client is idle, which avoids a second connect while one
				// is already running.
				if (!mGoogleApiClient.isConnected()
						&& !mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			} else {
				mSignInClicked = false;
				// A cancelled or failed resolution ends the sign-out as a failure.
				mListener.onSignOutFailed();
				finish();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mListener.onSignOutFailed();
		finish();
	}

	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		// SIGN_IN_REQUIRED disconnects and reconnects, which sends the client through the
		// connection flow again; every other status except SUCCESS is only logged.
		switch (peopleData.getStatus().getStatusCode()) {
		case CommonStatusCodes.SUCCESS:
			break;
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
		// Any connection failure is reported as a successful sign-out, without trying to resolve
		// it.
		mListener.onSignOutSucceeded();
		finish();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Invoked when the client becomes disconnected.
		mSignInStatus.setText(com.welronia.R.string.loading_status);
		// Asks the client to reconnect, so onConnected runs again and repeats the sign-out.
		mGoogleApiClient.connect();
		updateButtons(false);
	}

	/**
	 * A helper method to flip the mIntentInProgress flag and start the resolution
	 * of the ConnectionResult from the failed connect() call.
	 */
	private void resolveSignInError() {
		// When the result has no resolution, nothing happens here and the flag stays unchanged.
		if (mConnectionResult.hasResolution()) {
			try {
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
		}
	}

	/**
	 * An OK result resumes connecting only if the client is idle; any other code logs and finishes
	 * without notifying the listener.
	 */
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		// The Up arrow finishes the activity first and then reports the sign-out as failed.
		case android.R.id.home:
			finish();
			mListener.onSignOutFailed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

}
