/*
 * Reads device description strings from Android's Build fields.
 */
package com.ralvevia.pushnotification.util;

import android.os.Build;

public class DeviceUtil {
	public static String getDeviceType() {
		// Joined with no separator, so manufacturer and model run together.
		return Build.MANUFACTURER + Build.MODEL;
	}
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
