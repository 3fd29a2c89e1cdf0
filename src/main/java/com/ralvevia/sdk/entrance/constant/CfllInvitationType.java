package com.ralvevia.sdk.entrance.constant;

/**
 * 社交邀请的类型: <br>
 * CFLL_INVITE_FACEBOOK //FB邀请类型. <br>
 * CFLL_INVITE_KAKAO    //KAKAO邀请类型. <br>
 * CFLL_INVITE_VK       //VK邀请类型. <br>
 */
public enum CfllInvitationType
{
	/**
	 * Stored in CfllInvitationEntity.invitationType to choose the invitation network.
	 */
	CFLL_INVITE_FACEBOOK,
	CFLL_INVITE_KAKAO,
	CFLL_INVITE_VK;
}
