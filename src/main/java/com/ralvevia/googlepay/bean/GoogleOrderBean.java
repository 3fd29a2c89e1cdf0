package com.ralvevia.googlepay.bean;

import java.io.Serializable;

/**
 * Order of a Google Play purchase: who pays (user, role, server) and the game's credit id; sent to the
 * pay server with the purchase.
 */
public class GoogleOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, like CfllCustomerServiceBean.
	 */
	private String userId = "";
	private String creditId = "";
	private String serverCode = "";
	private String roleId = "";
	private String cfllLevel = "";
	private String cfllRole = "";
	private String remark = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getCfllLevel() {
		return cfllLevel;
	}

	public void setCfllLevel(String cfllLevel) {
		this.cfllLevel = cfllLevel;
	}

	public String getCfllRole() {
		return cfllRole;
	}

	public void setCfllRole(String cfllRole) {
		this.cfllRole = cfllRole;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
