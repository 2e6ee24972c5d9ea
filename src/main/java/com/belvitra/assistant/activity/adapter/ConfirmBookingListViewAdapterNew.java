/*
 * Loads the list of clients waiting for confirmation from the server and shows it as pinned date
 * headers with client rows below them. reloadData, nextPageLoad and searchReloadData send their
 * requests through ConfirmationClient with a handler that calls back onSuccess or onFailure on
 * this adapter. onSuccess parses the JSON into sections and collects their clients into
 * steadyData. It then writes the client count to the tab of the hosting BookingTabActivity that
 * sourceWay selects, rebuilds the flat rows with initListItemData and toggles the empty view. A
 * row's button opens BookingFormActivity for that client with request code 215, so the result
 * returns to the fragment.
 */
package com.belvitra.assistant.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.BookingFormActivity;
import com.belvitra.assistant.activity.BookingFragment;
import com.belvitra.assistant.activity.BookingTabActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.ConfirmationClient;
import com.belvitra.assistant.reqdatamode.ReqItemConfirm;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ConfirmBookingListViewAdapterNew extends BaseAdapter implements ITextResponseListener,
		PinnedSectionListView.PinnedSectionListAdapter {

	private static final String TAG = ConfirmBookingListViewAdapterNew.class
			.getSimpleName();
	/**
	 * Optional; when set, showEmptyView switches it between the list (child 0) and the empty view
	 * (child 1).
	 */
	private ViewSwitcher mViewSwitcher = null;
	/**
	 * Clients of the sections shown, in one list. Its size is used as the tab count and decides
	 * whether rows are built.
	 */
	private ArrayList<ReqWaitComfirmClientMode.WaitClientItem> steadyData;

	private static final float PAGE_SIZE = 15;

	private String keywordStr = null;

	private BaseTextResponserHandle responseHandler;
	private PullToRefreshListViewPinned pullToRefreshListView;

	private int sectionsNumber = 0;
	private ArrayList<ReqWaitComfirmClientMode.ContentData> contentData;
	private Context context;
	/**
	 * The fragment's activity; onSuccess casts it to BookingTabActivity, so the fragment must be
	 * hosted by one.
	 */
	private FragmentActivity bookingTabActivity;
	private BookingFragment fragment;
	/**
	 * Selects the tab that onSuccess updates: 1 and 2 update their own tabs, and any other value
	 * updates tab 3. It is also sent with list requests.
	 */
	private int sourceWay;

	public ConfirmBookingListViewAdapterNew(BookingFragment fragment,
			int sourceWay) {

		this.fragment = fragment;
		this.sourceWay = sourceWay;
		steadyData = new ArrayList<ReqWaitComfirmClientMode.WaitClientItem>();
		responseHandler = new BaseTextResponserHandle(this);
		// context and bookingTabActivity are read once here, so the fragment must already be
		// attached to its activity when the adapter is built.
		context = fragment.getActivity();
		contentData = new ArrayList<ReqWaitComfirmClientMode.ContentData>();
		bookingTabActivity = fragment.getActivity();
		// Created here although it is declared further down; getCount relies on it never being
		// null.
		listItems = new ArrayList<ReqItemConfirm>();
	}

	public void setEmptyView(ViewSwitcher viewSwitcher) {
		mViewSwitcher = viewSwitcher;
	}

	/**
	 * Chooses from the current row count, so the result matches the data only after listItems has
	 * been rebuilt.
	 */
	private void showEmptyView() {

		if (mViewSwitcher != null) {
			if (getCount() == 0) {
				mViewSwitcher.setDisplayedChild(1);
			} else {
				mViewSwitcher.setDisplayedChild(0);
			}
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public ReqItemConfirm getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ReqItemConfirm item = getItem(position);
		final ReqWaitComfirmClientMode.WaitClientItem waitClientItem = item.getWaitClientItem();
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_confirm_booking_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item.getType() == 1) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.layout1.setVisibility(View.GONE);
			holder.titleText.setText(item.getText());
		} else {
			holder.titleText.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.VISIBLE);
			holder.nameTextView.setText(waitClientItem.clientName);
			String number = waitClientItem.clientPhone;
			// hide the middle digits of the phone number
			if (number != null && number.length() > 7) {
				// Keeps the first three characters, puts four asterisks in place of characters 4
				// to 7, and keeps the rest: "13812345678" becomes "138****5678". Null and numbers
				// of seven or fewer characters are shown as they are.
				number = number.substring(0, 3) + "****" + number.substring(7, number.length());
			}
			holder.phoneNumberTextView.setText(number);
			if (!TextUtils.isEmpty(waitClientItem.time)) {
				String lastModified = waitClientItem.time;
				String dateNoY = ApplicationUtils
						.getLastModifiedFomatNoY(lastModified);
				holder.dateTextView.setText(dateNoY);
			} else {
				holder.dateTextView.setText("");
			}
			// A new listener is set on every bind and replaces the one a recycled view carried, so
			// a click always uses this row's waitClientItem.
			holder.confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(fragment.getActivity(), "click_book_from_list");
				Intent intent = new Intent(fragment.getActivity(), BookingFormActivity.class);
				// followId is sent under both the "id" and "followId" keys.
				intent.putExtra("id", waitClientItem.followId);
				intent.putExtra("followId", waitClientItem.followId);
				intent.putExtra("name", waitClientItem.clientName);
				intent.putExtra("phone", waitClientItem.clientPhone);
				intent.putExtra("isFiling", waitClientItem.isFiling);
				intent.putExtra("isdeatail", false);
				fragment.startActivityForResult(intent, 215);
				
			}
		});
	}	
		
		return convertView;
	}

	public String getKeywordStr() {
		return keywordStr;
	}

	public void setKeywordStr(String keywordStr) {
		this.keywordStr = keywordStr;
	}

	/**
	 * Clears steadyData but not listItems, so the rows on screen stay until the keyword response
	 * arrives and onSuccess replaces them.
	 */
	public void searchReloadData(String keyWordStr) {
		setKeywordStr(keyWordStr);
		steadyData.clear();
		notifyDataSetChanged();
		ConfirmationClient.getConfirmBookingListForKeyword(
				MyApplication.getInstance(),
				responseHandler,
				AppPref.getProjectId(context), keyWordStr);
	}

	/**
	 * Clearing the keyword makes getKeywordStr return null; the request is then filtered by
	 * sourceWay instead.
	 */
	public void reloadData() {
		setKeywordStr(null);
		steadyData.clear();
		notifyDataSetChanged();
		ConfirmationClient.getConfirmBookingList(context, responseHandler,
				AppPref.getProjectId(context), sourceWay + "");
	}

	/**
	 * Sends the same request as reloadData without clearing anything; onSuccess replaces all rows
	 * with the response rather than appending to them.
	 */
	public void nextPageLoad() {

		ConfirmationClient.getConfirmBookingList(
				MyApplication.getInstance(), responseHandler,
				AppPref.getProjectId(context), sourceWay + "");

	}

	public void setPullToRefreshListView(
			PullToRefreshListViewPinned pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}

	private class ViewHolder {
		private TextView titleText;
		private View layout1;
		TextView nameTextView;
		TextView phoneNumberTextView;
		TextView dateTextView;
		Button confirmButton;

		public ViewHolder(View baseView) {
			titleText = (TextView) baseView.findViewById(R.id.RelativeLayout0);
			layout1 = baseView.findViewById(R.id.RelativeLayout1);
			nameTextView = (TextView) baseView
					.findViewById(R.id.confirmBooking_textView_name);
			phoneNumberTextView = (TextView) baseView
					.findViewById(R.id.confirmBooking_textView_phoneNumber);
			dateTextView = (TextView) baseView
					.findViewById(R.id.confirmBooking_textView_date);
			confirmButton = (Button) baseView
					.findViewById(R.id.confirmBooking_button_confirm);
		}
	}

	/**
	 * Runs for every request this adapter sends. It ends the pull-to-refresh animation first, then
	 * parses only a body that starts with "{" and ends with "}". Any other body gives an error
	 * toast and leaves the rows as they are. A response that is not ok shows its detail text, and
	 * an ok response replaces contentData, steadyData and the rows.
	 */
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d2c(responseString);
		MyLog.d("test",
				"重新刷新成功");

		// Runs against the rows still held from the previous response.
		showEmptyView();
		if (pullToRefreshListView != null)
			pullToRefreshListView.onRefreshComplete();

		if (!TextUtils.isEmpty(responseString)
				&& responseString.startsWith("{") && responseString.endsWith("}")) {

			MyLog.d(TAG, apiUrl);
			MyLog.d(TAG, responseString);

			ReqWaitComfirmClientMode resp = JSONObject.parseObject(
					responseString, ReqWaitComfirmClientMode.class);

			if (resp != null) {
				if (resp.isOk()) {

					if (contentData != null && contentData.size() > 0) {
						contentData.clear();
					}
					// The server's section list replaces the old one; it may be null, and the next
					// check treats null like an empty list.
					contentData = resp.getData().getContent();
					if (contentData != null && contentData.size() > 0) {
						if (steadyData.size() > 0) {
							steadyData.clear();
						}

						// steadyData holds every client of the sections shown, and its size becomes
						// the tab count; like the rows, it stops at a section with no client list.
						for (ReqWaitComfirmClientMode.ContentData contentItem : contentData) {
							if (contentItem.getClients() == null) {
								break;
							}
							steadyData.addAll(contentItem.getClients());
						}
						MyLog.d(TAG, "数据" + steadyData.size());
						// Counts every section, including those after a null client list;
						// initListItemData stops at that null on its own.
						sectionsNumber = contentData.size();

						prepareSections(sectionsNumber);

						if (steadyData != null && steadyData.size() > 0) {
							MyLog.d("test",
									"客户" + steadyData.size());

							// Example: sourceWay 2 with 5 clients sets tab 2 to "5", while
							// sourceWay 0 would set tab 3.
							if (sourceWay == 2) {
								MyLog.d("test",
										"合伙人客户" + steadyData.size());
								((BookingTabActivity) bookingTabActivity)
										.setTabNum(2, steadyData.size() + "");
							} else if (sourceWay == 1) {
								MyLog.d("test",
										"社会客户" + steadyData.size());
								((BookingTabActivity) bookingTabActivity)
										.setTabNum(1, steadyData.size() + "");
							} else {
								MyLog.d("test",
										"自然来访客户" + steadyData.size());
								((BookingTabActivity) bookingTabActivity)
										.setTabNum(3, steadyData.size() + "");
							}

							// Rows are rebuilt before the notify so the list reads the new
							// listItems.
							initListItemData();
							notifyDataSetChanged();
						} else {
							MyLog.d("test",
									"客户1" + steadyData.size());
							if (steadyData.size() > 0) {
								steadyData.clear();
							}
							// Sections without clients: no rows and a count of 0, as for an empty response.
							listItems.clear();
							((BookingTabActivity) bookingTabActivity).setTabNum(
									sourceWay == 2 || sourceWay == 1 ? sourceWay : 3, 0 + "");
							notifyDataSetChanged();
						}
						// Chosen again now that the rows are built.
						showEmptyView();
					} else {
						MyLog.d("test", "客户2" + steadyData.size());

						// Clears and redraws only when rows exist.
						if (listItems.size() > 0) {
							listItems.clear();
							notifyDataSetChanged();
						}
						if (sourceWay == 2) {
							((BookingTabActivity) bookingTabActivity).setTabNum(
									2, 0 + "");
						} else if (sourceWay == 1) {
							((BookingTabActivity) bookingTabActivity).setTabNum(
									1, 0 + "");
						} else {
							((BookingTabActivity) bookingTabActivity).setTabNum(
									3, 0 + "");
						}
						showEmptyView();
					}
				} else {
					ApplicationUtils.showToastShortError(context,
							resp.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(context, null);
			}
		} else {
			ApplicationUtils.showToastShortError(context, "数据错误");
		}
	}

	/**
	 * Hook for subclasses, called once per section while rows are built; empty here.
	 */
	protected void onSectionAdded(ReqItemConfirm section, int sectionPosition) {
	}

	/**
	 * Counters used only while initListItemData runs; both are reset to 0 at its start.
	 */
	private int sectionPosition = 0, listPosition = 0;
	private ArrayList<ReqItemConfirm> listItems;

	/**
	 * Hook for subclasses, called from onSuccess with the section count before the rows are built;
	 * empty here.
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	/**
	 * Rebuilds listItems from contentData up to sectionsNumber. An empty section adds no header
	 * but still uses a sectionPosition and a listPosition, and a null client list ends the loop.
	 * Example: sections with 1, 0 and 2 clients give header(0,0), row(0,1), header(2,3), row(2,4),
	 * row(2,5) as (sectionPosition, listPosition).
	 */
	public void initListItemData() {
		if (listItems.size() > 0) {
			listItems.clear();
		}
		sectionPosition = listPosition = 0;
		for (int i = 0; i < sectionsNumber; i++) {
			ReqWaitComfirmClientMode.ContentData cData = contentData.get(i);
			MyLog.d(TAG, "时间2---" + cData.getTime());
			
			// type 1 is a section header, type 0 a client row
			ReqItemConfirm section = new ReqItemConfirm(1, cData.getTime());
			ArrayList<ReqWaitComfirmClientMode.WaitClientItem> arrayList = cData.getClients();
			if (arrayList == null) {
				break;
			}
			int itemsNumber = arrayList.size();

			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			onSectionAdded(section, sectionPosition);
			if (itemsNumber != 0) {
				listItems.add(section);

				for (int j = 0; j < itemsNumber; j++) {
					ReqItemConfirm item = new ReqItemConfirm(0,
							arrayList.get(j));
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					listItems.add(item);
				}
			}

			sectionPosition++;
		}
	}

	/**
	 * Leaves the rows and tab counts as they were. It only ends the refresh animation, re-chooses
	 * the empty view and shows a network-error toast.
	 */
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d2c(statusCode + "/" + responseString);
		showEmptyView();
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only headers (type 1) stay pinned at the top.
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 or 1, which stays within the two types from getViewTypeCount.
		return getItem(position).type;
	}

}
