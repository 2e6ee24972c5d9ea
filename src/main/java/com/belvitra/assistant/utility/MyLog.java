package com.belvitra.assistant.utility;

import android.util.Log;

import com.belvitra.assistant.activity.MyApplication;

/**
 * 日志；d2c同时把内容追加到本地Log（调试界面显示）
 */
public class MyLog {
	private static final String TAG = "MyLog";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void d2c(String msg) {
		d(TAG, msg);
		String old = AppPref.getLocalLog(MyApplication.getInstance());
		AppPref.saveLocalLog("没有Log".equals(old) ? msg : old + "\n" + msg);
	}
}
