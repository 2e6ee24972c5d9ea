package com.belvitra.assistant.reqdatamode;

/**
 * 分组列表的一行：type 1为分组标题（text），type 0为客户（obj）
 */
public class ReqSectionItem<T> {
	public int type;
	public int sectionPosition;
	public int listPosition;
	private String text;
	protected T obj;

	public ReqSectionItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public ReqSectionItem(int type, T obj) {
		this.type = type;
		this.obj = obj;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
