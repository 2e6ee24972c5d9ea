/*
 * Lists house types in the platform's one-line row layout; ArrayAdapter fills each row's text from
 * the item's toString().
 */
package com.belvitra.assistant.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belvitra.assistant.reqdatamode.HoseTypeMode;

import java.util.ArrayList;

/**
 * 购房类型弹框的列表，每行显示类型名称
 */
public class HouseTypeAdapter extends ArrayAdapter<HoseTypeMode.HouseType> {

	public HouseTypeAdapter(Context context, ArrayList<HoseTypeMode.HouseType> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
