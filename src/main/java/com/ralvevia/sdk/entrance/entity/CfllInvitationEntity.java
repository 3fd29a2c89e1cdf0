/*
 * Invitation request entity. It adds an invitation channel, a template id and a message to the
 * image and sender/receiver fields it inherits from CfllSocialBaseEntity.
 */
package com.ralvevia.sdk.entrance.entity;

import com.ralvevia.sdk.entrance.constant.CfllInvitationType;

/**
 * 社交邀请:社交基类. <br>
 */
public final class CfllInvitationEntity extends CfllSocialBaseEntity
{
	private static final long serialVersionUID = 1L;

	/**
	 * 邀请类型
	 */
	private CfllInvitationType invitationType;
	
	/**
	 * 邀请模板ID(如FB模板ID).
	 */
	private String	inviteTemplateId;
	
	/**
	 * 邀请信息.
	 */
	private String	inviteMessage;
	
	/**
	 * Null until setInvitationType is called, since no default channel is assigned.
	 */
	public CfllInvitationType getInvitationType()
	{
		return invitationType;
	}

	public void setInvitationType(CfllInvitationType invitationType)
	{
		this.invitationType = invitationType;
	}

	public String getInviteTemplateId()
	{
		return inviteTemplateId;
	}

	/**
	 * Stored as given, with no check that it matches the chosen invitation type.
	 */
	public void setInviteTemplateId(String inviteTemplateId)
	{
		this.inviteTemplateId = inviteTemplateId;
	}
	
	public String getInviteMessage()
	{
		return inviteMessage;
	}

	public void setInviteMessage(String inviteMessage)
	{
		this.inviteMessage = inviteMessage;
	}
}
