/*
 * Changes a user's password: the constructor puts the user name and MD5 hashes of the old and new
 * passwords into listenerParameters, and execute() keeps the dao reply for getResponse().
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.platform.login.comm.dao.impl.CfllChagePwdImpl;

public class CfllChangePasswordCmd extends CfllBaseCmd {
	private static final long serialVersionUID = 1L;
	private String mResponse;
	
	public CfllChangePasswordCmd(Context context,String UserName,String oldPwd,String NewPwd){
		super(context,new CfllChagePwdImpl());
		listenerParameters.setUserName(UserName);
		// If either password has 32 or more characters, only a warning is shown and logged;
		// neither hash is set, but construction still completes.
		if(oldPwd.length() >= 32 || NewPwd.length() >=32){
			Toast.makeText(context, "password length must be less than 32", Toast.LENGTH_SHORT).show();
			Log.e("cfllLog", "密码不能大于等于32位");
		}else{
			listenerParameters.setPassword(CfllStringUtil.toMd5(oldPwd,false));
			listenerParameters.setNewPassword(CfllStringUtil.toMd5(NewPwd,false));
		}
	}
	
	@Override
	public String getResponse() {
		return mResponse;
	}
	
	public void execute() throws Exception {
		super.execute();
		mResponse = dao.cfllChangePwd();
	}
}
