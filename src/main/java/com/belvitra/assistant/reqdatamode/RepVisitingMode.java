package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;

/**
 * 到访客户列表
 */
public class RepVisitingMode extends BaseReqMode {
	private ContentPage<VisitingObjData> page;

	public ContentPage<VisitingObjData> getData() {
		if (!TextUtils.isEmpty(data) && page == null) {
			page = JSONObject.parseObject(data, new TypeReference<ContentPage<VisitingObjData>>() {});
		}
		return page;
	}

	public static class VisitingObjData extends ContentSection<VisitingObj> {
	}

	public static class VisitingObj implements Serializable {
		private static final long serialVersionUID = 1L;
		private String followId;
		private String clientName;
		private String clientPhone;
		private String time;
		private int verifyCodeRemainTime;

		public String getFollowId() {
			return followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getClientName() {
			return clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public void setClientPhone(String clientPhone) {
			this.clientPhone = clientPhone;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getVerifyCodeRemainTime() {
			return verifyCodeRemainTime;
		}

		public void setVerifyCodeRemainTime(int verifyCodeRemainTime) {
			this.verifyCodeRemainTime = verifyCodeRemainTime;
		}
	}
}
