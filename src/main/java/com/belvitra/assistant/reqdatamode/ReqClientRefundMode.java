/*
 * Carries a client refund payload that arrives either as a JSON string in the inherited data field
 * or as a ready ClientRefundData object. getData converts the string with fastjson on its first
 * call and caches the result in RefundData. setData skips parsing by placing an object straight
 * into that cache.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ReqClientRefundMode extends BaseReqMode{
	private ClientRefundData RefundData;

	public ClientRefundData getData() {
		// If RefundData is already set, whether by setData or by an earlier parse, it is returned
		// as is and data is ignored. With an empty data string and no cached object, the result is
		// null.
		if(!TextUtils.isEmpty(data)&&RefundData==null){
			RefundData=JSONObject.parseObject(data, ClientRefundData.class);
		}
		return RefundData;
	}

	/**
	 * Writes only the cached object, not the data string. Passing null therefore makes the next
	 * getData parse data again.
	 */
	public void setData(ClientRefundData data) {
		RefundData = data;
	}

	public static class ClientRefundData{
		
		
		private String appointmentNo;
		private String followId;
		 private String clientName;
		 private  String clientPhone;
		 public  String payWay;
		 private String invoiceNo;
		 private String amount;
		 private String posNos;
		 
		
		public String getPosNos() {
			return posNos;
		}

		public void setPosNos(String posNos) {
			this.posNos = posNos;
		}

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

		public String getPayWay() {
			return payWay;
		}

		public void setPayWay(String payWay) {
			this.payWay = payWay;
		}

		public String getAppointmentNo() {
			return appointmentNo;
		}

		public void setAppointmentNo(String appointmentNo) {
			this.appointmentNo = appointmentNo;
		}

		
		public String getInvoiceNo() {
			return invoiceNo;
		}

		public void setInvoiceNo(String invoiceNo) {
			this.invoiceNo = invoiceNo;
		}

		
		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		@Override
		public String toString() {
			// The text covers every field except posNos.
			return "ClientRefundData [followId=" + followId + ", clientName="
					+ clientName + ", clientPhone=" + clientPhone
					+ ", payWay=" + payWay + ", appointmentNo="
					+ appointmentNo + ", invoiceNo=" + invoiceNo + ", amount="
					+ amount + "]";
		}
	}
}
