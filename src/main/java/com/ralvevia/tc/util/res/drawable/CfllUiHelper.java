/*
 * Keeps login state as simple key-value entries in the "Cfll.db" database. The entries are the
 * channel code, account name and password, login user name, login type, sign, timestamp, a
 * yure-open flag and the activation code. Account name, password and user name pass through
 * CfllCipher on the way in and out, so getAccountInfo and takeUserName read values written by
 * saveAccountInfo and saveUserName. The other entries are stored as given. StrToLoginParameters
 * separately turns a login response JSON into a LoginParameters object. The activation code stored
 * here is the one CfllDynamicHelper reads and updates.
 */
package com.ralvevia.tc.util.res.drawable;

import android.content.Context;

import com.ralvevia.core.cipher.CfllCipher;
import com.ralvevia.core.db.CfllDatabase;
import com.ralvevia.core.tools.CfllJSONUtil;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.platform.login.comm.bean.LoginParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : Cfll_ui相关工具类
 */
public class CfllUiHelper {
	/**
	 * Each key names one entry in "Cfll.db", and a save and its matching get must use the same
	 * key.
	 */
	private static final String CFLL_CHANNEL_KEY = "CHANNEL_KEY";
	/**
	 * 用户名
	 */
	private static final String EUFN_USER_NAME = "EUFN_USER_NAME";
    private static final String EUFN_LOGIN_TYPE = "EUFN_LOGIN_TYPE";
    private static final String EUFN_LOGIN_SIGN = "EUFN_LOGIN_SIGN";
    private static final String EUFN_LOGIN_TIMESTAMP = "EUFN_LOGIN_TIMESTAMP";
    
    /**
     * The flag is stored under the key "EUFN_YURE", not under the constant's own name.
     */
    private static final String IS_YURE_OPEN = "EUFN_YURE";
    private static final String ACTIVATION_CODE = "ACTIVATION_CODE";
    
    /**
     * These are the states stored under ACTIVATION_CODE. CfllDynamicHelper asks for a check only
     * while the stored value is YURE_UNKNOW. It then saves VERIFIED for response code "1000" and
     * UNVERIFIED otherwise.
     */
    public static final int YURE_UNKNOW = 0;
    public static final int YURE_VERIFIED = 1;
    public static final int YURE_UNVERIFIED = 2;

	/**
	 * Returns null in several cases: null or "" input, a supplied platform argument, a failed
	 * verification, or JSON that does not parse. Only the first extra argument is read; it is cast
	 * to String, so a non-String there throws ClassCastException.
	 */
	public static LoginParameters StrToLoginParameters(String jsonString,
			Object... args) {
		LoginParameters loginParameters = null;
		String platform = null;
		if (jsonString != null && !"".equals(jsonString)) {
			if (args.length > 0) {
				platform = (String) args[0];
			}
			if (platform == null) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonString);
					// cfllVerificationRequest decides whether the object is accepted at all. If it
					// rejects, null is returned even for well-formed JSON.
					if (CfllJSONUtil.cfllVerificationRequest(jsonObject)) {
						loginParameters = new LoginParameters();
						String tempCode = jsonObject.optString("code", "");
						String tempMessage = jsonObject.optString("message", "");
						String tempSign = jsonObject.optString("sign", "");
						String tempTimeStamp = jsonObject.optString("timestamp", "");
						String tempUserId = jsonObject.optString("userid", "");
						// Absent or empty fields become null rather than "". For example,
						// {"code":"1000"} yields code "1000" with a null message, sign, timestamp
						// and userId.
						loginParameters.setCode("".equals(tempCode) ? null
								: tempCode);
						loginParameters.setMessage("".equals(tempMessage) ? null
								: tempMessage);
						loginParameters.setSign("".equals(tempSign) ? null
								: tempSign);
                        // A non-numeric timestamp or userid makes parseLong throw
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        loginParameters
                                .setTimestamp("".equals(tempTimeStamp) ? null
                                        : Long.valueOf(Long
                                                .parseLong(tempTimeStamp)));
						loginParameters
								.setUserId("".equals(tempUserId) ? null
										: Long.valueOf(Long
                                                .parseLong(tempUserId)));
						CfllLogUtil.logI("code: " + tempCode + "    message:"
								+ tempMessage);
					}
				} catch (JSONException e) {
					CfllLogUtil.logI("jsonObject exception");
					e.printStackTrace();
				}
			}
		}
		return loginParameters;
	}

	/**
	 * 保存当前登录渠道code
	 * 
	 * @param cx
	 *            上下文
	 * @param channelStr
	 */
	public static void saveChannel(Context cx, String channelStr) {
		CfllDatabase.saveSimpleInfo(cx, "Cfll.db",
				CFLL_CHANNEL_KEY, channelStr);
	}

	/**
	 * 取得当前登录渠道code
	 * 
	 * @param cx
	 * @return
	 */
	public static String getChannel(Context cx) {
		return CfllDatabase.getSimpleString(cx, "Cfll.db",
				CFLL_CHANNEL_KEY);
	}

	/**
	 * 保存用户账号密码到数据库
	 * @param mContext
	 * @param userName
	 * @param passWord
	 */
	public static void saveAccountInfo(Context mContext, String userName,
			String passWord) {
	    CfllLogUtil.logI("saveAccountInfo before encrypt --> userName : "+userName);
	    // Both values are encrypted before storage under LOGIN_USERNAME and LOGIN_PASSWORD. These
	    // keys are separate from the EUFN_USER_NAME key that saveUserName writes.
	    String encrypted_userName = CfllCipher.encryptCfllData(userName);
        String encrypted_passWord = CfllCipher.encryptCfllData(passWord);
        CfllLogUtil.logI("saveAccountInfo after encrypt --> userName : "+encrypted_userName);
		CfllDatabase.saveSimpleInfo(mContext, "Cfll.db",
				"LOGIN_USERNAME", encrypted_userName);
		CfllDatabase.saveSimpleInfo(mContext, "Cfll.db",
				"LOGIN_PASSWORD", encrypted_passWord);
	}

	/**
	 * 读取用户账号密码
	 * @param context
	 * @return
	 */
	public static String[] getAccountInfo(Context context) {
    	String encrypted_userName = CfllDatabase.getSimpleString(context, "Cfll.db",
                "LOGIN_USERNAME");
        String encrypted_passWord = CfllDatabase.getSimpleString(context, "Cfll.db",
                "LOGIN_PASSWORD");
        CfllLogUtil.logI("getAccountInfo before decrypt --> userName : "+encrypted_userName);
        // Index 0 holds the user name and index 1 the password, each decrypted from its stored
        // form.
        String [] accountInfo = {CfllCipher.decryptCfllData(encrypted_userName),CfllCipher.decryptCfllData(encrypted_passWord)};
        CfllLogUtil.logI("getAccountInfo after decrypt --> userName : "+accountInfo[0]);
		return accountInfo;
	}
	
	/**
	 * 保存用户名到数据库
	 * @param mContext
	 * @param userName
	 */
	public static void saveUserName(Context mContext, String userName) {
	    CfllLogUtil.logI("saveUserName before encrypt --> "+userName);
	    // This user name goes under EUFN_USER_NAME, so only takeUserName reads it back, not
	    // getAccountInfo.
	    String encrypted_userName = CfllCipher.encryptCfllData(userName);
        CfllLogUtil.logI("saveUserName after encrypt --> "+encrypted_userName);
	    CfllDatabase.saveSimpleInfo(mContext, "Cfll.db", EUFN_USER_NAME, encrypted_userName);
	}
	
	/**
	 * 从数据库读取登录用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String takeUserName(Context context) {
	    String encrypted_userName = CfllDatabase.getSimpleString(context, "Cfll.db", EUFN_USER_NAME);
	    CfllLogUtil.logI("takeUserName before decrypt --> "+encrypted_userName);
	    String userName = CfllCipher.decryptCfllData(encrypted_userName);
	    CfllLogUtil.logI("takeUserName after decrypt --> "+userName);
	    return userName;
	}
	
	/**
	 * 保存用户登录类型
	 * @param context
	 * @param loginType
	 */
	public static void saveLoginType(Context context, String loginType) {
	    CfllDatabase.saveSimpleInfo(context, "Cfll.db", EUFN_LOGIN_TYPE, loginType);
	}
	
	/**
	 * 取得用户登录类型
	 * @param context
	 * @return
	 */
	public static String getLoginType(Context context) {
	    return CfllDatabase.getSimpleString(context, "Cfll.db", EUFN_LOGIN_TYPE);
	}
	
	/**
	 * 保存用户登录token
	 * @param context
	 * @param sign
	 */
	public static void saveLoginSign(Context context, String sign) {
	    CfllDatabase.saveSimpleInfo(context, "Cfll.db", EUFN_LOGIN_SIGN, sign);
	}
	
	/**
	 * 取得用户登录token
	 * @param context
	 * @return
	 */
	public static String getLoginSign(Context context) {
	    return CfllDatabase.getSimpleString(context, "Cfll.db", EUFN_LOGIN_SIGN);
	}
	
	/**
	 * 保存用户登录时间戳
	 * @param context
	 * @param timeStamp
	 */
	public static void saveLoginTimeStamp(Context context, String timeStamp) {
	    CfllDatabase.saveSimpleInfo(context, "Cfll.db", EUFN_LOGIN_TIMESTAMP, timeStamp);
	}
	
	/**
	 * 取得用户登录时间戳
	 * @param context
	 * @return
	 */
	public static String getLoginTimeStamp(Context context) {
	    return CfllDatabase.getSimpleString(context, "Cfll.db", EUFN_LOGIN_TIMESTAMP);
	}
	
	public static void saveYuReOpen(Context context, boolean isOpen) {
	    // Typed entries must be read with the matching typed getter under the same key: this
	    // boolean with getSimpleBoolean, and the activation code with getSimpleInteger.
	    CfllDatabase.saveSimpleInfo(context, "Cfll.db", IS_YURE_OPEN, isOpen);
	}
	
	public static boolean getYuReOpen(Context context) {
	    return CfllDatabase.getSimpleBoolean(context, "Cfll.db", IS_YURE_OPEN);
	}
	
	public static void saveActivationCode(Context context, int code) {
	    // Callers pass one of the YURE_ constants.
	    CfllDatabase.saveSimpleInteger(context, "Cfll.db", ACTIVATION_CODE, code);
	}
	
	public static int getActivationCode(Context context) {
	    return CfllDatabase.getSimpleInteger(context, "Cfll.db", ACTIVATION_CODE);
	}
}
