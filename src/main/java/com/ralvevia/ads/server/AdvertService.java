/*
 * Builds the base form fields of each ad report: device identifiers, the package name and the
 * saved channel and partner names. A single shared instance provides them.
 */
package com.ralvevia.ads.server;

import android.content.Context;

import com.ralvevia.ads.call.CfllAdsManager;
import com.ralvevia.core.tools.CfllLocalUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装广告上报的数据：设备信息、包名、渠道名称与合作商名称
 */
public class AdvertService {

	private static AdvertService instance;

	/**
	 * Synchronized so that threads racing on the first call all share one instance.
	 */
	public static synchronized AdvertService getInstance() {
		if (instance == null) {
			instance = new AdvertService();
		}
		return instance;
	}

	public Map<String, String> initAdsPostParams(Context context) {
		// A fresh map on each call, so callers may add to it freely. Withheld device identifiers
		// arrive as "" from CfllLocalUtil.
		Map<String, String> params = new HashMap<String, String>();
		params.put("androidId", CfllLocalUtil.getLocalAndroidId(context));
		params.put("mac", CfllLocalUtil.getLocalMacAddress(context));
		params.put("imei", CfllLocalUtil.getLocalImeiAddress(context));
		params.put("osVersion", CfllLocalUtil.getOsVersion());
		params.put("packageName", context.getPackageName());
		params.put("advertisersName", CfllAdsManager.getAdvertisersName(context));
		params.put("partnerName", CfllAdsManager.getPartnerName(context));
		return params;
	}
}
