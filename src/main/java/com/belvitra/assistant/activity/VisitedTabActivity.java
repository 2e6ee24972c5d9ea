/*
 * Hosts the visit-confirmation screen with two VisitedFragment tabs, partner (type 2) and social
 * (type 1), plus the base tab activity's keyword search. A keyword goes through httpForHint to
 * VisitedClient.getConfirmVisitListForKeyword for the stored project. onSuccess then shows the
 * grouped results in the inherited listview01 and toggles tv_no_data when there are none. The
 * search results mix sources, so a tapped row's source is read from its group's time field and
 * mapped to the code that VisitedFragment.openDetail expects. onResume repeats the last qualifying
 * search so the results stay current.
 */
package com.belvitra.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.adapter.VisitKeyWordAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 到访确认列表的主类，包含合伙人、社会两个tab
 */
public class VisitedTabActivity extends BaseTabActivity implements
		OnClickListener, ITextResponseListener, OnItemClickListener {
	private BaseTextResponserHandle btrh;
	/**
	 * Holds the groups from the last successful search. onItemClick indexes into it with a row's
	 * sectionPosition, so it must be the same list the current adapter was built from.
	 */
	private ArrayList<RepVisitingMode.VisitingObjData> visitData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_basetab);
		((TextView) findViewById(R.id.title_textview)).setText("到访确认");
		fill_linl = (LinearLayout) findViewById(R.id.fill_linl);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		((View) findViewById(R.id.right_imgview).getParent()).setVisibility(View.GONE);
		initTabs();
		Bundle agent = new Bundle();
		// These type values must match what VisitedFragment reads: 2 for partner, 1 for social.
		agent.putInt("type", 2);
		addTab("TAB1", "合伙人", VisitedFragment.class, agent);
		Bundle social = new Bundle();
		social.putInt("type", 1);
		addTab("TAB2", "社会", VisitedFragment.class, social);
		initIndicator(savedInstanceState);
		// Created in onCreate so it already exists when onResume calls httpForHint.
		btrh = new BaseTextResponserHandle(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_btn:
			MobclickAgent.onEvent(this, "click_search_visit");
			showSearch();
			break;
		}
	}

	@Override
	protected void httpForHint(String tempKeyWord) {
		VisitedClient.getConfirmVisitListForKeyword(this, btrh,
				AppPref.getProjectId(this), tempKeyWord);
	}

	@Override
	public void onSuccess(String url, int statusCode, String responseString) {
		RepVisitingMode mode = null;
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{")) {
			mode = JSONObject.parseObject(responseString, RepVisitingMode.class);
		}
		if (mode == null) {
			ApplicationUtils.showToastShortError(this, null);
		} else if (!mode.isOk()) {
			ApplicationUtils.showToastShortError(this, mode.getDetail());
		} else {
			visitData = mode.getData() == null ? null : mode.getData().getContent();
			if (visitData == null) {
				visitData = new ArrayList<RepVisitingMode.VisitingObjData>();
			}
			VisitKeyWordAdapter adapter = new VisitKeyWordAdapter(this, visitData);
			// The list and the no-data view are never shown together: zero adapter rows shows only
			// tv_no_data, and any rows show only the list.
			boolean empty = adapter.getCount() == 0;
			tv_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
			listview01.setVisibility(empty ? View.GONE : View.VISIBLE);
			listview01.setAdapter(adapter);
			listview01.setOnItemClickListener(this);
		}
	}

	@Override
	public void onFailure(String url, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReqItemVisited item = (ReqItemVisited) parent.getAdapter().getItem(position);
		if (item.getType() == 0) {
			// 分组的time为来源：org合伙人，social社会
			String source = visitData.get(item.sectionPosition).getTime();
			// Example: a group whose time is "org" opens as source 2, while "social", "nature" or
			// null all open as 1.
			VisitedFragment.openDetail(this, item.getClientObj(), "org".equals(source) ? 2 : 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Repeats the search only for a non-empty keyword. A keyword of one character that
		// ApplicationUtils.isNumeric accepts is skipped; longer keywords are sent.
		if (!Utils.isEmpty(tempKeyWord) && !(ApplicationUtils.isNumeric(tempKeyWord) && tempKeyWord.length() < 2)) {
			httpForHint(tempKeyWord);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
