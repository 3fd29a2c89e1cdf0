/*
 * Holds five String fields for one share, each null until set and returned as set by its getter;
 * no check ties them together.
 */
package com.ralvevia.sdk.entrance.entity;

/**
 * 社交分享的数据载体类. CfllSDKImpl.cfllShare shares the link, picture, server name (as the share's
 * name), caption and description through Facebook.
 */
public final class CfllShareEntity extends CfllSocialBaseEntity
{
	/**
	 * Changing this id stops older serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both URLs are plain strings, and nothing here checks their form.
	 */
	private String shareLinkUrl;

	private String sharePictureUrl;

	private String serverName;

	private String shareCaption;

	/**
	 * The field and its accessors keep the spelling shareDescrition, and callers must use that
	 * name.
	 */
	private String shareDescrition;

	public CfllShareEntity()
	{
	}

	public String getShareLinkUrl()
	{
		return shareLinkUrl;
	}

	public void setShareLinkUrl(String shareLinkUrl)
	{
		this.shareLinkUrl = shareLinkUrl;
	}

	public String getSharePictureUrl()
	{
		return sharePictureUrl;
	}

	public void setSharePictureUrl(String sharePictureUrl)
	{
		this.sharePictureUrl = sharePictureUrl;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getShareCaption()
	{
		return shareCaption;
	}

	public void setShareCaption(String shareCaption)
	{
		this.shareCaption = shareCaption;
	}

	public String getShareDescrition()
	{
		return shareDescrition;
	}

	public void setShareDescrition(String shareDescrition)
	{
		this.shareDescrition = shareDescrition;
	}
}
