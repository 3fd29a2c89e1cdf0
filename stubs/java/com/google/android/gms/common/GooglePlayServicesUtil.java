/* Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): the
   services are present on the device; sign-in itself is decided by the accounts in PlusClient. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {}

    public static int isGooglePlayServicesAvailable(Context context) {
        return context == null ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}
