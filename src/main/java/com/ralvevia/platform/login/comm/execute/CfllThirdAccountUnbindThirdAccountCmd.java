/*
 * Sets up a third-party unbind: the same five values as the bind command go into
 * listenerParameters, a new CfllThirdAccountUnbindThirdAccountImpl is handed to the base, and
 * execute() saves what dao.cfllBind() returns.
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;

import com.ralvevia.platform.login.comm.dao.impl.CfllThirdAccountUnbindThirdAccountImpl;

public class CfllThirdAccountUnbindThirdAccountCmd extends CfllBaseCmd {
	
	private static final long serialVersionUID = 1L;
	private String mResponse;
	
	public CfllThirdAccountUnbindThirdAccountCmd(Context context, String UserName,String ThirdPlateId,String Thirdplate, String AdvertisersName,String partner) {
	
		super(context,new CfllThirdAccountUnbindThirdAccountImpl());
		listenerParameters.setThirdPlateId(ThirdPlateId);
		listenerParameters.setThirdPlate(Thirdplate);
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
		// The base execute() runs first; getResponse() returns null until this assignment.
		super.execute();
		mResponse = dao.cfllBind();
	}
}
