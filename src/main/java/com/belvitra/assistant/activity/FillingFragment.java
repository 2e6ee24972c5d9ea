/*
 * One page of the filing tabs: it reads sourceWay from its arguments, lists clients through
 * FillingFragmentAdapterNew and sends the checked clients as one pass or reject request. The
 * adapter is built with this fragment and its sourceWay. The public methods expose the checked
 * ids, the bottom buttons and the host FillingTabActivity to code that holds the fragment. Data
 * reloads whenever the fragment resumes and on pull-to-refresh.
 */
package com.belvitra.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.adapter.FillingFragmentAdapterNew;
import com.belvitra.assistant.reqdatamode.RepFilingMode;
import com.belvitra.assistant.reqdatamode.ReqItem;
import com.belvitra.assistant.utility.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报备的一个tab，参数sourceWay：0未报备 1报备成功 2报备失败
 */
public class FillingFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView>, AdapterView.OnItemClickListener {
	public TextView headerTextView;
	public Object filingQuene;
	/** 勾选的客户followId */
	private final List<String> checkIdlists = new ArrayList<String>();
	private FillingFragmentAdapterNew adapter;
	private View bottomBtns;
	private int sourceWay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getInt returns 0 if the key is missing, which would select the first tab's mode.
		sourceWay = getArguments().getInt("sourceWay");
		View view = inflater.inflate(R.layout.fragment_filling, container, false);
		headerTextView = (TextView) view.findViewById(R.id.filing_header);
		bottomBtns = view.findViewById(R.id.filing_bottom_btns);
		view.findViewById(R.id.filing_button_pass).setOnClickListener(this);
		view.findViewById(R.id.filing_button_fail).setOnClickListener(this);
		ViewSwitcher emptyvs = (ViewSwitcher) view.findViewById(R.id.empty_view);
		PullToRefreshListViewPinned pullView = (PullToRefreshListViewPinned) view.findViewById(R.id.filing_listview);
		pullView.setOnRefreshListener(this);
		PinnedSectionListView listView = pullView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyvs);
		adapter = new FillingFragmentAdapterNew(this, sourceWay);
		adapter.setEmptyView(emptyvs);
		adapter.setPullRefreshListView(pullView);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	public void reloadData() {
		// Guarded because FillingTabActivity can call this once the fragment is attached, before
		// onCreateView has built the adapter.
		if (adapter != null) {
			adapter.reloadData();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// No guard here, since a refresh can only come from the view that onCreateView built.
		adapter.reloadData();
	}

	/** 通过或驳回勾选的客户 */
	@Override
	public void onClick(View v) {
		// Only the pass and reject buttons use this listener, so any click that is not pass counts
		// as reject.
		int type = v.getId() == R.id.filing_button_pass ? HttpUtil.FILING_ACTION_TYPE_PASS
				: HttpUtil.FILING_ACTION_TYPE_FAIL;
		// The checked ids are joined with commas; for example ["12","15"] becomes "12,15".
		adapter.loadFiling(type, TextUtils.join(",", checkIdlists));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes every adapter item is a ReqItem; only type 0 rows open client details.
		ReqItem item = (ReqItem) parent.getAdapter().getItem(position);
		if (item.type == 0) {
			RepFilingMode.ClientObj client = item.getClientObj();
			Intent intent = new Intent(getActivity(), ClientDetailActivity.class);
			// The action numbers the tabs 1 to 3; for example sourceWay 2 gives
			// "FillingFragmentAdapter3".
			intent.setAction("FillingFragmentAdapter" + (sourceWay + 1));
			intent.putExtra("name", client.getClientName());
			intent.putExtra("phone", client.getClientPhone());
			intent.putExtra("id", client.getFollowId());
			startActivity(intent);
		}
	}

	public List<String> getCheckIdlists() {
		return checkIdlists;
	}

	public void addcheckIdlists(String id) {
		// A duplicate id is ignored, so checking the same client twice sends its id once.
		if (!checkIdlists.contains(id)) {
			checkIdlists.add(id);
		}
	}

	public void setShowBottomBtns(boolean show) {
		// GONE takes the buttons out of the layout; bottomBtns exists only after onCreateView.
		bottomBtns.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public FillingTabActivity getFillingActivityListener() {
		// The cast holds only while FillingTabActivity hosts the fragment, and getActivity is null
		// once it is detached.
		return (FillingTabActivity) getActivity();
	}
}
