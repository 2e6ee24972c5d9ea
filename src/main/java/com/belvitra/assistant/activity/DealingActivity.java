/*
 * Shows the deal-confirmation list with a keyword box, pull-to-refresh and a tap-through to client
 * details. Every reload goes through load, which runs a keyword search or a full reload on the
 * adapter depending on the box's text. load runs on resume, on every text change, on pull and
 * after a successful child activity. The adapter does the fetching and reports the count back
 * through setNum, which writes it into the title.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.adapter.ConfirmDealingListAdapterNew;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;
import com.belvitra.assistant.reqdatamode.ReqItemDeal;
import com.belvitra.assistant.utility.Utils;

/**
 * 成交确认列表
 */
public class DealingActivity extends Activity implements ConfirmDealingListAdapterNew.IDealingAdapter,
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView>, AdapterView.OnItemClickListener {
	private ConfirmDealingListAdapterNew adapter;
	private TextView titleTextView;
	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealing);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText("成交确认");
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same ViewSwitcher is given to both the list and the adapter as the empty view.
		ViewSwitcher emptyvs = (ViewSwitcher) findViewById(R.id.empty_view);
		((TextView) emptyvs.findViewById(R.id.text_status)).setText("暂无客户等待成交");
		PullToRefreshListViewPinned pullToRefreshListView = (PullToRefreshListViewPinned) findViewById(R.id.dealing_listview);
		PinnedSectionListView listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyvs);
		pullToRefreshListView.setOnRefreshListener(this);
		adapter = new ConfirmDealingListAdapterNew(this);
		adapter.setIDealing(this);
		adapter.setPullToRefreshListView(pullToRefreshListView);
		adapter.setEmptyView(emptyvs);
		listView.setAdapter(adapter);
		searchEditText = (EditText) findViewById(R.id.dealing_editText_search);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every character change with no delay, so typing "abc" starts three
				// loads.
				load();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void load() {
		String keyword = searchEditText.getText().toString();
		// A non-empty keyword searches; an empty box reloads the full list, so clearing the text
		// brings back all rows.
		if (!Utils.isStringEmpty(keyword)) {
			adapter.searchReloadData(keyword);
		} else {
			adapter.reloadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume also refreshes the list after returning from ClientDetailActivity,
		// which is started without asking for a result.
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from request code 196 or from the adapter's RELATEREQCODE reloads;
		// canceled results keep the current rows.
		if (resultCode == RESULT_OK
				&& (requestCode == 196 || requestCode == ConfirmDealingListAdapterNew.RELATEREQCODE)) {
			load();
		}
	}

	@Override
	public void setNum(String num) {
		// Called by the adapter; for example num "4" sets the title to "成交确认(4)".
		titleTextView.setText("成交确认(" + num + ")");
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getAdapter().getItem(position);
		// Only ReqItemDeal entries of type 0 open details; a tap on any other item is ignored.
		if (object instanceof ReqItemDeal && ((ReqItemDeal) object).getType() == 0) {
			ReqDealingClientsMode.DealingClientsData item = ((ReqItemDeal) object).getClientObj();
			Intent intent = new Intent(this, ClientDetailActivity.class);
			// The action tells ClientDetailActivity which list opened it; the extras carry the
			// client's name, phone, follow id, link name and refund flag.
			intent.setAction("ConfirmDealingListAdapter");
			intent.putExtra("name", item.getClientName());
			intent.putExtra("phone", item.getClientPhone());
			intent.putExtra("id", item.getFollowId());
			intent.putExtra("linkName", item.getLinkName());
			intent.putExtra("canRefund", item.getCanRefund());
			startActivity(intent);
		}
	}
}
