/*
 * Bridges native code to the login, payment and support screens of a test SDK. Each public entry
 * point posts its work to the UI thread through the stored Activity, where a matching underscore
 * method opens TestLogin or PaymentCheckout. Login results return to native code through onLogin,
 * which LoginListener calls with 0 for success, 1 for code 1101 and 2 for any other code.
 */
package org.fennolor.cfll;

import android.app.Activity;
import android.util.Log;

import org.selnenor.test.PaymentCheckout;
import org.selnenor.test.TestLogin;

public class EFProxySDK {

	public static final String TAG = "llyt";
	
	private Activity mActivity;
	/**
	 * Points at the most recently constructed instance; a later constructor call replaces it.
	 */
	public static EFProxySDK proxy;
	
	public EFProxySDK(Activity activity) {
		Log.i("EFProxySDK", "Constructor called with currentActivity = " + activity);
		mActivity = activity;
		proxy = this;
	}
	
	public void init() {
		Log.i("EFProxySDK", "tyx EFProxySDK init ");
	}
	
	public void fini() {
		
	}
	
	public void setupuser(final int isShowAnnouncement) {
		// Any positive value, such as 1, becomes true; 0 or a negative value becomes false.
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_setupuser(isShowAnnouncement > 0);
		    }
		});
	}
	
	public void payCfll(final String userId, final String creditId, final String serverCode, final String cfllRole, final String cfllLevel, final String remark, final String roleId, final String cardData) {
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_payCfll(userId, creditId, serverCode, cfllRole, cfllLevel, remark, roleId, cardData);
		    }
		});
	}
	
	public void shareCfll(final String link, final String picture, final String name, final String caption, final String description) {
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_shareCfll(link, picture, name, caption, description);
		    }
		});
	}
	
	public void addAds(final String channelType) {
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_addAds(channelType);
		    }
		});
	}
	
	public void customerServiceCfll(final String userId, final String serverCode, final String roleId, final String cfllLevel, final String cfllRole, final String remark) {
		mActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	_customerServiceCfll(userId, serverCode, roleId, cfllLevel, cfllRole, remark);
		    }
		});
	}
	
	/**
	 * Implemented in native code and called by LoginListener: method is 0 on success and 2
	 * otherwise, and the last three slots carry either the login JSON or the error code and
	 * message.
	 */
	public native void onLogin(int code, int method, String userId, String userName, String param);
	
	public native void onShare(int isSuccess);
	
	void _addAds(String channelType) {
	}
	
	void _customerServiceCfll(String userId, String serverCode, String roleId, String cfllLevel, String cfllRole, String remark) {
		// Customer service and sharing both only show TestLogin's unavailable notice.
		TestLogin.unavailable(mActivity);
	}
	
	void _payCfll(String userId, String creditId, String serverCode, String cfllRole, String cfllLevel, String remark, String roleId, String cardData) {
		PaymentCheckout.show(mActivity, userId, creditId, serverCode, cfllRole, cfllLevel, remark, roleId, cardData);
	}
	
	void _setupuser(boolean isShowAnnouncement) {
		TestLogin.show(mActivity, this);
	}
	
	void _shareCfll(String link, String picture, String name, String caption, String description) {
		TestLogin.unavailable(mActivity);
	}
}
