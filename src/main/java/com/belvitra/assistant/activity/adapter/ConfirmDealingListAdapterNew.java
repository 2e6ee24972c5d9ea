/*
 * Feeds a pinned-section list of clients in the deal stage: a list request for the current
 * project, optionally filtered by a keyword, goes out through VisitedClient, and only the reply
 * whose URL matches the latest request is handled. The JSON reply is parsed into pages, each
 * holding a time and a client list. These pages are flattened into header items (type 1) and
 * client rows (type 0), which getView draws and the pinned list view keeps on top. Each good reply
 * also reports the client count to the registered IDealingAdapter and switches the ViewSwitcher
 * between the list and the empty view, and row buttons open the deal, refund or relate forms for a
 * result.
 */
package com.belvitra.assistant.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.DealFormActivity;
import com.belvitra.assistant.activity.DealingActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.RefundFormActivity;
import com.belvitra.assistant.activity.RelateActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;
import com.belvitra.assistant.reqdatamode.ReqItemDeal;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * btrh wraps this adapter as its ITextResponseListener, so replies to the requests sent here come
 * back to onSuccess and onFailure.
 */
public class ConfirmDealingListAdapterNew extends BaseAdapter implements
		ITextResponseListener, PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Holds the URL returned by the latest list request; a reply carrying any other URL is not
	 * applied to the rows.
	 */
	private String getConfirmDealingListUrl;
	private Activity context;
	private String projectId;
	private ArrayList<ReqDealingClientsMode.DealingClientsData> data;
	private static final double PAGESIZE = 15.0;
	private static final String TAG = ConfirmDealingListAdapterNew.class
			.getSimpleName();
	public PullToRefreshListViewPinned pullToRefreshListView;
	private LayoutInflater mInflater;
	private BaseTextResponserHandle btrh;
	/**
	 * iDealing is called without a null check on every good reply, so setIDealing must run before
	 * the first reply arrives.
	 */
	public IDealingAdapter iDealing;

	public void setIDealing(IDealingAdapter iAdapter) {
		iDealing = iAdapter;
	}

	@Override
	public int getCount() {

		// Headers and client rows are counted together: two pages of three clients each give 8.
		return listItem0.size();
	}

	@Override
	public ReqItemDeal getItem(int position) {
		return listItem0.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * projectId is read only once here, and all three lists start empty, so getCount is 0 until
	 * the first reply.
	 */
	public ConfirmDealingListAdapterNew(Activity context) {
		super();
		this.context = context;
		btrh = new BaseTextResponserHandle(this);
		projectId = AppPref.getProjectId(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new ArrayList<ReqDealingClientsMode.DealingClientsData>();
		listItem0 = new ArrayList<ReqItemDeal>();
		mClientsMode = new ArrayList<ReqDealingClientsMode.PageData>();
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A body that does not start with { and end with } shows an error toast, whatever the URL.
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{")
				&& responseString.endsWith("}")) {
			if (apiUrl.equals(getConfirmDealingListUrl)) {
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
				MyLog.d("liyong", "成交列表onsuccess");
				// This runs before parsing, so the empty view matches the rows already shown. Both
				// branches of a good result check again once the rows are built or cleared.
				showEmptyView();

				ReqDealingClientsMode reqDealingClientsMode = JSONObject
						.parseObject(responseString,
								ReqDealingClientsMode.class);
				if (reqDealingClientsMode != null) {
					if (reqDealingClientsMode.isOk()) {

						// mClientsMode keeps the pages for initListItem, which reads them by
						// index.
						mClientsMode = reqDealingClientsMode.getData()
								.getContent();

						if (mClientsMode != null && mClientsMode.size() > 0) {
							// data holds this response's clients only (requests may overlap). Its size is
							// the count passed to iDealing; like the rows, it stops at a page with no
							// client list.
							data.clear();
							for (ReqDealingClientsMode.PageData mClientsModeData : mClientsMode) {
								if (mClientsModeData.getClients() == null) {
									break;
								}
								data.addAll(mClientsModeData.getClients());

							}

							// sectionsNumber counts every page, so initListItem loops over all of
							// them unless it meets a null client list first.
							sectionsNumber = mClientsMode.size();

							this.prepareSections(sectionsNumber);

							iDealing.setNum(data.size() + "");

							initListItem();

							notifyDataSetChanged();
							showEmptyView();

						} else {
							// With no pages, the rows are cleared so the list and the count of 0
							// agree.
							if (listItem0.size() > 0 ) {
								listItem0.clear();
								notifyDataSetChanged();
							}
							MyLog.d("liyong", "成交列表onsuccess/////0");
							iDealing.setNum("0");
							showEmptyView();
						}

					} else {
						// When the server rejects the request, its detail text is shown and the
						// rows already on screen stay.
						ApplicationUtils.showToastShortError(
								MyApplication.getInstance(),
								reqDealingClientsMode.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(
							MyApplication.getInstance(), null);
				}
			}
		} else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(),
					null);
		}
	}

	/**
	 * 页面数据本地化
	 */
	private ArrayList<ReqItemDeal> listItem0;
	/**
	 * Shared between onSuccess, which fills it, and initListItem, which flattens it.
	 */
	ArrayList<ReqDealingClientsMode.PageData> mClientsMode;
	private int sectionsNumber = 0;
	private int sectionPosition = 0, listPosition = 0;

	/**
	 * Rebuilds listItem0 from mClientsMode. For pages A with 2 clients, B with 0 and C with 1, the
	 * list becomes header A (section 0, list position 0), two rows (1, 2), header C (section 2,
	 * list position 4) and one row (5). B's header takes section 1 and list position 3 but is
	 * never added.
	 */
	public void initListItem() {

		if (listItem0.size() > 0) {
			listItem0.clear();
		}
		sectionPosition = listPosition = 0;

		ReqItemDeal item;

		ReqItemDeal section;

		for (int j = 0; j < sectionsNumber; j++) {

			MyLog.d("时间2---" + mClientsMode.get(j).getTime());

			// Create a new Header
			section = new ReqItemDeal(1, mClientsMode.get(j)
					.getTime());

			// A page with a null client list ends the build, so no later page appears even if it
			// has clients.
			if (mClientsMode.get(j).getClients()!= null) {
				int itemsNumber = mClientsMode.get(j).getClients()
						.size();
				// sectionPosition and listPosition are fields, set back to 0 at the start of each
				// call.
				section.sectionPosition = sectionPosition;
				section.listPosition = listPosition++;
				// The hook runs for every header before its items, including headers of pages with
				// no clients.
				onSectionAdded(section, sectionPosition);
				
				// Create new items
				
				if (itemsNumber != 0) {
					listItem0.add(section);
					for (int i = 0; i < itemsNumber; i++) {
	
						item = new ReqItemDeal(
								0,
								mClientsMode.get(j).getClients()
										.get(i));
						item.sectionPosition = sectionPosition;
						item.listPosition = listPosition++;
						listItem0.add(item);
					}
				}

			}else{
				break;
			}

			sectionPosition++;

		}

	}

	/**
	 * Empty hook that subclasses may override; it is called once per page header during
	 * initListItem.
	 */
	protected void onSectionAdded(ReqItemDeal section, int sectionPosition) {
	}

	/**
	 * Empty hook that subclasses may override; it receives the page count before the rows are
	 * built.
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		MyLog.d("liyong", "成交列表onfail");
		if (apiUrl.equals(getConfirmDealingListUrl)) {
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			showEmptyView();
		}

	}

	public String getKeywordStr() {
		return keywordStr;
	}

	public void setKeywordStr(String keywordStr) {
		this.keywordStr = keywordStr;
	}

	public String keywordStr = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReqItemDeal item = getItem(position);
		ReqDealingClientsMode.DealingClientsData data = item
				.getClientObj();

		ViewHolder holder = null;
		// Recycled views reuse the holder stored in their tag; fresh ones are inflated without a
		// parent.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_confirm_dealing_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A header shows only the title text, with the page time, and hides the client block.
		if (item.getType() == 1) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.rtv1.setVisibility(View.GONE);
			holder.titleText.setText(item.getText());
		} else {
			holder.titleText.setVisibility(View.GONE);
			holder.rtv1.setVisibility(View.VISIBLE);
			holder.nameTextView.setText(data.getClientName());

			String number = data.getClientPhone();
			StringBuilder sb = new StringBuilder();
			// Masks digits 4 to 7: 12345678901 becomes 123****8901, and 123456789 becomes
			// 123****89. Numbers of 7 digits or fewer are shown whole, and a null number appears
			// as the text null.
			if (number != null && number.length() > 7) {
				sb.append(number.substring(0, 3)).append("****")
						.append(number.subSequence(7, Math.min(11, number.length())));
			} else {
				sb.append(number);
			}
			holder.phoneNumberTextView.setText(sb.toString());

			// 设置成交时间
			if (!TextUtils.isEmpty(data.getTime())) {
				String time = data.getTime();
				String timeNoY = ApplicationUtils.getLastModifiedFomatNoY(time);
				holder.dateTextView.setText(timeNoY);

			} else {
				holder.dateTextView.setText("");
			}

			// A client with no link name can still be related; otherwise the button is disabled.
			if (TextUtils.isEmpty(data.getLinkName())) {
				holder.relateButton.setText("关联");
				holder.relateButton.setEnabled(true);

			} else {
				holder.relateButton.setText("已关联");
				MyLog.d("已经关联");
				holder.relateButton.setEnabled(false);
			}

			String canRefund = data.getCanRefund();
			MyLog.d("test", "//////" + canRefund);
			// A value of 0 greys the refund button and 1 restores it; any other value leaves the
			// background the recycled view already had.
			if (canRefund != null) {
				MyLog.d("test", "canRefund不为空");
				if ("0".equals(canRefund)) {
					MyLog.d("test", "canRefund改变背景色");
					holder.undealButton
							.setBackground(context
									.getResources()
									.getDrawable(
											R.drawable.common_button_disabled));
				} else if ("1".equals(canRefund)) {
					holder.undealButton.setBackground(context.getResources()
							.getDrawable(R.drawable.common_button_normal));
				}
			}

			// The position is stored on each button at every bind, so the shared listener looks up
			// the item currently shown there.
			holder.confirmButton.setTag(position);
			holder.undealButton.setTag(position);
			holder.relateButton.setTag(position);

			holder.confirmButton.setOnClickListener(onBtnClickListener);
			holder.undealButton.setOnClickListener(onBtnClickListener);
			holder.relateButton.setOnClickListener(onBtnClickListener);

		}
		return convertView;
	}


	/**
	 * One listener serves all three buttons. It works only for client rows and tells the buttons
	 * apart by view id.
	 */
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null
					&& ConfirmDealingListAdapterNew.this.getItem(
							(Integer) v.getTag()).getType() == 0) {
				ReqDealingClientsMode.DealingClientsData data = ConfirmDealingListAdapterNew.this
						.getItem((Integer) v.getTag()).getClientObj();
				Intent intent = new Intent();
				intent.putExtra("id", data.getFollowId());
				intent.putExtra("name", data.getClientName());
				intent.putExtra("phone", data.getClientPhone());
				// Both id and customerId carry the follow id.
				intent.putExtra("customerId", data.getFollowId());

				switch (v.getId()) {
				case R.id.confirmDealing_button_confirm:
					MobclickAgent.onEvent(context, "click_deal_from_list");
					intent.setClass(context, DealFormActivity.class);
					((DealingActivity) context).startActivityForResult(intent,
							196);
					break;
				case R.id.confirmDealing_button_undeal:
					String canRefund = data.getCanRefund();
					// Refund is blocked with a toast when canRefund is 0, matching the greyed
					// button.
					if (canRefund != null && "0".equals(canRefund)) {
						ApplicationUtils.showToastShortError(
								MyApplication.getInstance(), "该客户未下定审核，不能进行退款操作");
						return;
					}
					MobclickAgent.onEvent(context, "click_refund_from_list");
					intent.setClass(context, RefundFormActivity.class);
					((DealingActivity) context).startActivityForResult(intent,
							196);
					break;
				case R.id.confirmDealing_button_relate:
					MobclickAgent.onEvent(context, "click_relate_from_list");
					intent.setClass(context, RelateActivity.class);
					// The relate form returns with RELATEREQCODE (190), so the hosting activity
					// can tell it from the deal and refund forms.
					context.startActivityForResult(intent, RELATEREQCODE);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Clears only data, the source of the count. The visible rows stay until the reply rebuilds
	 * them, and the keyword is remembered through setKeywordStr.
	 */
	public void searchReloadData(String keyWordStr) {
		this.setKeywordStr(keyWordStr);
		this.data.clear();
		notifyDataSetChanged();
		getConfirmDealingListUrl = VisitedClient.getConfirmDealingList(
				MyApplication.getInstance(), btrh, this.projectId, keyWordStr);
	}

	/**
	 * Same as searchReloadData, but with no keyword.
	 */
	public void reloadData() {

		this.setKeywordStr(null);
		this.data.clear();
		notifyDataSetChanged();
		getConfirmDealingListUrl = VisitedClient.getConfirmDealingList(
				MyApplication.getInstance(), btrh, this.projectId, null);
	}

	public void setPullToRefreshListView(
			PullToRefreshListViewPinned pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}

	private ViewSwitcher mViewSwitcher = null;

	public void setEmptyView(ViewSwitcher viewSwitcher) {
		this.mViewSwitcher = viewSwitcher;
	}

	/**
	 * Child 1 is shown when there are no rows at all and child 0 otherwise, so a list with only
	 * headers counts as not empty.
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

	/**
	 * Caches the views of the shared row layout, which holds both a title and a client block.
	 */
	private static class ViewHolder {
		private TextView titleText;
		private View rtv1;
		TextView nameTextView;
		TextView phoneNumberTextView;
		TextView dateTextView;
		TextView confirmButton;
		TextView undealButton;
		TextView relateButton;

		public ViewHolder(View baseView) {
			// The header title is looked up by the id RelativeLayout0, and the cast requires that
			// view to be a TextView.
			titleText = (TextView) baseView.findViewById(R.id.RelativeLayout0);
			rtv1 = baseView.findViewById(R.id.RelativeLayout1);
			nameTextView = (TextView) baseView
					.findViewById(R.id.confirmDealing_textView_name);
			phoneNumberTextView = (TextView) baseView
					.findViewById(R.id.confirmDealing_textView_phoneNumber);
			dateTextView = (TextView) baseView
					.findViewById(R.id.confirmDealing_textView_date);
			confirmButton = (TextView) baseView
					.findViewById(R.id.confirmDealing_button_confirm);
			undealButton = (TextView) baseView
					.findViewById(R.id.confirmDealing_button_undeal);
			relateButton = (TextView) baseView
					.findViewById(R.id.confirmDealing_button_relate);

		}

	}

	public static int RELATEREQCODE = 190;

	public interface IDealingAdapter {
		void setNum(String num);
	}

	/* 计算view的个数 */
	@Override
	public int getViewTypeCount() {
		// Two types, headers and client rows, so the list view recycles each kind only into its
		// own kind.
		return 2;
	}

	/* 获取view的类型 */
	@Override
	public int getItemViewType(int position) {
		// The value is 1 for headers and 0 for rows, which must stay below getViewTypeCount.
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {

		// Only header items, type 1, stick to the top while scrolling.
		return viewType == 1;
	}

}
