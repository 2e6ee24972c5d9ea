/*
 * Wraps login, logout and password change as static calls on the inherited request helpers. Each
 * call builds its RequestParams and passes the caller's handler, so the server's answer arrives
 * asynchronously. Each method also returns the URL it targeted: login and updatePsw return the
 * bare endpoint, while logout returns the endpoint with its query string. Login is the only call
 * that sends no session key; the other two read it from AppPref, and updatePsw also reads the
 * account name from there.
 */
package com.belvitra.assistant.reqclient;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;

public class UserClient extends ApiRequestClient {

	/**
	 * Only login logs under this tag; the other methods log under "test".
	 */
	private static final String TAG = "UserClient";
	

	/**
	 * 登录服务
	 * 
	 * @param context
	 * @param responseHandler
	 * @param account
	 * @param password
	 */
	public static String login(Context context,
			AsyncHttpResponseHandler responseHandler, String account,
			String password) {
		RequestParams params = new RequestParams();
		params.put("username", account);
		params.put("password", password);
		// The credentials go as POST form fields, so they are never appended to the URL this
		// method returns.
		post(context, HttpUtil.REMOTE_HOST + HttpUtil.LOGIN_URL, params,
				responseHandler);
		MyLog.d(TAG,"登录"+ HttpUtil.REMOTE_HOST + HttpUtil.LOGIN_URL);
		return HttpUtil.REMOTE_HOST + HttpUtil.LOGIN_URL;
	}

	/**
	 * 注销服务
	 * 
	 * @param context
	 * @param responseHandler
	 */
	public static String logout(Context context,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.LOGOUT_URL, params,
				responseHandler);
		// getUrlWithQueryString follows the shared client's URL-encoding setting, so the returned
		// string matches the GET URL that was sent, key included.
		return AsyncHttpClient.getUrlWithQueryString(client.isUrlEncodingEnabled(), HttpUtil.REMOTE_HOST + HttpUtil.LOGOUT_URL, params);
	}

	/**
	 * 更改密码服务
	 * 
	 * @param context
	 * @param responseHandler
	 * @param oldPassword
	 * @param newPassword
	 */
	public static String updatePsw(Context context,
			AsyncHttpResponseHandler responseHandler, String oldPassword,
			String newPassword) {
		RequestParams params = new RequestParams();
		// The username comes from the stored account rather than from an argument, so the change
		// applies to whichever account AppPref holds.
		params.put("username", AppPref.getAccount(MyApplication.getInstance()));
		MyLog.d("test", "修改密码接口账号"+AppPref.getAccount(MyApplication.getInstance()));
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + HttpUtil.UPDATE_PSW_URL,
				params, responseHandler);
		MyLog.d("test", "修改密码"+HttpUtil.REMOTE_HOST + HttpUtil.UPDATE_PSW_URL);
		// Like login, this returns the endpoint without its parameters.
		return HttpUtil.REMOTE_HOST + HttpUtil.UPDATE_PSW_URL;

	}



	

}
