package com.ralvevia.core.tools;

import android.util.Log;

/** The platform's log: every message goes to android.util.Log under the tag "Cfll" or the given one. */
public class CfllLogUtil {
    public static final String TAG = "Cfll";

    public static void logD(String msg) { logD(TAG, msg); }

    public static void logI(String msg) { logI(TAG, msg); }

    public static void logW(String msg) { logW(TAG, msg); }

    public static void logE(String msg) { logE(TAG, msg); }

    public static void logD(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void logI(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void logW(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void logE(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
