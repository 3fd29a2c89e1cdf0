package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 账号注册: userName, the hashed password and email; the server logs the new user in.
 */
public class CfllRegisterImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllRegister() {
		return post("user_register.shtml");
	}
}
