package com.ralvevia.platform.login.comm.dao;

import android.content.Context;

import com.ralvevia.platform.login.comm.bean.LoginParameters;

/**
 * 平台账号接口: each operation posts the parameters given by setParameters to the login server
 * (preferred address, then the spare one) and returns the server's answer text.
 */
public interface CfllLoginDao {

	public void setParameters(Context context, LoginParameters parameters);

	/** 账号登录 */
	public String cfllLogin();

	/** 账号注册 */
	public String cfllRegister();

	/** 免费账号绑定账号、密码和邮箱 */
	public String cfllBindEmail();

	/** 修改密码 */
	public String cfllChangePwd();

	/** 通过邮箱找回密码 */
	public String cfllForgetPwdByEmail();

	/** 第三方账号绑定/解绑 */
	public String cfllBind();

	/** 第三方登录或注册 */
	public String cfllThirdPlatLoginOrReg();
}
