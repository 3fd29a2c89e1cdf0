/*
 * Holds the addresses the dynamic url config gives for a game: a preferred and spare pair for each
 * of ads, Facebook, game, login and pay, single platform and question addresses, and the
 * activation switch. The constructor reads every field from the top level of a JSON answer. A
 * missing address defaults to "" and a missing switch to off, so no getter returns null. Nothing
 * changes after construction, and the getters only hand the values out.
 */
package com.ralvevia.core.beans;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 动态地址模型: the platform addresses the dynamic url config answers for a game, and the
 * activation (qxdl) switch. A field the answer leaves out stays "".
 */
public class UrlBean implements Serializable {

	/**
	 * Declared so that Java serialization uses this fixed id rather than one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String cfllAdsPreferredUrl;
	private String cfllAdsSpareUrl;
	private String cfllFbPreferredUrl;
	private String cfllFbSpareUrl;
	private String cfllGamePreferredUrl;
	private String cfllGameSpareUrl;
	private String cfllLoginPreferredUrl;
	private String cfllLoginSpareUrl;
	private String cfllPayPreferredUrl;
	private String cfllPaySpareUrl;
	private String cfllPlatformPreferredUrl;
	/**
	 * The platform and question areas have a single address each; no spare is read for them.
	 */
	private String cfllQuestionPreferredUrl;
	/** 强制激活开关: true when devices must be activated before they log in. */
	private boolean qxdlSwitch;

	/**
	 * Expects the same answer object whose code CfllDynamicUrlCmd.parse has already checked.
	 */
	public UrlBean(JSONObject json) {
		cfllAdsPreferredUrl = json.optString("cfllAdsPreferredUrl", "");
		cfllAdsSpareUrl = json.optString("cfllAdsSpareUrl", "");
		cfllFbPreferredUrl = json.optString("cfllFbPreferredUrl", "");
		cfllFbSpareUrl = json.optString("cfllFbSpareUrl", "");
		cfllGamePreferredUrl = json.optString("cfllGamePreferredUrl", "");
		cfllGameSpareUrl = json.optString("cfllGameSpareUrl", "");
		cfllLoginPreferredUrl = json.optString("cfllLoginPreferredUrl", "");
		cfllLoginSpareUrl = json.optString("cfllLoginSpareUrl", "");
		cfllPayPreferredUrl = json.optString("cfllPayPreferredUrl", "");
		cfllPaySpareUrl = json.optString("cfllPaySpareUrl", "");
		cfllPlatformPreferredUrl = json.optString("cfllPlatformPreferredUrl", "");
		cfllQuestionPreferredUrl = json.optString("cfllQuestionPreferredUrl", "");
		// The switch comes as "1"/"0" or "true"/"false".
		String sw = json.optString("qxdlSwitch", "0");
		// Any other text, such as "yes" or "2", also reads as off. "TRUE" reads as on because the
		// comparison ignores case.
		qxdlSwitch = "1".equals(sw) || "true".equalsIgnoreCase(sw);
	}

	public String getCfllAdsPreferredUrl() {
		return cfllAdsPreferredUrl;
	}
	public String getCfllAdsSpareUrl() {
		return cfllAdsSpareUrl;
	}
	public String getCfllFbPreferredUrl() {
		return cfllFbPreferredUrl;
	}
	public String getCfllFbSpareUrl() {
		return cfllFbSpareUrl;
	}
	public String getCfllGamePreferredUrl() {
		return cfllGamePreferredUrl;
	}
	public String getCfllGameSpareUrl() {
		return cfllGameSpareUrl;
	}
	public String getCfllLoginPreferredUrl() {
		return cfllLoginPreferredUrl;
	}
	public String getCfllLoginSpareUrl() {
		return cfllLoginSpareUrl;
	}
	public String getCfllPayPreferredUrl() {
		return cfllPayPreferredUrl;
	}
	public String getCfllPaySpareUrl() {
		return cfllPaySpareUrl;
	}
	public String getCfllPlatformPreferredUrl() {
		return cfllPlatformPreferredUrl;
	}
	public String getCfllQuestionPreferredUrl() {
		return cfllQuestionPreferredUrl;
	}
	public boolean isQxdlSwitch() {
		return qxdlSwitch;
	}

	@Override
	public String toString() {
		// Lists every address and the switch, so one log line shows the whole config.
		return "UrlBean [cfllAdsPreferredUrl=" + cfllAdsPreferredUrl + ", cfllAdsSpareUrl=" + cfllAdsSpareUrl
				+ ", cfllFbPreferredUrl=" + cfllFbPreferredUrl + ", cfllFbSpareUrl=" + cfllFbSpareUrl
				+ ", cfllGamePreferredUrl=" + cfllGamePreferredUrl + ", cfllGameSpareUrl=" + cfllGameSpareUrl
				+ ", cfllLoginPreferredUrl=" + cfllLoginPreferredUrl + ", cfllLoginSpareUrl=" + cfllLoginSpareUrl
				+ ", cfllPayPreferredUrl=" + cfllPayPreferredUrl + ", cfllPaySpareUrl=" + cfllPaySpareUrl
				+ ", cfllPlatformPreferredUrl=" + cfllPlatformPreferredUrl
				+ ", cfllQuestionPreferredUrl=" + cfllQuestionPreferredUrl + ", qxdlSwitch=" + qxdlSwitch + "]";
	}
}
