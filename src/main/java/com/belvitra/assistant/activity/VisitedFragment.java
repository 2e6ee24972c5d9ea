/*
 * Shows one source's list of clients waiting for a visit. The "type" argument, 2 or 1, picks the
 * source. Every onResume reloads the list for the stored project through
 * VisitedClient.getConfirmVisitList. The reply lands in onSuccess, which replaces the ListView
 * adapter with a VisitKeyWordAdapter over the returned groups. Tapping a client row opens
 * ClientDetailActivity through the static openDetail, which VisitedTabActivity also calls for its
 * search results.
 */
package com.belvitra.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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

import java.util.ArrayList;

/**
 * 到访确认的一个tab，参数"type"为来源：2合伙人，1社会
 */
public class VisitedFragment extends Fragment implements ITextResponseListener,
		AdapterView.OnItemClickListener {
	private Context context;
	/**
	 * Copied from the "type" argument. getInt returns 0 when the key is missing, and openDetail
	 * treats 0 like the social source.
	 */
	private int sourceWay;
	private ListView listView;
	private TextView emptyView;
	private BaseTextResponserHandle btrh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		sourceWay = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.fragment_visited, null);
		listView = (ListView) view.findViewById(R.id.visited_listview);
		emptyView = (TextView) view.findViewById(R.id.text_status);
		// The empty view appears whenever the adapter has no rows. Its text is set only after a
		// successful load.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		btrh = new BaseTextResponserHandle(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume, so it reflects changes made while another screen was
		// in front.
		VisitedClient.getConfirmVisitList(context, btrh,
				AppPref.getProjectId(context), sourceWay);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		RepVisitingMode mode = null;
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{")) {
			mode = JSONObject.parseObject(responseString, RepVisitingMode.class);
		}
		if (mode == null) {
			ApplicationUtils.showToastShortError(context, null);
		} else if (!mode.isOk()) {
			ApplicationUtils.showToastShortError(context, mode.getDetail());
		} else {
			// Null data or null content becomes an empty list. The adapter is therefore always
			// built, and the empty view takes over when there are no rows.
			ArrayList<RepVisitingMode.VisitingObjData> list = mode.getData() == null ? null
					: mode.getData().getContent();
			listView.setAdapter(new VisitKeyWordAdapter(context,
					list == null ? new ArrayList<RepVisitingMode.VisitingObjData>() : list));
			emptyView.setText("暂无客户等待到访");
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReqItemVisited item = (ReqItemVisited) parent.getAdapter().getItem(position);
		// Only rows of type 0 open a detail screen; other row types do nothing on tap.
		if (item.getType() == 0) {
			openDetail(context, item.getClientObj(), sourceWay);
		}
	}

	/** 打开到访客户的详情：合伙人为VisitedFragment1，社会为VisitedFragment2 */
	static void openDetail(Context context, RepVisitingMode.VisitingObj obj, int sourceWay) {
		Intent intent = new Intent(context, ClientDetailActivity.class);
		// The action string tells the detail screen the source: 2 gives "VisitedFragment1", and
		// any other value gives "VisitedFragment2".
		intent.setAction(sourceWay == 2 ? "VisitedFragment1" : "VisitedFragment2");
		intent.putExtra("name", obj.getClientName());
		intent.putExtra("phone", obj.getClientPhone());
		intent.putExtra("id", obj.getFollowId());
		intent.putExtra("sourceWay", sourceWay);
		// This putExtra overload compiles only because VisitingObj is Serializable or Parcelable.
		intent.putExtra("item", obj);
		context.startActivity(intent);
	}
}
