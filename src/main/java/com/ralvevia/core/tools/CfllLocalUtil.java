/*
 * Reads device identifiers for ad reports: the Android id, Wi-Fi MAC, IMEI and OS release. The
 * identifier methods return "" rather than null when the system gives no value. The MAC and IMEI
 * methods also return "" when the system refuses with a runtime exception.
 */
package com.ralvevia.core.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** This device's identifiers; one the system withholds gives "". */
public class CfllLocalUtil {

    public static String getLocalAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // Uses the application context so the Wi-Fi service is not tied to a short-lived
            // Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // A non-null address is passed on unchanged, whatever value the system reports.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getLocalImeiAddress(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null id both become "" on the next line.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // A SecurityException, raised when the needed permission is missing, is a
            // RuntimeException, so it lands here.
            return "";
        }
    }

    public static String getOsVersion() {
        // The user-visible release string, such as "9" or "13", not the API level number.
        return Build.VERSION.RELEASE;
    }
}
