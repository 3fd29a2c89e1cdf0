package com.ralvevia.sdk.entrance.constant;

/**
 * 社交分享的类型: <br>
 * CFLL_SHARE_FACEBOOK //FB分享类型. <br>
 * CFLL_SHARE_TWITTER  //TW分享类型. <br>
 * CFLL_SHARE_KAKAO    //KAKAO分享类型. <br>
 * CFLL_SHARE_VK       //VK分享类型. <br>
 * CFLL_SHARE_GOOGLE   //Google+分享类型. <br>
 */
public enum CfllShareType
{
	/**
	 * CfllSDKImpl.cfllShare goes through Facebook for every share and never reads a share type.
	 */
	CFLL_SHARE_FACEBOOK,
	CFLL_SHARE_TWITTER,
	CFLL_SHARE_KAKAO,
	CFLL_SHARE_VK,
	CFLL_SHARE_GOOGLE;
}
