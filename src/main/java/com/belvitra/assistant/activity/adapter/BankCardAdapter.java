/*
 * Shows each BankObj in a stock one-line list row, with its bank name as the text.
 */
package com.belvitra.assistant.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvitra.assistant.reqdatamode.BankCardMode;

import java.util.ArrayList;

/**
 * 银行列表，每行一个银行名称
 */
public class BankCardAdapter extends ArrayAdapter<BankCardMode.BankObj> {
	public BankCardAdapter(ArrayList<BankCardMode.BankObj> list, Context context) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The stock row is a TextView, so the base view is reused and only its text is replaced.
		// Otherwise ArrayAdapter would show BankObj's default toString().
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getBankName());
		return view;
	}
}
