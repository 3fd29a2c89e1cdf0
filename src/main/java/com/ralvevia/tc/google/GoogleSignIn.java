package com.ralvevia.tc.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.control.SdkManager;
import com.ralvevia.tc.ui.PageContainer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.plus.PlusClient;

/**
 * Runs a Google+ sign-in for either login or account binding. On connect it builds a
 * SdkManager.Request and passes it to the host's SdkManager. The context is cast to both Activity
 * and PageContainer.
 */
public class GoogleSignIn implements GooglePlayServicesClient.ConnectionCallbacks,
					GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener {

	/** Request code for auto Google Play Services error resolution. */
	private static final int REQUEST_CODE_SIGN_IN = 1;
	
	/** Request code for Google Play Services error. */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	/** Dialog for when Google Play Service fail. */
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	
	/**
	 * Must be castable to Activity for error resolution and to PageContainer for sending the
	 * request.
	 */
	private Context context;
	/** Client for access Google Plus. */
	private PlusClient mPlusClient;
	/** The saved result from {@link #onConnectionFailed(ConnectionResult)}. */
	private ConnectionResult mConnectionResult;
	/** Progress dialog shows when connect to Google Play Service. */
	private ProgressDialog mConnectionProgressDialog;
	
	private String[] values;
	
	private boolean isBind = false;
	
	
	public GoogleSignIn(Context context) {
		this.context = context;
	}

	/**
	 * The progress dialog shown here is dismissed in onConnected, or on a cancelled or unknown
	 * result.
	 */
	public void startSignIn() {
		initDialog().show();
		// Reset so that an earlier bindSignIn does not turn this login into a bind.
		isBind = false;
		CfllLogUtil.logI("Start Google SignIn 2");
		// Initiate connection to Google Plus. An earlier client still connecting is dropped first.
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
		mPlusClient = new PlusClient.Builder(context, this, this)
				.setActions(MomentUtil.ACTIONS)
				.setScopes(Scopes.PLUS_LOGIN).build();
		mPlusClient.disconnect();
		mPlusClient.connect();
	}
	
	/**
	 * onConnected expects exactly four values; any other length sends a login request instead of a
	 * bind.
	 */
	public void bindSignIn(String[] values) {
		initDialog().show();
		isBind = true;
		CfllLogUtil.logI("Start Google Bind SignIn");
		this.values = values;
		// Initiate connection to Google Plus. An earlier client still connecting is dropped first.
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
		mPlusClient = new PlusClient.Builder(context, this, this)
				.setActions(MomentUtil.ACTIONS)
				.setScopes(Scopes.PLUS_LOGIN).build();
		mPlusClient.disconnect();
		mPlusClient.connect();
	}

	/**
	 * Starts the resolution of the saved connection failure when Google Play
	 * services is available, otherwise tells the user it is not.
	 */
	private void startResolution() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			try {
				if(mConnectionResult != null) {
				// The result returns through the host Activity, which must forward it to
				// handleActivityResult with this request code.
				mConnectionResult.startResolutionForResult((Activity) context,
						REQUEST_CODE_SIGN_IN);
				}
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				// No resolution starts, so the sign-in ends here.
				dimissDialog();
			}
		} else {
			Toast.makeText(context, "Google play services is not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAccessRevoked(ConnectionResult status) {
		Log.d("cfll", "onAccessRevoked");
		// Disconnect client after access has been revoked.
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("cfll", "onConnectionFailed");
		// Store result from connection failure and start resolution to fix error.
		mConnectionResult = result;
		startResolution();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("cfll", "onConnected");
		// Dismissed before the null check, so the dialog closes even on the early return.
		dimissDialog();
		if(mPlusClient == null) {
			CfllLogUtil.logE("PlusClient is null, return from GoogleSignIn.onConnected.");
			return;
		}
		String currentPersonName = "";
		String userId = "";
		
		if(mPlusClient.getCurrentPerson() != null) {
			currentPersonName = mPlusClient.getCurrentPerson().getDisplayName();
		}		
		if(mPlusClient.getCurrentPerson() != null) {
			userId = mPlusClient.getCurrentPerson().getId();
		}
		
		CfllLogUtil.logD("currentPersonName:" + currentPersonName + " userId:" + userId);
		
		// When there is no current person, the id stays empty and no request is sent.
		if(!TextUtils.isEmpty(userId)) {
			SdkManager.Request request = new SdkManager.Request();
			// Bind appends the Google id as a fifth entry, e.g. [a, b, c, d] becomes [a, b, c, d,
			// id]. Login sends only [id].
			if(isBind && values.length == 4) {
				String[] contentValues = new String[5];
				contentValues[0] = values[0];
				contentValues[1] = values[1];
				contentValues[2] = values[2];
				contentValues[3] = values[3];
				contentValues[4] = userId;
				request.setContentValues(contentValues);
				request.setRequestType(SdkManager.Request.REQUEST_BIND_GOOGLE);
			} else {
				String[] contentValues = new String[1];
				contentValues[0] = userId;
				request.setContentValues(contentValues);
				request.setRequestType(SdkManager.Request.REQUEST_LOGIN_GOOGLE);
			}
			
			
            Account[] account=AccountManager.get(context).getAccounts();    
            Log.d("cfll", "account:" + account.length);
            
            // With more than one device account, the default is cleared so the next connect asks
            // which account to use.
            if(account.length > 1) {
            	mPlusClient.clearDefaultAccount();
            }
            
            
            ((PageContainer) context).getSdkManager().sdkRequest(context, request);
		}
	}

	@Override
	public void onDisconnected() {
		Log.d("cfll", "onDisconnected");
	}

	public void handleActivityResult(Context context, int requestCode, int resultCode,
			Intent data) {

		CfllLogUtil.logD("handleActivityResult --> " + requestCode + "  --> " + resultCode);
		
		// Only the two request codes of this class are handled. RESULT_OK while the client is
		// already connected or connecting goes to the last branch.
		if (mPlusClient != null && (requestCode == REQUEST_CODE_SIGN_IN
				|| requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)) {
			if (resultCode == Activity.RESULT_OK && !mPlusClient.isConnected() && !mPlusClient.isConnecting()) {
				// If we have not tried to connect yet, try now.
				mPlusClient.connect();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// If we cancel the login, update UI.
				CfllLogUtil.logI("用戶取消G+登入");
				dimissDialog();
			} else {
				// Unknown error... Displays an error message.
				Toast.makeText(context, "error code : " + resultCode, Toast.LENGTH_SHORT).show();
				dimissDialog();
			}
		}
	}
	
	/**
	 * Meant for the host's destroy path; only a connected client has its default account cleared.
	 * Every client is disconnected.
	 */
	public void handleActivityDestroy(Context context) {
		if(mPlusClient != null) {
			if(mPlusClient.isConnected()) {				
				
				 Account[] account=AccountManager.get(context).getAccounts();    
                 Log.d("cfll", "account:" + account.length);
                 
                 if(account.length > 1) {
                 	mPlusClient.clearDefaultAccount();
                 }
                 
                 mPlusClient.disconnect();
            } else {
				// A client still connecting is dropped too, so its callbacks never reach the host.
				mPlusClient.disconnect();
			}
			
		}
	}
	
	private ProgressDialog initDialog() {
		// Each call builds a new dialog and replaces the reference. Back cancels it, but a touch
		// outside does not.
		mConnectionProgressDialog = new ProgressDialog(context);
		mConnectionProgressDialog.setMessage("Loading...");
		mConnectionProgressDialog.setCancelable(true);
		mConnectionProgressDialog.setCanceledOnTouchOutside(false);
		return mConnectionProgressDialog;
	}
	
	private void dimissDialog() {
		if (mConnectionProgressDialog != null) {
			CfllLogUtil.logI("dimiss dialog in G+ login when login success");
			mConnectionProgressDialog.dismiss();
		}
	}
}
