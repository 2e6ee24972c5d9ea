/*
 * Adapts TextHttpResponseHandler callbacks to ITextResponseListener. It drops the headers and the
 * throwable and adds the request URI as a string, so one listener can tell several requests apart.
 */
package com.belvitra.assistant.api;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 把文本结果连同请求地址交给ITextResponseListener
 */
public class BaseTextResponserHandle extends TextHttpResponseHandler {
	private final ITextResponseListener listener;

	public BaseTextResponserHandle(ITextResponseListener listener) {
		this.listener = listener;
	}

	private String url() {
		// Returns "" when no request URI is set, so listeners that compare apiUrl with equals
		// never receive null.
		return getRequestURI() == null ? "" : getRequestURI().toString();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		listener.onSuccess(url(), statusCode, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		listener.onFailure(url(), statusCode, responseString);
	}
}
