package com.ralvevia.sdk.entrance.entity;

/**
 * A data carrier with a callback. The callback is kept as given; the call that receives the entity
 * casts it to the listener type it needs (OnCfllLoginListener for login, CfllWalletListener for pay).
 */
public class CfllEntity extends CfllBaseEntity
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 回调. Not serialized: a listener lives only in this process.
	 */
	private transient Object cfllCallBack;

	public CfllEntity()
	{
	}

	public Object getCfllCallBack()
	{
		return cfllCallBack;
	}

	public void setCfllCallBack(Object cfllCallBack)
	{
		this.cfllCallBack = cfllCallBack;
	}
}
