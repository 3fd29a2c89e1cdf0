package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 第三方账号绑定: binds thirdPlate/thirdPlateId to the user cfllUserId (a user id or account name).
 */
public class CfllThirdAccountBindThirdAccountImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllBind() {
		return post("user_bindThirdAccount.shtml");
	}
}
