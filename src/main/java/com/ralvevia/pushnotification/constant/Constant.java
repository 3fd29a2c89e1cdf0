/*
 * Defines a single shared string constant, kept as text rather than a number.
 */
package com.ralvevia.pushnotification.constant;

public class Constant {
	public static final String SUCCESS = "1000";// 成功回调码
}
