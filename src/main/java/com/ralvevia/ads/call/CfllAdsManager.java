/*
 * Holds what the S2S service reads when it starts. The current Activity is kept by weak reference,
 * and the channel and partner names are persisted in the ads SharedPreferences so they outlive the
 * process.
 */
package com.ralvevia.ads.call;

import android.app.Activity;
import android.content.Context;

import com.ralvevia.ads.util.SPUtil;

import java.lang.ref.WeakReference;

/**
 * @class CfllAdsManager.java
 *        	说明：保存 CFLL-S2S 服务所需的活动、渠道名称与合作商名称，服务启动后从这里读取
 */
public class CfllAdsManager {

	private static final String KEY_ADVERTISERS_NAME = "CFLL_ADS_ADVERTISERS_NAME";
	private static final String KEY_PARTNER_NAME = "CFLL_ADS_PARTNER_NAME";

	/**
	 * Weak, so holding the Activity here does not keep a finished one alive. getActivity gives
	 * null once it has been collected or if setActivity was never called.
	 */
	private static WeakReference<Activity> mActivity;

	public static void setActivity(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	public static Activity getActivity() {
		return mActivity == null ? null : mActivity.get();
	}

	/**
	 * 保存渠道名称
	 */
	public static void setAdvertisersName(Context context, String advertisersName) {
		SPUtil.saveString(context, KEY_ADVERTISERS_NAME, advertisersName);
	}

	public static String getAdvertisersName(Context context) {
		// A name that was never saved reads as "", so AdvertService still posts the key.
		return SPUtil.takeString(context, KEY_ADVERTISERS_NAME, "");
	}

	/**
	 * 保存合作商名称
	 */
	public static void setPartnerName(Context context, String partnerName) {
		SPUtil.saveString(context, KEY_PARTNER_NAME, partnerName);
	}

	public static String getPartnerName(Context context) {
		return SPUtil.takeString(context, KEY_PARTNER_NAME, "");
	}
}
