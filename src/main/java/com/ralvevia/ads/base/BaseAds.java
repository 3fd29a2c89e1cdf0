/*
 * Base for ad reports. init stores the context and parameters, and a subclass sets the two
 * addresses. executePost then sends the data through AdvertisingService and returns its answer.
 */
package com.ralvevia.ads.base;

import android.content.Context;

import com.ralvevia.ads.bean.AdsHttpParams;
import com.ralvevia.ads.server.AdvertisingService;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告上报的基类：子类选好 preferredUrl / spareUrl 后调用 executePost，先主地址后备用地址。
 */
public abstract class BaseAds implements AdsInterface {

	protected Context context;
	protected AdsHttpParams httpParams;
	protected String preferredUrl;
	protected String spareUrl;

	/**
	 * Returns this so callers can chain the report call, as CfllAdsS2SService does with AdsImpl.
	 */
	public BaseAds init(Context context, AdsHttpParams httpParams) {
		this.context = context;
		this.httpParams = httpParams;
		return this;
	}

	/**
	 * 提交 httpParams 中的数据（加上地区），返回服务器的应答，两个地址都失败时为空
	 */
	protected String executePost() {
		// Copies the map so that adding region leaves the caller's params unchanged.
		Map<String, String> params = new HashMap<String, String>(httpParams.getParams());
		// Region is added only when non-empty, so an unset region omits the key entirely.
		if (CfllStringUtil.isNotEmpty(httpParams.getRegion())) {
			params.put("region", httpParams.getRegion());
		}
		// 地区没有配置游戏编码时，用资源中的游戏编码
		String gameCode = httpParams.getGameCode();
		if (CfllStringUtil.isEmpty(gameCode)) {
			gameCode = CfllResConfiguration.getGameCode(context);
		}
		// The app key comes from resources and is used only inside the signature. It is never
		// posted as a field of its own.
		return AdvertisingService.getInstance().postAdvertising(preferredUrl, spareUrl, params,
				gameCode, CfllResConfiguration.getAppKey(context));
	}
}
