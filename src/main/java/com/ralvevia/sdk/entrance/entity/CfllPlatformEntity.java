package com.ralvevia.sdk.entrance.entity;

/**
 * 悬浮平台的数据载体类. CfllSDKImpl.cfllShowPlatform does nothing with it.
 */
public final class CfllPlatformEntity extends CfllBaseEntity
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllPlatformEntity()
	{
	}
}
