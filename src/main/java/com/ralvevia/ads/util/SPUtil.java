/*
 * Reads and writes the ads module's values in one private SharedPreferences file named by SP_NAME.
 * Every save commits synchronously.
 */
package com.ralvevia.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告模块的本地存储：地区、渠道名称、合作商名称与安装上报标志，都保存在同一个 SharedPreferences 文件中。
 */
public class SPUtil {

	public static final String SP_NAME = "cfll_ads";
	public static final String KEY_REGION = "CFLL_ADS_REGION";

	/**
	 * Opened on each call, which is cheap because getSharedPreferences returns the same cached
	 * object for a given name.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取保存的地区（国家），没有时返回 defValue
	 */
	public static String takeRegion(Context context, String defValue) {
		return takeString(context, KEY_REGION, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes to disk before it returns, so the value is persisted once the call
		// completes. It blocks the calling thread while doing so.
		sp(context).edit().putString(key, value).commit();
	}

	public static String takeString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * A missing key gives defValue. CfllAdsS2SService passes false, so a fresh install counts as
	 * not yet reported.
	 */
	public static boolean takeBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}
}
