package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 账号登录: userName and the hashed password.
 */
public class CfllLoginImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllLogin() {
		return post("user_login.shtml");
	}
}
