package com.belvitra.assistant.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvitra.assistant.reqdatamode.HoseTypeMode;

import java.util.ArrayList;

public class HouseTypeAdapter extends BaseAdapter {
	private final ArrayList<HoseTypeMode.HouseType> list;

	public HouseTypeAdapter(Context context, ArrayList<HoseTypeMode.HouseType> list) {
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
