/*
 * Two-step picker on one list: showList(null) loads provinces from the app database, tapping a
 * province reloads the same list with its cities, and tapping a city returns it. provinceId is the
 * only state that records which level is shown, so going back from cities returns to provinces
 * instead of closing the screen. Each row array holds the id at index 0 and the display name at
 * index 1.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.db.OnlineDataBase2Help;

import java.util.ArrayList;

/**
 * 选择开户城市：先选省份，再选城市；返回的action为"城市id/城市名"
 */
public class EditBankCityActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private TextView titleTextView;
	private ArrayList<String[]> items;
	private String provinceId; // 为null时显示省份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_bank_city);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		findViewById(R.id.back_button).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.bankcity_listview);
		listView.setEmptyView(findViewById(R.id.bankcity_empty_textview));
		listView.setOnItemClickListener(this);
		showList(null);
	}

	private void showList(String provinceId) {
		this.provinceId = provinceId;
		OnlineDataBase2Help db = MyApplication.getInstance().getDBBaseHelp();
		// items keeps the raw arrays so that onItemClick can map a row position back to its id.
		items = provinceId == null ? db.getProvinces() : db.getCities(provinceId);
		titleTextView.setText(provinceId == null ? "选择省份" : "选择城市");
		ArrayList<String> names = new ArrayList<String>();
		for (String[] item : items) {
			names.add(item[1]);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] item = items.get(position);
		if (provinceId == null) {
			showList(item[0]);
			return;
		}
		// The result travels in the Intent action; for example city id "12" named "Foo" returns
		// "12/Foo".
		setResult(RESULT_OK, new Intent(item[0] + "/" + item[1]));
		finish();
	}

	@Override
	public void onClick(View v) {
		// The back button uses the same step-back logic as the back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// 城市列表返回省份列表
		if (provinceId != null) {
			showList(null);
		} else {
			super.onBackPressed();
		}
	}
}
