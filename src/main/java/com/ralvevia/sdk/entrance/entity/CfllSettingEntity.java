/*
 * Final, empty settings entity whose data all comes from the inherited CfllBaseEntity.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * <p>作用: CFLL系统设置功能的数据载体类 <br>
 */
public final class CfllSettingEntity extends CfllBaseEntity
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllSettingEntity()
	{
	}
}
