package com.belvitra.assistant.utility;

/**
 * 登录会话的全局数据
 */
public class GlobalData {
	public static String token;
	public static String account;
	public static String housesId;
	public static String housesName;
	public static int[] num = new int[5];
}
