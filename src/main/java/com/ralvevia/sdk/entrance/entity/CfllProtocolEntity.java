/*
 * Final, empty user-agreement entity with no fields beyond those of CfllBaseEntity.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * CFLL用户协议功能入口类
 */
public final class CfllProtocolEntity extends CfllBaseEntity{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	public CfllProtocolEntity()
	{
	}
}
