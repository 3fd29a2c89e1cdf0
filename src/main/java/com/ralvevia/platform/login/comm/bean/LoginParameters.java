/*
 * A plain serializable holder for one platform account request and its answer. Every field has a
 * getter and a setter, and nothing checks or converts the values.
 */
package com.ralvevia.platform.login.comm.bean;

import java.io.Serializable;

/**
 * Carries a platform account request (the fields the Cmds set) and its answer (code, message,
 * sign, timestamp and userid, read by CfllUiHelper.StrToLoginParameters).
 */
public class LoginParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// 请求参数
	private String userName;
	/**
	 * Stored as plain text. toString leaves it out, along with every other request field.
	 */
	private String password;
	private String newPassword;
	private String email;
	private String cfllUserId;
	private String thirdPlateId;
	private String thirdPlate;
	private String platForm;
	private String partner;
	private String advertisersName;
	private String apps;

	// 返回结果
	private String code;
	private String message;
	private String sign;
	/**
	 * Boxed, so an answer without a timestamp leaves null rather than 0; check for null before
	 * unboxing.
	 */
	private Long timestamp;
	/**
	 * The answer's numeric user id, a separate field from the request's String cfllUserId.
	 */
	private Long userId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCfllUserId() {
		return cfllUserId;
	}

	public void setCfllUserId(String cfllUserId) {
		this.cfllUserId = cfllUserId;
	}

	public String getThirdPlateId() {
		return thirdPlateId;
	}

	public void setThirdPlateId(String thirdPlateId) {
		this.thirdPlateId = thirdPlateId;
	}

	public String getThirdPlate() {
		return thirdPlate;
	}

	public void setThirdPlate(String thirdPlate) {
		this.thirdPlate = thirdPlate;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getAdvertisersName() {
		return advertisersName;
	}

	public void setAdvertisersName(String advertisersName) {
		this.advertisersName = advertisersName;
	}

	public String getApps() {
		return apps;
	}

	public void setApps(String apps) {
		this.apps = apps;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Shows only the five answer fields, so password, email and the other request fields are never
	 * written out through it.
	 */
	@Override
	public String toString() {
		return "LoginParameters [code=" + code + ", message=" + message + ", userId=" + userId
				+ ", sign=" + sign + ", timestamp=" + timestamp + "]";
	}
}
