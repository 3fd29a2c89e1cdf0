package com.ralvevia.platform.login.comm.utils;

/**
 * 使用哪块区域的服务器。
 * 
 *
 */
public enum Area {
	/**
	 * 港台服务器
	 */
	HK_TW,
	/**
	 * 韩国服务器
	 */
	Korea,
	/**
	 * 中东服务器
	 */
	MiddleEast,
	/**
	 * 北美服务器
	 */
	NorthAmerica,
	/**
	 * 日本服务器
	 */
	Japan,
	/**
	 * 大陆服务器
	 */
	ChinaLand,
	/**
	 * 越南服务器
	 */
	Vietnam,
	/**
	 * 泰国服务器
	 */
	Thailand
}
