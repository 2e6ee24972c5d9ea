/*
 * Holds the common reply fields, filled through the setters. data has no getter, so only
 * subclasses read it, each parsing it in its own getData.
 */
package com.belvitra.assistant.reqdatamode;

/**
 * 接口返回的公共部分：{"ok":true,"detail":"","key":"","data":...}，data以JSON文本保存，由子类解析
 */
public class BaseReqMode {
	private boolean ok;
	private String detail;
	private String key;
	protected String data;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setData(String data) {
		this.data = data;
	}
}
