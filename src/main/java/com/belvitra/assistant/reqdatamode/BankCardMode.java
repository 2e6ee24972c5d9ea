/*
 * Parses the reply's data text as a JSON array of BankObj on the first getData call and caches the
 * result. Empty data gives null.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 银行列表
 */
public class BankCardMode extends BaseReqMode {
	private ArrayList<BankObj> banks;

	public ArrayList<BankObj> getData() {
		if (!TextUtils.isEmpty(data) && banks == null) {
			banks = new ArrayList<BankObj>(JSONObject.parseArray(data, BankObj.class));
		}
		return banks;
	}

	public static class BankObj {
		public String bankName;

		public String getBankName() {
			return bankName;
		}
	}
}
