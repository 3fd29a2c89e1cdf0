package com.ralvevia.platform.login.comm.callback;

import com.ralvevia.platform.login.comm.bean.LoginParameters;

/**
 * The game's login callback: given to CfllSDK.cfllLogin as the entity's callback, it receives the
 * server's answer of the login the user finished on the login pages.
 */
public interface OnCfllLoginListener {

	public void onFinishLoginProcess(LoginParameters parameters);
}
