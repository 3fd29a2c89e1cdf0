package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 第三方账号解绑: removes the thirdPlate/thirdPlateId binding of the user cfllUserId.
 */
public class CfllThirdAccountUnbindThirdAccountImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllBind() {
		return post("user_unbindThirdAccount.shtml");
	}
}
