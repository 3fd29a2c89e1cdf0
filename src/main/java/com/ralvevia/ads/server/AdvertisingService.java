/*
 * Sends ad data to the ads server. It can send synchronously and return the server's answer, or
 * send on a new thread, where the answer is only logged.
 */
package com.ralvevia.ads.server;

import android.content.Context;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.tc.network.CfllTcUiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交广告数据：加上游戏编码、时间与签名（md5(gameCode + time + appKey)），先主地址后备用地址
 */
public class AdvertisingService {

	private static AdvertisingService instance;

	public static synchronized AdvertisingService getInstance() {
		if (instance == null) {
			instance = new AdvertisingService();
		}
		return instance;
	}

	/**
	 * 激活广告上报，在子线程中提交
	 */
	public void egActivationAdvertising(Context context, final String preferredUrl, final String spareUrl,
			final Map<String, String> params, final String gameCode, final String appKey) {
		// Fire-and-forget: the caller never sees the answer, and a failure shows only in the log
		// line inside postAdvertising.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postAdvertising(preferredUrl, spareUrl, params, gameCode, appKey);
			}
		}).start();
	}

	/**
	 * 同步提交，返回服务器的应答
	 */
	public String postAdvertising(String preferredUrl, String spareUrl, Map<String, String> params,
			String gameCode, String appKey) {
		// Copies params so the added fields do not end up in the caller's map.
		Map<String, String> post = new HashMap<String, String>(params);
		// Epoch milliseconds that go both into the form and into the signature, so the server can
		// recompute the signature. With gameCode g1, time 123 and appKey k, the signature is the
		// md5 of g1123k.
		String time = String.valueOf(System.currentTimeMillis());
		post.put("gameCode", gameCode);
		post.put("time", time);
		post.put("signature", CfllStringUtil.toMd5(gameCode + time + appKey, false));
		// Both addresses go to CfllTcUiRequest. Its answer text is logged and returned unchanged.
		String result = CfllTcUiRequest.doCfllTcUiRequest(post, preferredUrl, spareUrl);
		CfllLogUtil.logI("ads post " + preferredUrl + " -> " + result);
		return result;
	}
}
