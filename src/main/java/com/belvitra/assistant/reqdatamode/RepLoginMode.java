/*
 * Wraps a login reply whose payload arrives as a JSON string in the inherited data field, and
 * turns it into a UserInfo object with fastjson when asked. getData parses the string on first use
 * and keeps the result, so later calls return the same object without parsing again. UserInfo is a
 * flat bean of strings that fastjson fills through its setters by matching property names.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class RepLoginMode extends BaseReqMode{

	/**
	 * Stays null until getData parses data successfully, and from then on serves as the cache for
	 * every later call.
	 */
	UserInfo userInfo=null;

	public UserInfo getData() {
		// An empty or null data string returns null without parsing. A non-null cache skips
		// parsing, so a data string set after the first parse does not change the object returned.
		if(!TextUtils.isEmpty(data)&&userInfo==null){
			userInfo=JSONObject.parseObject(data, UserInfo.class);
		}
		return userInfo;
	}

	public void setData(String data) {
		this.data = data;
	}

	public static class UserInfo {
		private String account;
		private String filingNum;
		private String visitNum;
		private String dealNum;
		private String groupBuyNum;
		private String houseName;
		
		private String assistantId;
		private String username;
		private String projectId;
		private String isDisabled;
		
		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getFilingNum() {
			return filingNum;
		}

		public void setFilingNum(String filingNum) {
			this.filingNum = filingNum;
		}

		public String getVisitNum() {
			return visitNum;
		}

		public void setVisitNum(String visitNum) {
			this.visitNum = visitNum;
		}

		public String getGroupBuyNum() {
			return groupBuyNum;
		}

		public void setGroupBuyNum(String groupBuyNum) {
			this.groupBuyNum = groupBuyNum;
		}

		public String getDealNum() {
			return dealNum;
		}

		public void setDealNum(String dealNum) {
			this.dealNum = dealNum;
		}

		public String getHouseName() {
			return houseName;
		}

		public void setHouseName(String houseName) {
			this.houseName = houseName;
		}

		public String getAssistantId() {
			return assistantId;
		}

		public void setAssistantId(String assistantId) {
			this.assistantId = assistantId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getIsDisabled() {
			return isDisabled;
		}

		public void setIsDisabled(String isDisabled) {
			this.isDisabled = isDisabled;
		}

	}
}
