/*
 * Static entry points that start CfllAdsS2SService from an activity. Every initCfllAdsS2S overload
 * first hands the activity to CfllAdsManager and then starts the service, adding a run flag and,
 * when given, request parameters as intent extras. initCfllAdsWithPartner saves advertiser and
 * partner names on the manager and then uses the one-argument start, so the service gets an intent
 * with no extras.
 */
package com.ralvevia.ads.call;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralvevia.ads.activity.CfllAdsS2SService;
import com.ralvevia.ads.bean.AdsHttpParams;
import com.ralvevia.ads.server.AdvertService;
import com.ralvevia.ads.server.AdvertisingService;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllStringUtil;

import java.util.Map;

/**
 * @class CfllAdsPlatform.java
 *        	说明：  CFLL-S2S平台初始化 ，创建CFLL-S2SService，提交广告数据
 */
public class CfllAdsPlatform {

	/**
	 * CFLL-S2S初始化
	 * @param mActivity
	 */
	public static void initCfllAdsS2S(Activity mActivity) {
		Log.i("cfllLog", "initCfllAdsS2S 启动");
		// The activity is registered with the manager before the service is started.
		CfllAdsManager.setActivity(mActivity);
		mActivity.startService(new Intent(mActivity, CfllAdsS2SService.class));
	}
	
	
	/**
	 * CFLL-S2S初始化，附带运行标志
	 * @param mActivity
	 */
	public static void initCfllAdsS2S(Activity mActivity,boolean runFlag) {
		Log.i("cfllLog", "initCfllAdsS2S 启动");
		CfllAdsManager.setActivity(mActivity);
		Intent mIntent = new Intent(mActivity, CfllAdsS2SService.class);
		// The flag goes into the intent under this exact key, so whatever reads it must use the
		// same string.
		mIntent.putExtra("CFLL_S2S_RUN_FLAG", runFlag);
		mActivity.startService(mIntent);		
	}
	/**
	 * CFLL-S2S初始化，附带运行标志与请求参数
	 * @param mActivity
	 */
	public static void initCfllAdsS2S(Activity mActivity,AdsHttpParams mAdsHttpParams,boolean runFlag) {
		Log.i("cfllLog", "initCfllAdsS2S 启动");
		CfllAdsManager.setActivity(mActivity);
		Intent mIntent = new Intent(mActivity, CfllAdsS2SService.class);
		// The component is already set by class; setting the package as well keeps the intent
		// resolving only within this app's own package.
		mIntent.setPackage(mActivity.getPackageName());
		mIntent.putExtra("CFLL_S2S_RUN_FLAG", runFlag);
		// When the params are null the extra is left out entirely, so the receiver finds no
		// CFLL_ADSHTTP_PARAMS entry rather than a null value.
		if(mAdsHttpParams !=null){
			mIntent.putExtra("CFLL_ADSHTTP_PARAMS", mAdsHttpParams);
		}	
		mActivity.startService(mIntent);		
	}
	

	/**
	 *  初始化s2s (使用合作商名称)
	 * @param mActivity     活动
	 * @param mAdName       渠道名称
	 * @param mPartnerName  合作商名称
	 */
	public static void initCfllAdsWithPartner(Activity mActivity,String mAdName,String mPartnerName) {
		// Both names are stored before the service is started. This path passes no run flag and no
		// params.
		CfllAdsManager.setAdvertisersName(mActivity, mAdName);	
		CfllAdsManager.setPartnerName(mActivity, mPartnerName);
	    initCfllAdsS2S(mActivity);
	}
	

	/**
	 * 初始化广告行为
	 */
	@SuppressWarnings("unused")
	private static void initCfllAdsOnlyS2S(Activity mActivity) {
		// 封装上传数据
		Map<String, String> mHttpParams = AdvertService.getInstance()
				.initAdsPostParams(mActivity);
		// 获取本地广告的两个地址
		String preferredUrl = CfllResConfiguration.getAdsPreferredUrl(mActivity);
		String spareUrl = CfllResConfiguration.getAdsSpareUrl(mActivity);
		if (CfllStringUtil.isNotEmpty(preferredUrl)) {
			preferredUrl += "ads_installStatistics.shtml";
		}
		if (CfllStringUtil.isNotEmpty(spareUrl)) {
			spareUrl += "ads_installStatistics.shtml";
		}
		// 上传数据（上传到主备地址）
		AdvertisingService.getInstance().egActivationAdvertising(mActivity,
				preferredUrl, spareUrl, mHttpParams,
				CfllResConfiguration.getGameCode(mActivity),
				CfllResConfiguration.getAppKey(mActivity));
	}

}
