package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;


/**
 * 等待下定的客户列表，按日期（关键字搜索时按来源）分组
 */
public class ReqWaitComfirmClientMode extends BaseReqMode {
	private ContentPage<ContentData> page;

	public ContentPage<ContentData> getData() {
		if (!TextUtils.isEmpty(data) && page == null) {
			page = JSONObject.parseObject(data, new TypeReference<ContentPage<ContentData>>() {});
		}
		return page;
	}

	public static class ContentData extends ContentSection<WaitClientItem> {
	}

	public static class WaitClientItem {
		public String clientName;
		public String clientPhone;
		public String time;
		public String followId;
		public String isFiling;

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public String getFollowId() {
			return followId;
		}

		public String getIsFiling() {
			return isFiling;
		}
	}
}
