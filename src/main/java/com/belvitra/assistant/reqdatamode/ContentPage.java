/*
 * Generic holder for a list reply's content array. content stays null if it was never set.
 */
package com.belvitra.assistant.reqdatamode;

import java.util.ArrayList;

/**
 * 列表接口的data：{"content":[...]}
 */
public class ContentPage<T> {
	public ArrayList<T> content;

	public ArrayList<T> getContent() {
		return content;
	}
}
