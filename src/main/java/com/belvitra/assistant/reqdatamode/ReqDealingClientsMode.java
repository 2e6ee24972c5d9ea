package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;


/**
 * 等待成交的客户列表
 */
public class ReqDealingClientsMode extends BaseReqMode {
	private ContentPage<PageData> page;

	public ContentPage<PageData> getData() {
		if (!TextUtils.isEmpty(data) && page == null) {
			page = JSONObject.parseObject(data, new TypeReference<ContentPage<PageData>>() {});
		}
		return page;
	}

	public static class PageData extends ContentSection<DealingClientsData> {
	}

	public static class DealingClientsData {
		public String clientName;
		public String clientPhone;
		public String time;
		public String linkName;
		public String canRefund;
		public String followId;

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public String getTime() {
			return time;
		}

		public String getLinkName() {
			return linkName;
		}

		public String getCanRefund() {
			return canRefund;
		}

		public String getFollowId() {
			return followId;
		}
	}
}
