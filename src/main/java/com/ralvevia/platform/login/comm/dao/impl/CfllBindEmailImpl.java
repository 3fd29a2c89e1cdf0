package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 免费账号绑定: gives this device's free user (equipmentCode), or the user of the thirdPlate/thirdPlateId
 * when one is given, the userName, hashed password and email.
 */
public class CfllBindEmailImpl extends CfllBaseDaoImpl {

	@Override
	public String cfllBindEmail() {
		return post("user_bindEmail.shtml");
	}
}
