/*
 * Empty account data holder that adds nothing beyond the fields of CfllEntity.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * <p>作用: CFLL账号的数据载体类. <br>
 */
public final class CfllGetUserEntity extends CfllEntity
{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	public CfllGetUserEntity()
	{
	}
}
