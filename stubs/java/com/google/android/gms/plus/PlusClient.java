/* Stand-in for Google+ PlusClient (com.google.android.gms.plus): connects with the device's Google
   account from AccountManager (type "com.google"); the person's id is that account's name. Without
   such an account the connection fails with SIGN_IN_REQUIRED, resolved by the add-account screen.
   Callbacks come on the main thread, after connect() returns, as the real client does. */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient implements GooglePlayServicesClient {
    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private Account account;
    /** The account chosen on an earlier connect of this client, kept until clearDefaultAccount. */
    private String defaultName;

    private PlusClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = builder.callbacks;
        this.failedListener = builder.failedListener;
    }

    @Override
    public void connect() {
        if (connecting || account != null) return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
                            .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {ACCOUNT_TYPE});
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccount));
                    return;
                }
                account = accounts[0];
                for (Account a : accounts) if (a.name.equals(defaultName)) account = a;
                defaultName = account.name;
                callbacks.onConnected(new Bundle());
            }
        });
    }

    @Override
    public void disconnect() {
        // As with the real client, an explicit disconnect calls no callback.
        connecting = false;
        account = null;
    }

    @Override
    public boolean isConnected() {
        return account != null;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    /** The signed-in person, or null while not connected. */
    public Person getCurrentPerson() {
        final Account current = account;
        if (current == null) return null;
        return new Person() {
            @Override
            public String getId() {
                return current.name;
            }

            @Override
            public String getDisplayName() {
                int at = current.name.indexOf('@');
                return at > 0 ? current.name.substring(0, at) : current.name;
            }
        };
    }

    /** Forgets the chosen account as the default; the next connect picks again from the device's accounts. */
    public void clearDefaultAccount() {
        defaultName = null;
    }

    public interface OnAccessRevokedListener {
        void onAccessRevoked(ConnectionResult status);
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder setActions(String... actions) {
            return this;
        }

        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }
}
