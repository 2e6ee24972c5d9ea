/*
 * One group in a grouped list: a time label and its clients. Callers decide how to read the label.
 */
package com.belvitra.assistant.reqdatamode;

import java.util.ArrayList;

/**
 * 列表的一组客户：time为日期（关键字搜索时为来源org/social/nature）
 */
public class ContentSection<T> {
	public String time;
	public ArrayList<T> clients;

	public String getTime() {
		return time;
	}

	public ArrayList<T> getClients() {
		return clients;
	}
}
