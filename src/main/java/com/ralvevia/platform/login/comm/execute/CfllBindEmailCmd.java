/*
 * Binds an email to a user account: the constructor loads the user name, an MD5 of the new
 * password and the email into listenerParameters, and execute() stores the dao reply.
 */
package com.ralvevia.platform.login.comm.execute;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.platform.login.comm.dao.impl.CfllBindEmailImpl;

public class CfllBindEmailCmd extends CfllBaseCmd {
	private static final long serialVersionUID = 1L;
	private String mResponse;

	public CfllBindEmailCmd(Context context, String UserName, String NewPwd,
			String email) {
		super(context, new CfllBindEmailImpl());
		listenerParameters.setUserName(UserName);
		// At 32 or more characters, only a toast and a log line appear; the password and email
		// stay unset, yet the command is still built.
		if (NewPwd.length() >= 32) {
			Toast.makeText(context, "password length must be less than 32", Toast.LENGTH_SHORT)
					.show();
			Log.e("cfllLog", "密码不能大于等于32位");
		} else {
			listenerParameters.setPassword(CfllStringUtil.toMd5(NewPwd,false));
			listenerParameters.setEmail(email);
		}
	}

	@Override
	public String getResponse() {
		return mResponse;
	}

	public void execute() throws Exception {
		super.execute();
		mResponse = dao.cfllBindEmail();
	}
}
