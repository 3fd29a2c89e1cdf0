/*
 * Reports an app install to the ads server at most once per install. A flag in the ads
 * SharedPreferences records that the server accepted the report. onStartCommand lays the
 * parameters from the starting Intent over device and channel fields from AdvertService, then
 * posts them on a new thread through AdsImpl. report checks the flag again under a static lock,
 * and only an answer with code 1000 sets it. Each start stops the service by its own start id when
 * it is done.
 */
package com.ralvevia.ads.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralvevia.ads.bean.AdsHttpParams;
import com.ralvevia.ads.call.CfllAdsManager;
import com.ralvevia.ads.impl.AdsImpl;
import com.ralvevia.ads.server.AdvertService;
import com.ralvevia.ads.util.SPUtil;
import com.ralvevia.core.tools.CfllLogUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * @class CfllAdsS2SService.java
 *        	说明：CFLL-S2S 服务，把安装上报给广告服务器，每次安装只上报一次（服务器接受后记下标志）。
 *        	CFLL_S2S_RUN_FLAG 为 false 时不上报；CFLL_ADSHTTP_PARAMS 为 CfllAdsPlatform 传来的请求参数。
 */
public class CfllAdsS2SService extends Service {

	/**
	 * Key in SPUtil's preferences. Once it is true, every later start returns at once without a
	 * request.
	 */
	public static final String KEY_INSTALL_REPORTED = "CFLL_ADS_INSTALL_REPORTED";
	private static final Object LOCK = new Object();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null Intent counts as permission to run, and it then uses default parameters.
		boolean runFlag = intent == null || intent.getBooleanExtra("CFLL_S2S_RUN_FLAG", true);
		AdsHttpParams params = intent == null ? null : (AdsHttpParams) intent.getSerializableExtra("CFLL_ADSHTTP_PARAMS");
		// Checking here avoids starting a thread when the install is already reported. report
		// checks again under the lock.
		if (!runFlag || SPUtil.takeBoolean(this, KEY_INSTALL_REPORTED, false)) {
			CfllLogUtil.logI("CfllAdsS2SService: nothing to report, runFlag " + runFlag);
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		if (params == null) {
			params = new AdsHttpParams();
		}
		// 渠道名称与合作商名称由 CfllAdsManager 保存，给定的数据优先
		Activity activity = CfllAdsManager.getActivity();
		Context context = activity != null ? activity : this;
		// Device and channel fields form the base and the caller's params are laid over them, so
		// where both hold a key the caller's value wins.
		HashMap<String, String> post = new HashMap<String, String>(AdvertService.getInstance().initAdsPostParams(context));
		post.putAll(params.getParams());
		// The merged map replaces params' own map, so anything that later reads
		// httpParams.getParams sees the combined data.
		params.setParams(post);
		final AdsHttpParams httpParams = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(httpParams);
				// Stopping by startId means that if a newer start arrived meanwhile, the service
				// keeps running for it.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void report(AdsHttpParams httpParams) {
		// LOCK is static, so threads from overlapping starts take turns. A thread that enters
		// after an accepted report sees the flag set and returns.
		synchronized (LOCK) {
			if (SPUtil.takeBoolean(this, KEY_INSTALL_REPORTED, false)) {
				return;
			}
			String result = new AdsImpl().init(this, httpParams).adsStatistics();
			CfllLogUtil.logI("CfllAdsS2SService adsStatistics: " + result);
			// An empty, non-JSON or refused answer leaves the flag unset, so the next start tries
			// again.
			if (accepted(result)) {
				SPUtil.saveBoolean(this, KEY_INSTALL_REPORTED, true);
			}
		}
	}

	/** 广告服务器接受了上报: its answer carries code 1000. */
	private static boolean accepted(String result) {
		try {
			return "1000".equals(new JSONObject(result).optString("code"));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
