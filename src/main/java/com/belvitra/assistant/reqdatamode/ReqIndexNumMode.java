/*
 * Decodes a reply of four counters (filing, visit, group-buy and deal numbers, all strings) from
 * the inherited data JSON string. getData parses it once with fastjson and caches the IndexClient
 * it builds. There is no setter, so data is the only input.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ReqIndexNumMode extends BaseReqMode{
	private IndexClient IndexClientdata=null;

	public IndexClient getData() {
		// An empty or null data string returns null. After a successful parse, the stored object
		// is returned without reading data again.
		if(!TextUtils.isEmpty(data)&&IndexClientdata==null){
			IndexClientdata=JSONObject.parseObject(data, IndexClient.class);
		}
		return IndexClientdata;
	}

	public static class IndexClient {
		private String filingNum;
		private String visitNum;
		private String groupBuyNum;
		private String dealNum;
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
		@Override
		public String toString() {
			return "ReqIndexNumMode [filingNum=" + filingNum + ", visitNum="
					+ visitNum + ", groupBuyNum=" + groupBuyNum + ", dealNum="
					+ dealNum + "]";
		}
		
		
	}
	
}
