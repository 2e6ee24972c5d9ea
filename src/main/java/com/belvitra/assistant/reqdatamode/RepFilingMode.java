package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;


/**
 * 报备客户列表
 */
public class RepFilingMode extends BaseReqMode {
	private ContentPage<ClientObjData> page;

	public ContentPage<ClientObjData> getData() {
		if (!TextUtils.isEmpty(data) && page == null) {
			page = JSONObject.parseObject(data, new TypeReference<ContentPage<ClientObjData>>() {});
		}
		return page;
	}

	public static class ClientObjData extends ContentSection<ClientObj> {
	}

	public static class ClientObj {
		public String clientName;
		public String clientPhone;
		public String time;
		public String followId;
		public boolean checked;

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public String getTime() {
			return time;
		}

		public String getFollowId() {
			return followId;
		}

		public boolean isChecked() {
			return checked;
		}
	}
}
