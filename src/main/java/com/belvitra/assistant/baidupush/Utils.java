/*
 * Reads a push bind flag from the default shared preferences, and a string meta-data value from
 * this app's own package entry.
 */
package com.belvitra.assistant.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 推送的绑定状态与manifest中的meta-data
 */
public class Utils {
	public static final String BIND_FLAG = "bind_flag";

	public static boolean hasBind(Context context) {
		// Stays false until something stores true under BIND_FLAG.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BIND_FLAG, false);
	}

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Returns null when the package has no meta-data, when the key is absent or not a
			// string, or when the package lookup fails.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
