/* Stand-in for BaseGameActivity of Google's Play Games sample utilities (com.google.games.basegameutils):
   an Activity that signs in to Play Games when it starts (GoogleApiClient stand-in) and calls
   onSignInSucceeded or onSignInFailed; signs out of the client when it stops. */
package com.google.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new GoogleApiClient.Builder(this, this, this).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (!isFinishing()) onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!isFinishing()) onSignInFailed();
    }

    protected GoogleApiClient getApiClient() {
        return apiClient;
    }

    protected boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }
}
