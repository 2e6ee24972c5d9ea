package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情及推荐人
 */
public class ReqClientDeatailMode extends BaseReqMode {
	private ClientDetail detail;

	public ClientDetail getData() {
		if (!TextUtils.isEmpty(data) && detail == null) {
			detail = JSONObject.parseObject(data, ClientDetail.class);
		}
		return detail;
	}

	public static class ClientDetail {
		public String clientType;
		public String clientName;
		public String clientPhone;
		public List<RecommenderList> recommenderList = new ArrayList<RecommenderList>();

		public String getClientType() {
			return clientType;
		}

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public List<RecommenderList> getRecommenderList() {
			return recommenderList;
		}
	}

	public static class RecommenderList {
		public String categoryName;
		public String brokerName;
		public String brokerPhone;
		public String time;

		public String getCategoryName() {
			return categoryName;
		}

		public String getBrokerName() {
			return brokerName;
		}

		public String getBrokerPhone() {
			return brokerPhone;
		}

		public String getTime() {
			return time;
		}
	}
}
