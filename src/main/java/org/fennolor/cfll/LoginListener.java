package org.fennolor.cfll;

import android.util.Log;

import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements OnCfllLoginListener {
	
	final EFProxySDK sdk;
	
	public LoginListener(EFProxySDK proxySdk) {
		sdk = proxySdk;
	}

	@Override
	public void onFinishLoginProcess(LoginParameters parameters) {
		
		// "1000" and "1006" mean a successful login, "1101" a login error
		if ("1000".equals(parameters.getCode()) || "1006".equals(parameters.getCode())) {
			String loginJson = "";
			String sign = parameters.getSign();
			// Concatenating with "" turns a null into the text "null".
			String user = parameters.getUserId() + "";
			String timestamp = parameters.getTimestamp()+"";
			Log.i("EFProxySDK", "login success: " + parameters.getUserId());
			try {
				JSONObject obj = new JSONObject();
				obj.put("userName", user);
				obj.put("token", sign);
				obj.put("time", timestamp);
				loginJson = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success the userId slot is always "0" and the name is empty. The real user, sign
			// and time travel in loginJson, and loginJson is "" if building the JSON fails.
			sdk.onLogin(0, 0, "0", "", loginJson);
		}
		else if("1101".equals(parameters.getCode())) {
			Log.i("cfllLog", "login error");
			// The code string goes in the userId slot and the message in the userName slot.
			sdk.onLogin(1, 2, parameters.getCode(), parameters.getMessage(), "");
		}
		else {
			sdk.onLogin(2, 2, parameters.getCode(), "", "");
		}
	}
}
