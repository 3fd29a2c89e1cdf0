package com.ralvevia.sdk.entrance.entity;

/**
 * 社交排行榜的数据载体类. CfllSDKImpl.cfllRanking only hands this to its superclass.
 */
public final class CfllRankingEntity extends CfllSocialBaseEntity
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllRankingEntity()
	{
	}
}
