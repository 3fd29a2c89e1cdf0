/*
 * Key strings for the push server IP and port settings.
 */
package com.ralvevia.push.client;

public class PushConstant {
	/**
	 * ip地址的key
	 */
	public static String PUSH_SERVER_IP = "PUSH_SERVER_IP";
	/**
	 * ip端口号的key
	 */
	public static String PUSH_SERVER_PORT = "PUSH_SERVER_PORT";
}
