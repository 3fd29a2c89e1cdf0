/*
 * Asks whether this device is bound for activation. The constructor sends the game code, Android
 * ID, MAC and IMEI, with no timestamp or signature. execute needs at least one base address set by
 * the caller. It appends "standard_checkIsBound.shtml" to each non-empty address and passes both
 * to CfllTcUiRequest, whose return getResponse exposes.
 */
package com.ralvevia.tc.command;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLocalUtil;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.tc.constant.ParamsConstant;
import com.ralvevia.tc.network.CfllTcUiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活绑定
 */
public class CfllCheckActivationCmd extends CfllCommand implements ParamsConstant {
	private static final long serialVersionUID = 1L;

	private Map<String, String> params;
	private String result;
	private String preferedUrl;// 首选地址
	private String spareUrl;// 备用地址

	public CfllCheckActivationCmd(Context mContext) {
		String mgameCode = CfllResConfiguration.getGameCode(mContext);
		String mequipmentCode = CfllLocalUtil.getLocalAndroidId(mContext);
		String mMac = CfllLocalUtil.getLocalMacAddress(mContext);
		String mImei = CfllLocalUtil.getLocalImeiAddress(mContext);
		
		params = new HashMap<String, String>();
		params.put("gameCode", mgameCode);
		params.put("equipmentCode", mequipmentCode);
		params.put("mac", mMac);
		params.put("imei", mImei);

		CfllLogUtil.logI("CfllCheckActivationCmd params:" + params.toString());
	}

	@Override
	public void execute() throws Exception {
		if (null == params || params.isEmpty()) {
			return;
		}

		// If both addresses are empty, execute logs and returns, leaving result null.
		if (CfllStringUtil.isEmpty(getPreferedUrl()) && CfllStringUtil.isEmpty(getSpareUrl())) {
			CfllLogUtil.logE("ActivationBound Urls are all empty");
			return;
		}
		
		// For example "h/api" becomes "h/api/standard_checkIsBound.shtml", while an empty spare
		// address stays empty and is passed along as is.
		if(!TextUtils.isEmpty(preferedUrl) && !preferedUrl.endsWith("/")){//组拼地址
			preferedUrl+="/";
		}
		// The path is appended to a set address only, in the field itself, so a repeated execute
		// appends it a second time.
		if(!TextUtils.isEmpty(preferedUrl)){
			preferedUrl+="standard_checkIsBound.shtml";
		}

		if(!TextUtils.isEmpty(spareUrl) && !spareUrl.endsWith("/")){//组拼地址
			spareUrl+="/";
		}
		if(!TextUtils.isEmpty(spareUrl)){
			spareUrl+="standard_checkIsBound.shtml";
		}
		
		
		CfllLogUtil.logI("CHECK_ACTIVATION_BOUND  preurl:" + preferedUrl + "    CHECK_ACTIVATION_BOUND:" + spareUrl);
		// The completed endpoints stay in the fields, so getPreferedUrl reports the full URL after
		// this call.
		result = CfllTcUiRequest.doCfllTcUiRequest(params, preferedUrl, spareUrl);
	}

	@Override
	public String getResponse() {
		return result;
	}

	public String getPreferedUrl() {
		return preferedUrl;
	}

	public void setPreferedUrl(String preferedUrl) {
		this.preferedUrl = preferedUrl;
	}

	public String getSpareUrl() {
		return spareUrl;
	}

	public void setSpareUrl(String spareUrl) {
		this.spareUrl = spareUrl;
	}

}
