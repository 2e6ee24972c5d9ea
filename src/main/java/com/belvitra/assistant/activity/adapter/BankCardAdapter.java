package com.belvitra.assistant.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvitra.assistant.reqdatamode.BankCardMode;

import java.util.ArrayList;

public class BankCardAdapter extends BaseAdapter {
	private final ArrayList<BankCardMode.BankObj> list;

	public BankCardAdapter(ArrayList<BankCardMode.BankObj> list, Context context) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
