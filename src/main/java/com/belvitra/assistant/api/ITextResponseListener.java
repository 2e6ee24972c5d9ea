/*
 * Callback pair that BaseTextResponserHandle calls with the request URI, the status code and the
 * body text.
 */
package com.belvitra.assistant.api;

/**
 * 文本请求结果回调，apiUrl为请求的地址（GET带查询串）
 */
public interface ITextResponseListener {
	void onSuccess(String apiUrl, int statusCode, String responseString);

	void onFailure(String apiUrl, int statusCode, String responseString);
}
