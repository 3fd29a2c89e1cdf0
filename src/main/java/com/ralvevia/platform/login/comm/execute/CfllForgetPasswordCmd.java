/*
 * Requests a password reset by email: the user name and email go into listenerParameters, and
 * execute() runs the base step, then saves the dao reply for getResponse().
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;

import com.ralvevia.platform.login.comm.dao.impl.CfllForgetPwdImpl;

public class CfllForgetPasswordCmd extends CfllBaseCmd {
	private static final long serialVersionUID = 1L;
	private String mResponse;
		
	public CfllForgetPasswordCmd(Context context,String UserName,String email){
		super(context,new CfllForgetPwdImpl());
		listenerParameters.setUserName(UserName);
		listenerParameters.setEmail(email);
	}
	
	@Override
	public String getResponse() {
		// Null until execute() completes.
		return mResponse;
	}
	
	public void execute() throws Exception {
		super.execute();
		mResponse = dao.cfllForgetPwdByEmail();
	}
}
