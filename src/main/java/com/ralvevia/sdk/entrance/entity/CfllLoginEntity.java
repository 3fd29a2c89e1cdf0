package com.ralvevia.sdk.entrance.entity;

/**
 * 登录的数据载体类: <br>
 * ShowNotice 打开登录界面,是否需要展开系统公告窗口. <br>
 */
public final class CfllLoginEntity extends CfllEntity
{
	private static final long serialVersionUID = 1L;

	/**
	 * ShowNotice 打开登录界面,是否需要展开公告界面. false-标识: 不需要打开公告界面 true-标识: 需要打开公告界面(默认情况) 
	 */
	private boolean isShowNotice = true;

	/**
	 * AutoLogin 自动登录. false-标识: 不需要自动登录(默认情况) true-标识: 需要自动登录
	 */
	private boolean isAutoLogin = false;
	
	public CfllLoginEntity()
	{
	}

	/**
	 * CfllSDKImpl.cfllLogin sends this to PageContainer as the isShowAnnouncement extra. It stays
	 * true unless a caller sets it to false.
	 */
	public boolean getShowNotice()
	{
		return isShowNotice;
	}

	public void setShowNotice(boolean isShowNotice)
	{
		this.isShowNotice = isShowNotice;
	}
	
	public boolean getAutoLogin()
	{
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin)
	{
		this.isAutoLogin = isAutoLogin;
	}
}
