package com.ralvevia.sdk.entrance.entity;

/**
 * 论坛功能的数据载体类. CfllSDKImpl.cfllForum only hands this to its superclass.
 */
public final class CfllFormEntity extends CfllBaseEntity
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllFormEntity()
	{
	}
}
