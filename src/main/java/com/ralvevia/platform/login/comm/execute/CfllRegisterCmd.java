/*
 * Runs an account registration with user name, email and password; execute passes them to a
 * CfllRegisterImpl and keeps the server's answer for getResponse.
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.platform.login.comm.dao.impl.CfllRegisterImpl;

/**
 * 账号注册的Cmd
 */
public class CfllRegisterCmd extends CfllBaseCmd {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until execute has run.
	 */
	private String mResponse;

	public CfllRegisterCmd(Context context, String UserName, String Pwd, String email) {
		super(context, new CfllRegisterImpl());
		listenerParameters.setUserName(UserName);
		listenerParameters.setEmail(email);
		// Same limit as login: a 32-character password shows a toast and is not set. Shorter ones
		// are stored only as their toMd5 value.
		if (Pwd.length() >= 32) {
			Toast.makeText(context, "password length must be less than 32", Toast.LENGTH_SHORT).show();
			Log.e("cfllLog", "密码不能大于等于32位");
		} else {
			listenerParameters.setPassword(CfllStringUtil.toMd5(Pwd, false));
		}
	}

	@Override
	public String getResponse() {
		return mResponse;
	}

	public void execute() throws Exception {
		super.execute();
		mResponse = dao.cfllRegister();
	}
}
