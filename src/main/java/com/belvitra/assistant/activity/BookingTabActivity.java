/*
 * Runs the booking-confirmation screen: three tabs, each a BookingFragment whose "type" argument
 * is 2 (partner), 1 (social) or 3 (natural visit), plus a keyword search whose results fill an
 * inherited list view. Title-bar buttons route to onClick, which finishes the activity, opens
 * SpecialBookingActivity or shows the search box. httpForHint sends the keyword request through
 * btrh, which wraps this activity, and the reply arrives in onSuccess or onFailure, which show
 * either a BookingKeyWordAdapter list or the no-data view. Tapping a client row opens
 * ClientDetailActivity, setTabNum updates tab labels by the same type codes, and onResume repeats
 * the search for the current keyword.
 */
package com.belvitra.assistant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.adapter.BookingKeyWordAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.ConfirmationClient;
import com.belvitra.assistant.reqdatamode.ReqItemConfirm;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;
import com.widget.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * 下定确认列表的主类，包含合伙人、社会、自然来访三个tab
 * 
 */
public class BookingTabActivity extends BaseTabActivity implements
		OnClickListener, ITextResponseListener, OnItemClickListener {
	private final static String TAG = "BookingTabActivity";

	/**
	 * Tab ids for newTabSpec; the addTab order below fixes the tab indexes 0, 1 and 2 that the
	 * click listeners rely on.
	 */
	private static final String tabId_1 = "TAB1";
	private static final String tabId_2 = "TAB2";
	private static final String tabId_3 = "TAB3";
	private View tabview1;
	private View tabview2;
	private View tabview3;
	private BaseTextResponserHandle btrh;
	private String keyWordUrl = null;
	private String getListStrforKeyword = null;
	/**
	 * Holds the sections of the last keyword reply; each successful reply replaces it, and it
	 * becomes null when the server content is null.
	 */
	private ArrayList<ReqWaitComfirmClientMode.ContentData> clientObjData;

	/**
	 * Calls findViewById, so it must run after setContentView; all three buttons share this
	 * activity's onClick.
	 */
	private void iniTopTitleBar() {
		TextView mTitle = (TextView) findViewById(R.id.title_textview);
		mTitle.setText("下定确认");
		View back_btn = findViewById(R.id.back_button);
		fill_linl = (LinearLayout) findViewById(R.id.fill_linl);
		back_btn.setOnClickListener(this);

		ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);

		ImageButton right_imgview = (ImageButton) findViewById(R.id.right_imgview);
		right_imgview.setVisibility(View.VISIBLE);
		right_imgview.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws if content has
		// already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_basetab);
		iniTopTitleBar();
		initTabs();

		Bundle partnerBundle = new Bundle();
		// Type codes are not in tab order: the first tab is 2, the second 1, the third 3, matching
		// the cases in setTabNum.
		partnerBundle.putInt("type", 2);
		tabview1 = createTabView(getApplicationContext(), "合伙人", "");

		mTabsAdapter.addTab(
				mTabHost.newTabSpec(tabId_1).setIndicator(tabview1),
				BookingFragment.class, partnerBundle);

		Bundle socialBundle = new Bundle();
		socialBundle.putInt("type", 1);
		tabview2 = createTabView(getApplicationContext(), "社会", "");
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(tabId_2).setIndicator(tabview2),
				BookingFragment.class, socialBundle);

		Bundle naturalBundle = new Bundle();
		naturalBundle.putInt("type", 3);
		tabview3 = createTabView(getApplicationContext(), "自然来访", "");
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(tabId_3).setIndicator(tabview3),
				BookingFragment.class, naturalBundle);

		initIndicator(savedInstanceState);
		// Built after the tabs; every keyword request from httpForHint uses this handler, so
		// onSuccess and onFailure on this activity get the replies.
		btrh = new BaseTextResponserHandle(this);
		clientObjData = new ArrayList<ReqWaitComfirmClientMode.ContentData>();

		// The first two tab headers get listeners that log an analytics event and then switch tabs
		// themselves; the third header gets none and logs no event.
		mTabHost.getTabWidget().getChildAt(0)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(BookingTabActivity.this,
								"click_visit_agent_tab");
						mTabHost.setCurrentTab(0);

					}
				});

		mTabHost.getTabWidget().getChildAt(1)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(BookingTabActivity.this,
								"click_visit_social_tab");
						mTabHost.setCurrentTab(1);

					}
				});

	}

	/**
	 * 给验证下定页面的三个tab添加数字
	 * 
	 * @param tabType
	 */
	public void setTabNum(int tabType, String num) {
		// Returns silently if any tab view is still null, for example when called before onCreate
		// has built them.
		if (tabview1 == null) {
			MyLog.d("tabview1  null");
			return;
		} else if (tabview2 == null) {
			MyLog.d("tabview2  null");
			return;
		} else if (tabview3 == null) {
			MyLog.d("tabview3  null");
			return;
		}
		// For example setTabNum(1, "5") relabels the second tab as 社会 with "5"; an unknown type
		// reaches default and changes nothing.
		switch (tabType) {
		case 2:
			setTabLabel(tabview1, "合伙人", num);
			break;
		case 1:
			setTabLabel(tabview2, "社会", num);
			break;
		case 3:
			setTabLabel(tabview3, "自然来访", num);
			break;
		default:
			break;
		}
	}



	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.right_imgview:
			MobclickAgent.onEvent(BookingTabActivity.this,
					"click_add_book_customer");
			intent = new Intent(BookingTabActivity.this,
					SpecialBookingActivity.class);
			startActivity(intent);
			break;
		case R.id.back_button:
			finish();
			break;

		case R.id.search_btn:
			MobclickAgent.onEvent(BookingTabActivity.this, "click_search_book");
			showSearch();// 显示搜索框
			break;

		default:
			break;
		}

	}




	/**
	 * 根据关键字请求下定客户列表
	 * 
	 * @param tempKeyWord
	 */
	@Override
	protected void httpForHint(String tempKeyWord) {
		// The request is scoped to the project id stored in AppPref, so results come only from the
		// current project.
		ConfirmationClient.getConfirmBookingListForKeyword(this, btrh,
				AppPref.getProjectId(this), tempKeyWord);

	}

	@Override
	public void onSuccess(String url, int statusCode, String responseString) {

		MyLog.d(TAG, "根据关键字获取下定客户onSuccess");
		// 当请求成功返回数据的时候回调到这里
		if (!TextUtils.isEmpty(responseString)
				&& responseString.startsWith("{")
				&& responseString.endsWith("}")) {
			ReqWaitComfirmClientMode reqWaitComfirmMode = JSONObject
					.parseObject(responseString,
							ReqWaitComfirmClientMode.class);
			if (reqWaitComfirmMode != null) {
				// 请求成功服务端返回okay
				if (reqWaitComfirmMode.isOk()) {
					clientObjData = reqWaitComfirmMode.getData()
							.getContent();
					if (clientObjData != null && clientObjData.size() > 0) {

						// 统计没有客户的分组个数
						int emptySectionCount = 0;
						int clientSectionCount = clientObjData.size();
						for (int i = 0; i < clientSectionCount; i++) {
							if(clientObjData.get(i).getClients()==null)
							{
								//什么都不做
							}else {
							
						   int clientItemCount = clientObjData.get(i).getClients().size();
						   if(clientItemCount==0)
						   {
						   emptySectionCount++;	
						   }
							
						   }
						}
						
						if(emptySectionCount==clientObjData.size())
						{
							
							tv_no_data.setVisibility(View.VISIBLE);
							listview01.setVisibility(View.GONE);
							// Returns before setting a new adapter, so the previous adapter stays
							// on the now hidden list.
							return;
						}
						
						listview01.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						BookingKeyWordAdapter confirmBookingAdapter = new BookingKeyWordAdapter(
								this, clientObjData);
						MyLog.d(TAG, "根据关键字获取等待下定列表成功个数   "+clientObjData.size());
						listview01.setAdapter(confirmBookingAdapter);
						// Set again on each successful reply; this activity stays the single item
						// listener.
						listview01.setOnItemClickListener(this);
					} else {

						tv_no_data.setVisibility(View.VISIBLE);
						listview01.setVisibility(View.GONE);
						
						// Reached when the content list is null or has no sections; the log prints
						// 0 in the null case.
						MyLog.d(TAG, "根据关键字获取等待下定列表成功个数为0=    "
								+ (clientObjData == null ? 0 : clientObjData.size()));
					}
				} else {
					// 如果服务端返回okay=false显示服务端返回的错误信息
					ApplicationUtils.showToastShortError(this,reqWaitComfirmMode.getDetail());
				}
			} else {// 解析结果为null
				// Parsing produced no object, so the toast gets a null message.
				ApplicationUtils.showToastShortError(this, null);
			}

		} else {
			// 返回结果为空或不是JSON对象
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			// The tag and text here differ from the rest of the class; search logs under
			// "HttpUtil" when tracing this branch.
			MyLog.d("HttpUtil", "报备列表成功为空"
					+ responseString);
		}

	}

	@Override
	public void onFailure(String url, int statusCode, String responseString) {
		// 当请求失败的时候回调到这里
		MyLog.d(TAG, "根据关键字获取报备列表失败" + responseString);
		// Any failed request shows only the generic network-error toast, whatever the status code
		// or body.
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	/**
	 * 点击listview的每个item监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(BookingTabActivity.this,
				"click_search_book_result");

		Adapter adapter = parent.getAdapter();
		Object itemTemp = adapter.getItem(position);
		// 当判断条件不通过则什么都不做
		if (itemTemp == null || !(itemTemp instanceof ReqItemConfirm))
			return;
		ReqItemConfirm reqItemConfirm = (ReqItemConfirm) itemTemp;
		// 当类型为客户时跳转到客户详情页面
		if (reqItemConfirm.getType() == 0) {
			ReqWaitComfirmClientMode.WaitClientItem item = reqItemConfirm.getWaitClientItem();
			Intent intent = new Intent();
			// The action string is only a label, because setClass below makes the intent explicit.
			// ClientDetailActivity reads the extras "name", "phone", "id" and "isFiling".
			intent.setAction("ConfirmBookingListViewAdapter");
			Bundle bundle = new Bundle();
			bundle.putString("name", item.getClientName());
			bundle.putString("phone", item.getClientPhone());
			// The follow id is sent under the key "id", not the client id.
			bundle.putString("id", item.getFollowId());
			bundle.putString("isFiling", item.getIsFiling());

			intent.putExtras(bundle);
			intent.setClass(BookingTabActivity.this, ClientDetailActivity.class);

			startActivity(intent);
		}

	}

	/**
	 * 添加友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 重新请求key字搜索的事件
		if (!Utils.isEmpty(tempKeyWord) && !(ApplicationUtils.isNumeric(tempKeyWord) && tempKeyWord.length() < 2)) {
			httpForHint(tempKeyWord);
		}

	}

	/**
	 * 添加友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent expects onPause to pair with the onResume call above for each resume.
		MobclickAgent.onPause(this);

	}


}
