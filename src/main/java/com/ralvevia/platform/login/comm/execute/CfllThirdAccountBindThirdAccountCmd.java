/*
 * Binds one third-party account to another: the constructor copies the platform id, platform,
 * user, advertiser name and partner into listenerParameters, and execute() stores the reply of
 * dao.cfllBind().
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;

import com.ralvevia.platform.login.comm.dao.impl.CfllThirdAccountBindThirdAccountImpl;

/**
 * 第三方账号与第三方账号绑定的Cmd
 *
 */
public class CfllThirdAccountBindThirdAccountCmd extends CfllBaseCmd{
	
	private static final long serialVersionUID = 1L;
	private String mResponse;

	public CfllThirdAccountBindThirdAccountCmd(Context context,String UserName,String ThirdPlateId,String Thirdplate, String AdvertisersName,String partner) {
		
		super(context,new CfllThirdAccountBindThirdAccountImpl());
		listenerParameters.setThirdPlateId(ThirdPlateId);
		listenerParameters.setThirdPlate(Thirdplate);
		// The UserName argument is stored as the user id, not through setUserName as in the
		// password and email commands.
		listenerParameters.setCfllUserId(UserName);
		listenerParameters.setAdvertisersName(AdvertisersName);
		listenerParameters.setPartner(partner);
	}

	@Override
	public String getResponse() {
		
		return mResponse;
	}
	
	@Override
	public void execute() throws Exception {
		super.execute();
		mResponse = dao.cfllBind();
	}
}
