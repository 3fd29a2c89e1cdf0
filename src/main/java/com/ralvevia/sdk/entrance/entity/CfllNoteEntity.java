/*
 * Empty system-notice entity whose only fields come from CfllBaseEntity.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * CFLL系统公告功能入口类
 */
public class CfllNoteEntity extends CfllBaseEntity{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	public CfllNoteEntity()
	{
	}
}
