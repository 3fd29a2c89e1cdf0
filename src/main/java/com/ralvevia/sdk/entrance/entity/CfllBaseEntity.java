package com.ralvevia.sdk.entrance.entity;

import java.io.Serializable;

/**
 * Base of every data carrier handed to CfllSDK. It holds nothing itself; subclasses add their own
 * fields.
 */
public class CfllBaseEntity implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllBaseEntity()
	{
	}
}
