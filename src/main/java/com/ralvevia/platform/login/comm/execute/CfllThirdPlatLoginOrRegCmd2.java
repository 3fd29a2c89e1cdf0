/*
 * Logs in or registers through a third-party platform: the constructor fills listenerParameters
 * with ids, partner, platform and advertiser, adding app ids only for "fb", and execute() stores
 * the dao reply.
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevia.platform.login.comm.dao.impl.CfllThirdPlatImpl2;

/**
 * 第三方登陆的Cmd
 * 
 *
 */
public class CfllThirdPlatLoginOrRegCmd2 extends CfllBaseCmd {

	private static final long serialVersionUID = 1L;
	private String mResponse = "";
	
	public CfllThirdPlatLoginOrRegCmd2(Context context, String ThirdPlateId,String AdvertisersName, String Partner,String PlatForms,String Thirdplate, String bussessIds) {
		super(context,new CfllThirdPlatImpl2());
		listenerParameters.setThirdPlateId(ThirdPlateId);
		listenerParameters.setPartner(Partner);
		listenerParameters.setThirdPlate(Thirdplate);
		listenerParameters.setPlatForm(PlatForms);
		listenerParameters.setAdvertisersName(AdvertisersName);
		// Thirdplate must be non-null, since equals is called on it; for "fb", a null or empty
		// bussessIds throws IllegalArgumentException, while other platforms ignore bussessIds.
		if(Thirdplate.equals("fb")){
			if(TextUtils.isEmpty(bussessIds)){
				throw new IllegalArgumentException("FB login must have bussess Ids, now Ids is empty");
			}
			listenerParameters.setApps(bussessIds);
		}
	}
	
	@Override
	public String getResponse() {
		return mResponse;
	}

	@Override
	public void execute() throws Exception {
		super.execute();
		mResponse = dao.cfllThirdPlatLoginOrReg();
	}
}
