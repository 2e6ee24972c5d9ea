/*
 * Reads and writes the app's login details and settings as key/value pairs in the default
 * SharedPreferences, plus one lookup in a separate private preferences file. Each save opens the
 * store through getSharedPreferences and writes a single key with commit(), which blocks until the
 * write is done, so a value saved just before a read is already visible. Each getter supplies its
 * own fallback for an absent key, which is how callers tell "never saved" apart from a saved
 * value. A few methods take no Context and use MyApplication.getInstance() instead.
 */
package com.belvitra.assistant.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.MessageDigest;

import com.belvitra.assistant.activity.MyApplication;

/***
 * 获取sharePreference的值
 */
public class AppPref {
	/**
	 * These are the key names each value is stored under. Renaming one leaves any value saved
	 * under the old name unreachable.
	 */
	private static final String KEY = "key";
	private static final String ASSISTANTID = "assistantId";
	private static final String PROJECTID = "projectId";
	private static final String HOUSENAME = "houseName";
	private static final String ACCOUNTID = "accountId";
	private static final String USERNAME = "username";
	private static final String ISDISABLED = "isDisabled";

	private static final String FIRST_OPEN = "First";
	private static final String CUSTOMEIP = "customeip";
	private static final String DEBUG = "debug";
	public static final String LOCALLOG = "LocalLog";
	public static final String ISCHANGE="isChange";

	/**
	 * 保存当前登录用户的projectId
	 */
	public static void saveProjectId(Context mContext, String id) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(PROJECTID, id).commit();
	}

	public static String getProjectId(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(PROJECTID, null);
	}

	/**
	 * 保存当前登录用户的assistantId
	 */
	public static void saveAssistantId(Context mContext, String id) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(ASSISTANTID, id).commit();
	}

	public static String getAssistantId(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(ASSISTANTID, null);
	}

	/**
	 * 保存当前登录用户的account
	 */
	public static void saveAccount(Context mContext, String account) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(ACCOUNTID, account).commit();
	}

	public static String getAccount(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(ACCOUNTID, null);
	}

	/**
	 * 保存当前登录用户的username
	 */
	public static void saveUsername(Context mContext, String nameStr) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(USERNAME, nameStr).commit();
	}

	public static String getUsername(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(USERNAME, null);
	}

	/**
	 * 保存当前登录用户的isDisabled
	 */
	public static void saveIsDisabled(Context mContext, String isDisabled) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(ISDISABLED, isDisabled).commit();
	}

	public static String getIsDisabled(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(ISDISABLED, null);
	}

	/**
	 * 保存当前登录的key
	 */

	public static void saveKey(Context mContext, String key) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(KEY, key).commit();
	}

	public static String getKey(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(KEY, null);
	}

	/**
	 * 保存当前登录的houseName
	 */

	public static void saveHouseName(Context mContext, String houseName) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(HOUSENAME, houseName).commit();
	}

	public static String getHouseName(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(HOUSENAME, null);
	}

	/**
	 * 保存密码：只存其SHA-256摘要（十六进制），不存明文
	 */
	private static final String PASSWORD = "password";

	public static void savePassword(Context mContext, String password) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		// A null password is written as null rather than hashed, which also keeps sha256 from
		// being handed null. Any other password is stored only as its digest.
		sharedPre.edit().putString(PASSWORD, password == null ? null : sha256(password)).commit();
	}

	/**
	 * Hashes the UTF-8 bytes with SHA-256 and writes each of the 32 digest bytes as two lowercase
	 * hex digits, giving a 64-character string. For example, a byte of -1 comes out as ff, because
	 * %x formats a negative byte as unsigned.
	 */
	private static String sha256(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getPassword(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		// Returns the stored hex digest, never the original password, so any comparison has to
		// hash the typed password the same way first.
		return sp.getString(PASSWORD, null);
	}

	/**
	 * 获取SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences(Context mContext) {
		// Every accessor here except getValueInImportDataPreferences goes through this one store,
		// so all keys share a single namespace.
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * 保存第一次登陆的标识
	 */
	public static void savefirstopen(Context mContext, Boolean firstOpen) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putBoolean(FIRST_OPEN, firstOpen).commit();
	}

	public static Boolean getfirstopen(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		// Defaults to true, so until savefirstopen is called the app counts as being opened for
		// the first time.
		return sp.getBoolean(FIRST_OPEN, true);
	}

	/**
	 * 保存当前登录用户的自定义的IP,若为空，则走生产环境
	 */
	public static void saveCustomeIP(Context mContext, String ipStr) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putString(CUSTOMEIP, ipStr).commit();
	}

	public static String getCustomeIP(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		// When no custom address has been saved, this returns HttpUtil.DEFAULT_HOST instead of
		// null.
		return sp.getString(CUSTOMEIP, HttpUtil.DEFAULT_HOST);
	}

	/**
	 * 保存当前是否是调试模式
	 */
	public static void saveDeBugState(Context mContext, Boolean debug) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		sharedPre.edit().putBoolean(DEBUG, debug).commit();
	}

	public static Boolean getDeBugState(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getBoolean(DEBUG, false);
	}

	/**
	 * 保存本地Log
	 */
	public static void saveLocalLog(String s) {
		// Gets its context from MyApplication.getInstance() rather than a parameter, so code that
		// holds no Context can call it. Each call replaces the previous log text.
		SharedPreferences sharedPre = getSharedPreferences(MyApplication.getInstance());
		sharedPre.edit().putString(LOCALLOG, s).commit();
	}

	public static String getLocalLog(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getString(LOCALLOG, "没有Log");
	}
	
	//===保存重新获取验证码的间隔时间
	public static void saveVerifyTime(Context mContext, String kid, long resendSecond) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		// The caller's kid is used as the key with no prefix, so it shares the namespace with
		// every other key in this store.
		sharedPre.edit().putLong(kid, resendSecond).commit();
	}

	public static long getVerifyTime(Context mContext, String kid) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		// A result of -1 means nothing was saved for kid.
		return sp.getLong(kid, -1);
	}

	//===保存获取验证码的当前时间
	public static void saveVerifyCurrentTime(Context mContext, String kid, long currentTime) {
		SharedPreferences sharedPre = AppPref.getSharedPreferences(mContext);
		// Writes under the same bare kid key as saveVerifyTime, so passing the same kid to both
		// keeps only the later value.
		sharedPre.edit().putLong(kid, currentTime).commit();
	}
	
	public static long getVerifyCurrentTime(Context mContext, String kid){
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getLong(kid, -1);
	}

	public static final String IMPORTANT_DATA_SHAREPREFERRENCE = "IMPORT_DATA_SHAREPREFERRENCE";

	public static String getValueInImportDataPreferences(Context context, String key) {
		// Reads a separate private file, not the default store. A missing key returns the empty
		// string, and no method in this class writes to that file.
		SharedPreferences prefs = context.getSharedPreferences(IMPORTANT_DATA_SHAREPREFERRENCE, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	
	/**
	 * 保存isChange标识
	 */
	public static void saveIsChange(boolean value) {
		// Like saveLocalLog, this uses the application instance as its context. The flag reads
		// back as false until it is set.
		SharedPreferences sharedPre = AppPref.getSharedPreferences(MyApplication.getInstance());
		sharedPre.edit().putBoolean(ISCHANGE, value).commit();
	}

	public static boolean getIsChange(Context mContext) {
		SharedPreferences sp = AppPref.getSharedPreferences(mContext);
		return sp.getBoolean(ISCHANGE, false);
	}

}
