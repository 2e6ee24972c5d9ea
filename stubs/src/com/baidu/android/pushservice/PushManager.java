// Stand-in for the Baidu push SDK (not served): no messages arrive; it keeps the api key, working state, tags and builders it is given.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushManager {
	private static String apiKey;
	private static boolean working;
	private static final Set<String> tags = new HashSet<String>();
	private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void setTags(Context context, List<String> list) {
		tags.addAll(list);
	}

	public static void delTags(Context context, List<String> list) {
		tags.removeAll(list);
	}

	/** Tests only: what the app has given the service. */
	public static String getApiKey() {
		return apiKey;
	}

	public static boolean isWorking() {
		return working;
	}

	public static Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return builders.get(id);
	}

	/** Tests only: forgets everything. */
	public static void reset() {
		apiKey = null;
		working = false;
		tags.clear();
		builders.clear();
	}
}
