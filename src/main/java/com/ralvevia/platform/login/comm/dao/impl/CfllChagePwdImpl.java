package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 修改密码: userName, the hashed old password and the hashed new one.
 */
public class CfllChagePwdImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllChangePwd() {
		return post("user_changePassword.shtml");
	}
}
