/*
 * Builds the request parameters for two lookups of booking customers within a project and hands
 * them to the inherited get together with the caller's handler. Results therefore arrive
 * asynchronously through that handler, and neither method returns anything. Both requests carry
 * the session key read from AppPref through the application instance, so they depend on a key
 * having been stored there first.
 */
package com.belvitra.assistant.reqclient;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;

/**
 * 
 * @Description 确认类型客户Client
 *
 */
public class ConfirmationClient extends ApiRequestClient {

	/**
	 * 按状态获得项目下的客户信息
	 * @param context
	 * @param responseHandler
	 * @param projectId
	 * @param status
	 */
	public static void getConfirmBookingList(Context context, AsyncHttpResponseHandler responseHandler,
			String projectId,String status) {
		// Only this status lookup adds the version parameter; the keyword search sends just
		// projectId, keyword and key.
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		params.put("status", status);
		params.put("version",HttpUtil.VERSION);
		// The log appends the parameters after a question mark for inspection only and does not
		// change what is sent.
		MyLog.d("test", "获取下定客户"+HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_BOOKING_LIST_URL+ "?"+params);
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_BOOKING_LIST_URL,
				params, responseHandler);
	}
	
	/**
	 * 根据项目关键字搜索下定客户
	 * @param context
	 * @param responseHandler
	 * @param projectId  项目id
	 * @param keyword 关键字
	 */
	public static void getConfirmBookingListForKeyword(Context context, AsyncHttpResponseHandler responseHandler,
			String projectId,String keyword) {
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("keyword", keyword);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_BOOKING_LISTFOR_KEYWORD__URL,
				params, responseHandler);
		// This log runs after get has queued the request, so it is written whether or not the
		// request later succeeds.
		MyLog.d("test", "根据关键字搜索下定客户"+HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_BOOKING_LISTFOR_KEYWORD__URL+ "?"+params);
	}
	
}
