package com.belvitra.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.adapter.ConfirmBookingListViewAdapterNew;
import com.belvitra.assistant.reqdatamode.ReqItemConfirm;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * One booking tab; the "type" argument (1, 2 or 3) selects the data source given to the adapter
 * and the action sent to the detail screen.
 */
public class BookingFragment extends Fragment implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener<PinnedSectionListView>,
AdapterView.OnItemClickListener
{
	private static final String TAG = "BookingActivity";

	private ConfirmBookingListViewAdapterNew adapter;
	private Context context;

	//原始数据
	private ArrayList<ReqWaitComfirmClientMode.WaitClientItem> originalData;
	private ArrayList<ReqWaitComfirmClientMode.WaitClientItem> data;
	private ImageButton right_imgview;
	private ViewSwitcher emptyvs;

	private int sourceWay = 0;
	
	private PullToRefreshListViewPinned pullToRefreshListView;
	private PinnedSectionListView confirmBookingListview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Expects arguments holding an int "type"; if getArguments returns null, the getInt calls
		// throw.
		Bundle bundle = getArguments();
		MyLog.d(TAG, "选择的是哪个Tab:" + bundle.getInt("type"));
		int typeSwitch = bundle.getInt("type");
		// Any other type leaves sourceWay at 0.
		switch (typeSwitch) {
		case 1:
			sourceWay = 1;
			break;
		case 2:
			sourceWay = 2;
			break;
		case 3:
			sourceWay = 3;
			break;
		}
		View confirmView = inflater.inflate(R.layout.activity_confirm_booking, null);
		initViews(confirmView);
		return confirmView;
	}

	private void initViews(View confirmView) {
		emptyvs = (ViewSwitcher) confirmView.findViewById(R.id.empty_view);
		pullToRefreshListView = (PullToRefreshListViewPinned) confirmView
				.findViewById(R.id.confirmBooking_endlessListview);
		confirmBookingListview = pullToRefreshListView.getRefreshableView();
		confirmBookingListview.setOnItemClickListener(this);// 设置列表监听
		pullToRefreshListView.setOnRefreshListener(this);
		confirmBookingListview.setEmptyView(emptyvs);
		View right_imgview = confirmView.findViewById(R.id.right_imgview);
		right_imgview.setOnClickListener(this);

		data = new ArrayList<ReqWaitComfirmClientMode.WaitClientItem>();
		// sourceWay must already be set here, because the adapter receives it when it is built.
		adapter = new ConfirmBookingListViewAdapterNew(this, sourceWay);
		adapter.setEmptyView(emptyvs);   
		confirmBookingListview.setAdapter(adapter);
		adapter.setPullToRefreshListView(pullToRefreshListView);
		( (TextView) emptyvs.findViewById(R.id.text_status)).setText("暂无客户等待下定");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 215 with RESULT_OK reloads the list.
		if (requestCode == 215 && resultCode == Activity.RESULT_OK) {
			MyLog.d("test", "requestCode/" + requestCode
					+ "resultCode/" + resultCode
					+ "刷新");
			adapter.reloadData();
		}
	}

	public void onResume(){
		super.onResume();
		MobclickAgent.onResume( context );
		// adapter is null until onCreateView has run, so there is nothing to reload before then.
		if( adapter != null )
		      adapter.reloadData();
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause( context );
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Type 2 counts as the agent tab for analytics; every other type counts as the social tab.
		if (2 == sourceWay) {
			MobclickAgent.onEvent(MyApplication.getInstance(), "click_visit_agent_tab");
		} else {
			MobclickAgent.onEvent(MyApplication.getInstance(), "click_visit_social_tab");
		}
		
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof ReqItemConfirm) {
			ReqItemConfirm reqItemConfirm = (ReqItemConfirm) object;
			// Only rows of type 0 carry a waiting client and open the detail screen; other rows do
			// nothing.
			if (reqItemConfirm.getType() == 0) {
				ReqWaitComfirmClientMode.WaitClientItem item = reqItemConfirm.getWaitClientItem();
				Intent intent = new Intent();
				// The action marks which tab opened the detail: 2 gives
				// "ConfirmBookingListViewAdapter1", 1 gives "…2" and 3 gives "…3"; with sourceWay
				// 0 no action is set.
				if (sourceWay == 2) {
					intent.setAction("ConfirmBookingListViewAdapter1");
				} else if (sourceWay == 1) {
					intent.setAction("ConfirmBookingListViewAdapter2");
				} else if (sourceWay == 3) {
					intent.setAction("ConfirmBookingListViewAdapter3");
				}

				Bundle bundle = new Bundle();
				bundle.putString("name", item.getClientName());
				bundle.putString("phone", item.getClientPhone());
				bundle.putString("id", item.getFollowId());
				bundle.putString("isFiling", item.getIsFiling());
				intent.putExtras(bundle);
				intent.setClass(context, ClientDetailActivity.class);

				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// Sets the pull header's last-updated label to the current date and time, then reloads.
		String label = DateUtils.formatDateTime(MyApplication.getInstance(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		adapter.reloadData();
		// Switches the empty view back to its first child while the reload runs.
		emptyvs.setDisplayedChild(0);
	}

	public void reloadData() {
		if (adapter != null) {
			adapter.reloadData();
			MyLog.d("test", "下定操作完成，刷新");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_imgview:
			Intent intent = new Intent(context, SpecialBookingActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String searchingString = s.toString();
			// Non-empty text filters the list through searchReloadData; clearing the text reloads
			// the full list.
			if (!Utils.isStringEmpty(searchingString)) {
				adapter.searchReloadData(searchingString);
			} else {
				adapter.reloadData();
			}
		}

	}
}
