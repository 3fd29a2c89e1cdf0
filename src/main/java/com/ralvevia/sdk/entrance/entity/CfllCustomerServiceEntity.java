/*
 * Plain bean of five String fields, all null until set, and Serializable through CfllBaseEntity.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * 客服的数据载体类. CfllSDKImpl.cfllCustomerService copies these values into a
 * CfllCustomerServiceBean without checks.
 */
public final class CfllCustomerServiceEntity extends CfllBaseEntity
{
	/**
	 * Changing this id stops older serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;

	private String serverCode;

	private String roleId;

	private String roleName;

	/**
	 * This is text, not a number, so a level is passed as e.g. "3", and any parsing is left to the
	 * code that reads it.
	 */
	private String vipLevel;

	public CfllCustomerServiceEntity()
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

	public String getRoleName()
	{
		return roleName;
	}

	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}

	public String getVipLevel()
	{
		return vipLevel;
	}

	public void setVipLevel(String vipLevel)
	{
		this.vipLevel = vipLevel;
	}
}
