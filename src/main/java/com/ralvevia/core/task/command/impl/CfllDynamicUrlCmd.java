package com.ralvevia.core.task.command.impl;

import android.text.TextUtils;

import com.ralvevia.core.beans.UrlBean;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.network.CfllTcUiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态地址获取: asks the dynamic url config for a game's platform addresses.
 */
public class CfllDynamicUrlCmd extends CfllCommand {

	private static final long serialVersionUID = 1L;
	public static final String URL_CONFIG_PATH = "dynamic_findUrlConfig.shtml";
	private Map<String, String> params;
	private String result;
	private UrlBean urlBean;
	private String preferedUrl;// 首选地址
	private String spareUrl;// 备用地址

	public CfllDynamicUrlCmd(String gameCode, String preferedUrl, String spareUrl) {
		this.preferedUrl = preferedUrl;
		this.spareUrl = spareUrl;
		params = new HashMap<String, String>();
		params.put("gameCode", gameCode);
		CfllLogUtil.logI("CfllDynamicUrlCmd params:" + params.toString());
	}

	@Override
	public void execute() throws Exception {
		result = CfllTcUiRequest.doCfllTcUiRequest(params, path(preferedUrl), path(spareUrl));
		urlBean = parse(result);
	}

	/** Appends the config path to a base address; an empty base stays empty. */
	static String path(String base) {
		if (TextUtils.isEmpty(base)) {
			return "";
		}
		return (base.endsWith("/") ? base : base + "/") + URL_CONFIG_PATH;
	}

	/** The bean of an answer whose code is "1000"; null for any other answer. */
	public static UrlBean parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("1000".equals(jsonObject.optString("code"))) {
				return new UrlBean(jsonObject);
			}
			CfllLogUtil.logW("dynamic url config refused: " + jsonObject.optString("message"));
		} catch (JSONException e) {
			CfllLogUtil.logE("dynamic url config is not json: " + json);
		}
		return null;
	}

	@Override
	public String getResponse() {
		return result;
	}

	/** The addresses the answer gave, or null when there was no usable answer. */
	public UrlBean getResult() {
		return urlBean;
	}
}
