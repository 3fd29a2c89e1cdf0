package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 找回密码: userName and the email the account was registered with.
 */
public class CfllForgetPwdImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllForgetPwdByEmail() {
		return post("user_forgetPassword.shtml");
	}
}
