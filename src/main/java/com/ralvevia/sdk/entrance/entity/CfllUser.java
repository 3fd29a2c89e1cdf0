package com.ralvevia.sdk.entrance.entity;

import java.io.Serializable;

/**
 * CFLL账号. CfllSDKImpl.getCfllUser returns a new, empty one.
 */
public final class CfllUser implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public CfllUser()
	{
	}
}
