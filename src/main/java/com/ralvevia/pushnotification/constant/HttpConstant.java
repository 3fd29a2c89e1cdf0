/*
 * Groups string constants: a URL suffix, the field names used as keys when device data is
 * reported, and the Android intent action and category values.
 */
package com.ralvevia.pushnotification.constant;

public class HttpConstant {
	public static final String DomianSuffix = "popell_push.shtml";// 域名后缀

	// 上报数据字段
	public static final String gameCode = "gameCode";
	public static final String token = "token";
	public static final String deviceType = "deviceType";
	public static final String osVersion = "osVersion";
	public static final String mac = "mac";
	public static final String androidId = "androidId";
	public static final String imei = "imei";
	public static final String plateForm = "plateForm";
	public static final String installTime = "installTime";
	public static final String lastLoginTime = "lastLoginTime";
	public static final String moreParams = "moreParams";// 扩展字段

	/**
	 * These two values are the standard Android action and category that mark an app's main
	 * launcher entry point.
	 */
	public static final String MainAction = "android.intent.action.MAIN";
	public static final String LaucherCategory = "android.intent.category.LAUNCHER";
}
