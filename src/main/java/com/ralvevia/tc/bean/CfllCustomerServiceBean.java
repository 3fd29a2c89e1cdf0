/*
 * Serializable holder of customer-service request data: game, user, server and role identity, VIP
 * level, language, and a preferred and a spare address. Every field starts as an empty string, so
 * a getter returns "" until its setter runs, though the setters store null as given. toString
 * prints all nine fields on one line, which suits logging.
 */
package com.ralvevia.tc.bean;

import java.io.Serializable;

/**
 * 客户服务接口参数模型
 */
public class CfllCustomerServiceBean implements Serializable {
	/**
	 * Fixed stream version id; a serialized instance reads back into this class only while this
	 * value stays 1L.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starting at "" rather than null lets callers concatenate or compare an unset field without a
	 * null check.
	 */
	private String cfllGameCode = "";
	private String cfllUserId = "";
	private String cfllServerCode = "";
	private String cfllRoleId = "";
	private String cfllRoleName = "";
	private String cfllViplvl = "";
	private String cfllLanguage = "";
	private String cfllCustomerServicePreUrl = "";// 首选地址
	private String cfllCustomerServiceSpaUrl = "";// 备用地址

	public String getCfllUserId() {
		return cfllUserId;
	}
	public void setCfllUserId(String cfllUserId) {
		this.cfllUserId = cfllUserId;
	}
	public String getCfllServerCode() {
		return cfllServerCode;
	}
	public void setCfllServerCode(String cfllServerCode) {
		this.cfllServerCode = cfllServerCode;
	}
	public String getCfllRoleId() {
		return cfllRoleId;
	}
	public void setCfllRoleId(String cfllRoleId) {
		this.cfllRoleId = cfllRoleId;
	}
	public String getCfllRoleName() {
		return cfllRoleName;
	}
	public void setCfllRoleName(String cfllRoleName) {
		this.cfllRoleName = cfllRoleName;
	}
	public String getCfllViplvl() {
		return cfllViplvl;
	}
	public void setCfllViplvl(String cfllViplvl) {
		this.cfllViplvl = cfllViplvl;
	}
	public String getCfllCustomerServicePreUrl() {
		return cfllCustomerServicePreUrl;
	}
	public void setCfllCustomerServicePreUrl(String cfllCustomerServicePreUrl) {
		this.cfllCustomerServicePreUrl = cfllCustomerServicePreUrl;
	}
	public String getCfllCustomerServiceSpaUrl() {
		return cfllCustomerServiceSpaUrl;
	}
	public void setCfllCustomerServiceSpaUrl(String cfllCustomerServiceSpaUrl) {
		this.cfllCustomerServiceSpaUrl = cfllCustomerServiceSpaUrl;
	}
	public String getCfllGameCode() {
		return cfllGameCode;
	}

	public void setCfllGameCode(String cfllGameCode) {
		this.cfllGameCode = cfllGameCode;
	}
	public String getCfllLanguage() {
		return cfllLanguage;
	}

	public void setCfllLanguage(String cfllLanguage) {
		this.cfllLanguage = cfllLanguage;
	}

	/**
	 * Fields appear in declaration order, for example "CfllCustomerServiceBean [cfllGameCode=g1,
	 * cfllUserId=, ...]" when only the game code is set.
	 */
	@Override
	public String toString() {
		return "CfllCustomerServiceBean [cfllGameCode=" + cfllGameCode + ", cfllUserId=" + cfllUserId + ", cfllServerCode=" + cfllServerCode
				+ ", cfllRoleId=" + cfllRoleId + ", cfllRoleName=" + cfllRoleName + ", cfllViplvl=" + cfllViplvl + ", cfllLanguage=" + cfllLanguage
				+ ", cfllCustomerServicePreUrl=" + cfllCustomerServicePreUrl + ", cfllCustomerServiceSpaUrl=" + cfllCustomerServiceSpaUrl + "]";
	}

}
