/*
 * Carries the values of one top-up together with the callback inherited from CfllEntity. Because
 * that callback is transient, a serialized copy keeps the fields below but loses the listener.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * 充值的数据载体类. CfllSDKImpl.cfllPay copies these values into the pay page's extras; the callback,
 * when set, must be a CfllWalletListener.
 */
public final class CfllPayEntity extends CfllEntity
{
	/**
	 * Changing this id stops older serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;

	private String creditId;

	private String serverCode;

	private String roleId;

	/**
	 * Like the other fields, roleLevel is text, e.g. "45", not a number.
	 */
	private String roleLevel;

	private String roleName;

	/**
	 * 商品数据(cardData).
	 */
	private String payCardData;

	/**
	 * Free text, null unless set, like every field here.
	 */
	private String remark;

	public CfllPayEntity()
	{
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getCreditId()
	{
		return creditId;
	}

	public void setCreditId(String creditId)
	{
		this.creditId = creditId;
	}

	public String getServerCode()
	{
		return serverCode;
	}

	public void setServerCode(String serverCode)
	{
		this.serverCode = serverCode;
	}

	public String getRoleId()
	{
		return roleId;
	}

	public void setRoleId(String roleId)
	{
		this.roleId = roleId;
	}

	public String getRoleLevel()
	{
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel)
	{
		this.roleLevel = roleLevel;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}

	public String getPayCardData()
	{
		return payCardData;
	}

	public void setPayCardData(String payCardData)
	{
		this.payCardData = payCardData;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}
}
