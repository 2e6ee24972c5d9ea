/*
 * Gives the request helper subclasses one shared AsyncHttpClient. get and post pass the context,
 * url, params and handler straight to it.
 */
package com.belvitra.assistant.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 各请求Client的基类，共用一个AsyncHttpClient
 */
public class ApiRequestClient {
	/**
	 * Static, so every subclass and every call shares one client and its settings.
	 */
	protected static AsyncHttpClient client = new AsyncHttpClient();

	protected static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, params, responseHandler);
	}

	protected static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params, responseHandler);
	}
}
