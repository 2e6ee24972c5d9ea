package com.belvitra.assistant.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvitra.assistant.activity.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ApplicationUtils {
	private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

	private static String format(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA)
					.format(new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/** 服务器时间显示为 MM-dd HH:mm */
	public static String getLastModifiedFomatNoY(String time) {
		return format(time, "MM-dd HH:mm");
	}

	/** 服务器时间显示为 yyyy-MM-dd HH:mm */
	public static String getLastModifiedFomatData(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 网络是否可用，showToast为true时无网络给出提示 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available && showToast) {
			showToastNetWorkErrorShort();
		}
		return available;
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	public static void showToastNetWorkErrorShort() {
		showToastShort(MyApplication.getInstance(), "网络连接失败，请检查网络");
	}

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShortError(Context context, String text) {
		showToastShort(context, TextUtils.isEmpty(text) ? "获取数据失败" : text);
	}
}
