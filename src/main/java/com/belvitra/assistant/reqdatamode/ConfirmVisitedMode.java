/*
 * Parses the reply's data as one ConfirmVisitedData object on first use and caches it.
 * visitedProtectDays is kept as the server's text, not as a number.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 到访验证码确认结果
 */
public class ConfirmVisitedMode extends BaseReqMode {
	private ConfirmVisitedData visitedData;

	public ConfirmVisitedData getData() {
		if (!TextUtils.isEmpty(data) && visitedData == null) {
			visitedData = JSONObject.parseObject(data, ConfirmVisitedData.class);
		}
		return visitedData;
	}

	public static class ConfirmVisitedData {
		public String visitedProtectDays;

		public String getVisitedProtectDays() {
			return visitedProtectDays;
		}
	}
}
