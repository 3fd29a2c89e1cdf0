/*
 * Sends one account request for whichever operation a subclass overrides: setParameters stores the
 * context and the LoginParameters, then that operation calls post with its page name. post reads
 * both fields, so setParameters must run first, as CfllBaseCmd.execute does. Any operation a
 * subclass leaves alone goes to unsupported and throws.
 */
package com.ralvevia.platform.login.comm.dao.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllLocalUtil;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.dao.CfllLoginDao;
import com.ralvevia.tc.network.CfllTcUiRequest;
import com.ralvevia.tc.util.res.drawable.CfllDynamicHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the request fields that are set, with the game code, language and device id, to the login
 * server's page of one operation. The address is the dynamic login address when one was received,
 * otherwise the settings cfllLoginPreferredUrl / cfllLoginSpareUrl. Each subclass implements its
 * own operation; the others are not supported by it.
 */
public abstract class CfllBaseDaoImpl implements CfllLoginDao {

	/**
	 * Transient, so any Java serialization of the dao leaves the Context out.
	 */
	protected transient Context context;
	protected LoginParameters parameters;

	@Override
	public void setParameters(Context context, LoginParameters parameters) {
		this.context = context;
		this.parameters = parameters;
	}

	/**
	 * Builds the field map anew on every call, so values from an earlier request never carry over.
	 * The result is whatever CfllTcUiRequest.doCfllTcUiRequest returns for it.
	 */
	protected String post(String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", CfllResConfiguration.getGameCode(context));
		params.put("language", CfllResConfiguration.getLanguage(context));
		params.put("equipmentCode", CfllLocalUtil.getLocalAndroidId(context));
		// Optional fields go through put, which skips null. An unset field is therefore absent
		// from the request, while an empty string is still sent.
		put(params, "userName", parameters.getUserName());
		put(params, "password", parameters.getPassword());
		put(params, "newPassword", parameters.getNewPassword());
		put(params, "email", parameters.getEmail());
		put(params, "cfllUserId", parameters.getCfllUserId());
		put(params, "thirdPlateId", parameters.getThirdPlateId());
		put(params, "thirdPlate", parameters.getThirdPlate());
		put(params, "platForm", parameters.getPlatForm());
		put(params, "partner", parameters.getPartner());
		put(params, "advertisersName", parameters.getAdvertisersName());
		put(params, "apps", parameters.getApps());

		// An empty or null dynamic address falls back to the resource string of the same role;
		// each of the two addresses is chosen on its own.
		String preferedUrl = CfllDynamicHelper.getCfllLoginPreferredUrl(context);
		if (TextUtils.isEmpty(preferedUrl)) {
			preferedUrl = CfllResourceUtil.findStringByName(context, "cfllLoginPreferredUrl");
		}
		String spareUrl = CfllDynamicHelper.getCfllLoginSpareUrl(context);
		if (TextUtils.isEmpty(spareUrl)) {
			spareUrl = CfllResourceUtil.findStringByName(context, "cfllLoginSpareUrl");
		}
		CfllLogUtil.logI(page + " preurl:" + preferedUrl + "    spareUrl:" + spareUrl);
		return CfllTcUiRequest.doCfllTcUiRequest(params, page(preferedUrl, page), page(spareUrl, page));
	}

	/**
	 * Joins address and page with exactly one slash: srv/login and srv/login/ both give
	 * srv/login/user_login.shtml. An empty or null address is returned unchanged, with no page
	 * added.
	 */
	private static String page(String url, String page) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return (url.endsWith("/") ? url : url + "/") + page;
	}

	private static void put(Map<String, String> params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/**
	 * Never returns; the String return type lets each default operation write return
	 * unsupported(). The message is the runtime class name, e.g. CfllLoginImpl when cfllRegister
	 * is called on it.
	 */
	private String unsupported() {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	@Override
	public String cfllLogin() {
		return unsupported();
	}

	@Override
	public String cfllRegister() {
		return unsupported();
	}

	@Override
	public String cfllBindEmail() {
		return unsupported();
	}

	@Override
	public String cfllChangePwd() {
		return unsupported();
	}

	@Override
	public String cfllForgetPwdByEmail() {
		return unsupported();
	}

	@Override
	public String cfllBind() {
		return unsupported();
	}

	@Override
	public String cfllThirdPlatLoginOrReg() {
		return unsupported();
	}
}
