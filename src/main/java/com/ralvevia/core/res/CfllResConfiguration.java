/*
 * Supplies the platform's settings (game code, app key, language, ads and Facebook addresses,
 * analytics tracking id). Each one is a string resource looked up by a fixed name, so an app
 * configures them in its resources rather than in code.
 */
package com.ralvevia.core.res;

import android.content.Context;

import com.ralvevia.core.tools.CfllResourceUtil;

/** The platform's settings, read from the app's string resources. */
public class CfllResConfiguration {

    public static String getGameCode(Context context) {
        // BaseAds falls back to this value when the parameters carry no game code.
        return cfllGetConfigUrl(context, "cfllGameCode");
    }

    public static String getAppKey(Context context) {
        // BaseAds passes this into the ads signature; it is never sent as a field of its own.
        return cfllGetConfigUrl(context, "cfllAppKey");
    }

    public static String getLanguage(Context context) {
        return cfllGetConfigUrl(context, "cfllLanguage");
    }

    public static String getAdsPreferredUrl(Context context) {
        return cfllGetConfigUrl(context, "cfllAdsPreferredUrl");
    }

    public static String getAdsSpareUrl(Context context) {
        return cfllGetConfigUrl(context, "cfllAdsSpareUrl");
    }

    public static String getFBPreferredUrl(Context context) {
        return cfllGetConfigUrl(context, "cfllFbPreferredUrl");
    }

    public static String getFBSpareUrl(Context context) {
        return cfllGetConfigUrl(context, "cfllFbSpareUrl");
    }

    public static String getGoogleAnalyticsTrackingId(Context context) {
        return cfllGetConfigUrl(context, "cfllGoogleAnalyticsTrackingId");
    }

    /** The setting named key; "" when the app has none. */
    public static String cfllGetConfigUrl(Context context, String key) {
        // Every getter above is this call with a fixed name; for example, getAppKey looks up
        // cfllAppKey. Names are resolved at run time, so a misspelled resource is not caught when
        // building.
        return CfllResourceUtil.findStringByName(context, key);
    }
}
