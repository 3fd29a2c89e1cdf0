/*
 * Holds the image, sender and receiver fields shared by social request entities such as
 * CfllInvitationEntity. Every value is kept as a String, sizes and scores included, and each
 * getter returns exactly what its setter stored.
 */
package com.ralvevia.sdk.entrance.entity;

public class CfllSocialBaseEntity extends CfllBaseEntity
{
	private static final long serialVersionUID = 1L;
	/**
	 * 图片的远程URL
	 */
	private String	imageUrl;
	
	/**
	 * 图片的高度
	 */
	private String	imageHeight;
	
	/**
	 * 图片的宽度
	 */
	private String	imageWidth;
	
	/**
	 * 发送者的名称
	 */
	private String	senderName;
	
	/**
	 * 发送者的分数.
	 */
	private String	senderScore;
	
	/**
	 * 发送者的服务器代码.
	 */
	private String	senderServerCode;
	
	/**
	 * 接收好友的名称.
	 */
	private String	receiverName;
	
	/**
	 * 接收好友的分数.
	 */
	private String	receiverScore;
	
	/**
	 * 接收好友的服务器代码.
	 */
	private String	receiverServerCode;
	
	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	/**
	 * Height is text, not a number. Nothing here parses it, so "120", "" or null are all kept as
	 * given.
	 */
	public String getImageHeight()
	{
		return imageHeight;
	}

	public void setImageHeight(String imageHeight)
	{
		this.imageHeight = imageHeight;
	}

	public String getImageWidth()
	{
		return imageWidth;
	}

	public void setImageWidth(String imageWidth)
	{
		this.imageWidth = imageWidth;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	/**
	 * Score is stored as a string with no range or format check, so any conversion to a number is
	 * left to the reader.
	 */
	public String getSenderScore()
	{
		return senderScore;
	}

	public void setSenderScore(String senderScore)
	{
		this.senderScore = senderScore;
	}

	/**
	 * The sender fields mirror the receiver fields below. Each setter touches only its own field,
	 * so filling one side leaves the other null.
	 */
	public String getSenderServerCode()
	{
		return senderServerCode;
	}

	public void setSenderServerCode(String senderServerCode)
	{
		this.senderServerCode = senderServerCode;
	}

	public String getReceiverName()
	{
		return receiverName;
	}

	public void setReceiverName(String receiverName)
	{
		this.receiverName = receiverName;
	}

	public String getReceiverScore()
	{
		return receiverScore;
	}

	public void setReceiverScore(String receiverScore)
	{
		this.receiverScore = receiverScore;
	}
	
	/**
	 * Like every field here, this is null until its setter is called.
	 */
	public String getReceiverServerCode()
	{
		return receiverServerCode;
	}

	public void setReceiverServerCode(String receiverServerCode)
	{
		this.receiverServerCode = receiverServerCode;
	}
}
