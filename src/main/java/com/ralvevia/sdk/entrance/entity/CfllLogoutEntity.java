/*
 * Empty logout request holder that carries only the inherited CfllEntity fields.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * 注销的数据载体类. <br>
 */
public final class CfllLogoutEntity extends CfllEntity
{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllLogoutEntity()
	{
	}
}
