package com.ralvevia.sdk.entrance.constant;

/**
 * 排行榜的类型: <br>
 * CFLL_RANKING_FACEBOOK //FB好友排行榜创建. <br>
 * CFLL_RANKING_KAKAO    //KAKAO好友排行榜创建. <br>
 */
public enum CfllRankingType
{
	/**
	 * One value per social network that can create a friends ranking.
	 */
	CFLL_RANKING_FACEBOOK,
	CFLL_RANKING_KAKAO;
}
