/* Stand-in for Google Play services' Scopes (com.google.android.gms.common). */
package com.google.android.gms.common;

public final class Scopes {
    private Scopes() {}

    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
