/*
 * Builds and sends an activation-code request for the current device. The constructor gathers game
 * code, language, Android ID, MAC, IMEI and a millisecond timestamp, signs them with
 * CfllStringUtil.toMd5, and stores everything in params. The caller must set at least one of the
 * two base addresses before execute. execute appends the endpoint path and hands params and both
 * URLs to CfllTcUiRequest. getResponse returns that call's result, or null if execute returned
 * early.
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
 *         激活接口请求参数
 * 
 */
public class CfllActivationCmd extends CfllCommand implements ParamsConstant{

	private static final long serialVersionUID = 1L;
	private Map<String, String> params;
	private String result;
	private String preferedUrl;//首选地址
	private String spareUrl;//备用地址

	public CfllActivationCmd(Context con, String activation) {
		String mGameCode = CfllResConfiguration.getGameCode(con);
		String mLanguage = CfllResConfiguration.getLanguage(con);
		String mTimeStamp = System.currentTimeMillis()+"";
		// The activity code is the game code plus "whitelist", so game code "g1" gives
		// "g1whitelist".
		String mActivityCode = mGameCode+"whitelist";
		String mEquipmentCode = CfllLocalUtil.getLocalAndroidId(con);
		String mMac = CfllLocalUtil.getLocalMacAddress(con);
		String mImei = CfllLocalUtil.getLocalImeiAddress(con);
		// The digest covers app key, timestamp, Android ID, activation code, activity code and
		// game code in this fixed order; the receiver can only match it if it rebuilds the same
		// string with the same timestamp that is sent in params.
		String mSignature = CfllStringUtil.toMd5(CfllResConfiguration.getAppKey(con) + mTimeStamp + mEquipmentCode +activation + mActivityCode
				+ mGameCode, false);
		params = new HashMap<String, String>();
		params.put("signature", mSignature);
		params.put("timestamp", mTimeStamp);
		params.put("gameCode", mGameCode);
		params.put("activityCode", mActivityCode);
		params.put("activaTion", activation);
		params.put("equipmentCode", mEquipmentCode);
		params.put("mac", mMac);
		params.put("imei", mImei);
		params.put("language", mLanguage);

		CfllLogUtil.logI("CfllActivationCmd params:"+params.toString());
	}

	@Override
	public void execute() throws Exception {
		if (null == params || params.isEmpty()) {
			return;
		}
		// With neither address set, no request is made and result stays null.
		if (CfllStringUtil.isEmpty(getPreferedUrl()) && CfllStringUtil.isEmpty(getSpareUrl())) {
			CfllLogUtil.logE("ActivationOpen Urls are all empty");
			return;
		}

		// A base of "h/api" becomes "h/api/standard_preheatUsers.shtml"; "h/api/" gets no second
		// slash. An empty address stays empty, so the request layer receives it unchanged.
		if(!TextUtils.isEmpty(preferedUrl) && !preferedUrl.endsWith("/")){//组拼地址
			preferedUrl+="/";
		}
		// The path is appended to a set address only, in the field itself, so after execute the
		// getter returns the full endpoint, and a second execute appends it again.
		if(!TextUtils.isEmpty(preferedUrl)){
			preferedUrl+="standard_preheatUsers.shtml";
		}

		if(!TextUtils.isEmpty(spareUrl) && !spareUrl.endsWith("/")){//组拼地址
			spareUrl+="/";
		}
		if(!TextUtils.isEmpty(spareUrl)){
			spareUrl+="standard_preheatUsers.shtml";
		}

		CfllLogUtil.logI("ACHIEVE_ACTIVATION_OPEN  preurl:" + preferedUrl + "    ACHIEVE_ACTIVATION_OPEN sraUrl:" + spareUrl);
		// The request layer receives the already completed endpoints, not the bare bases.
		result = CfllTcUiRequest.doCfllTcUiRequest(params, preferedUrl, spareUrl);
	}

	/**
	 * 得到首选地址
	 * preferedUrl
	 */
	public String getPreferedUrl() {
		return preferedUrl;
	}
	

	@Override
	public String getResponse() {
		return result;
	}

	/**
	 * 得到备用地址
	 * spareUrl
	 */
	public String getSpareUrl() {
		return spareUrl;
	}

	/**
	 * 设置首选地址
	 * preferedUrl
	 */
	public void setPreferedUrl(String preferedUrl) {
		this.preferedUrl = preferedUrl;
	}

	/**
	 * 设置备用地址
	 * spareUrl
	 */
	public void setSpareUrl(String spareUrl) {
		this.spareUrl = spareUrl;
	}

}
