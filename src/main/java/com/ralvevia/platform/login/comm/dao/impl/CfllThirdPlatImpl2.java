package com.ralvevia.platform.login.comm.dao.impl;

/**
 * 第三方登录: logs in the user bound to thirdPlate/thirdPlateId, registering one the first time.
 */
public class CfllThirdPlatImpl2 extends CfllBaseDaoImpl {

	@Override
	public String cfllThirdPlatLoginOrReg() {
		return post("user_thirdPlatLoginOrReg.shtml");
	}
}
