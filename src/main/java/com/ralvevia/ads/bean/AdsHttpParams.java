/*
 * Carries one ad report's addresses, game code, region and form data between components. It is a
 * plain bean whose fields start null, except params, which starts as an empty map.
 */
package com.ralvevia.ads.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 广告上报的请求参数：地址（主、备、自定义文件名）、游戏编码、地区与上报的数据。
 * 通过 Intent 传给 CfllAdsS2SService，所以可序列化。
 */
public class AdsHttpParams implements Serializable {

	/**
	 * Declared so that Java serialization uses this fixed id rather than one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String preferredUrl;
	private String spareUrl;
	private String domainSite;
	private String gameCode;
	private String region;
	/**
	 * Declared as a HashMap so the field is serializable. It starts empty, so getParams gives a
	 * non-null map unless setParams stored null.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	public String getPreferredUrl() {
		return preferredUrl;
	}

	public void setPreferredUrl(String preferredUrl) {
		this.preferredUrl = preferredUrl;
	}

	public String getSpareUrl() {
		return spareUrl;
	}

	public void setSpareUrl(String spareUrl) {
		this.spareUrl = spareUrl;
	}

	public String getDomainSite() {
		return domainSite;
	}

	public void setDomainSite(String domainSite) {
		this.domainSite = domainSite;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * Replaces the map rather than merging into it. CfllAdsS2SService merges first and then stores
	 * the result here.
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
}
