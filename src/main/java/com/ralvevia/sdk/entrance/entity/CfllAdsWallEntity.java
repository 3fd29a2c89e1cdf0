/*
 * Empty ad-wall entity that adds nothing to CfllBaseEntity.
 */
package com.ralvevia.sdk.entrance.entity;

/**
* 广告墙功能入口类
*/
public class CfllAdsWallEntity extends CfllBaseEntity{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	public CfllAdsWallEntity()
	{
	}
}
