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
public class BookingTabActivity extends FragmentActivity implements
		OnClickListener, ITextResponseListener, OnItemClickListener,
		OnScrollListener {
	private final static String TAG = "BookingTabActivity";
	private TabHost mTabHost;

	private TabWidget tabWidget;
	private ViewPager mViewPager;
	private UnderlinePageIndicator mHistoryIndicator;
	private static final String tabId_1 = "TAB1";
	private static final String tabId_2 = "TAB2";
	private static final String tabId_3 = "TAB3";
	private LinearLayout fill_linl;
	private LinearLayout searchDialogLayout;
	private View tabview1;
	private View tabview2;
	private View tabview3;
	private BaseTextResponserHandle btrh;
	private EditText searchInDialog;
	private String keyWordUrl = null;
	private String getListStrforKeyword = null;
	/** 当前选中的tab位置 */
	private int positionTab = 0;
	private Dialog dialog;
	private ArrayList<ReqWaitComfirmClientMode.ContentData> clientObjData;
	private PinnedSectionListView listview01;
	private TextView tv_no_data;
	private TabsAdapter mTabsAdapter;
	private String tempKeyWord = null;
	/**
	 * Runs on the thread that built the activity. It receives the trimmed keyword 500 ms after the
	 * last edit. The keyword is stored in tempKeyWord before any check, so onResume repeats
	 * whatever arrived last.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 回调用关键字查询报备列表接口
			tempKeyWord = (String) msg.obj;
			if (!Utils.isEmpty(tempKeyWord)) {
				if (ApplicationUtils.isNumeric(tempKeyWord)) {
					// A numeric keyword under two characters is ignored and the current results
					// stay. For example, "1" sends no request, "13" does, and a single letter such
					// as "a" does.
					if (tempKeyWord.length() < 2) {
						// 当搜索关键字为数字时，而且不满足大于等于2，不做搜索
						return;
					}
				}
				// 当搜索的关键字不为空则显示listview,如果无数据则显示空view
				httpForHint(tempKeyWord);
			} else {
				// 当搜索的关键字为空则显示listview，如果为空的时候不显示数据
				listview01.setAdapter(null);
			}
		}

	};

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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_basetab);
		iniTopTitleBar();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = mTabHost.getTabWidget();
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With three tabs, a limit of 3 keeps every BookingFragment alive while switching tabs.
		mViewPager.setOffscreenPageLimit(3);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		Bundle hostBundle = new Bundle();
		// These type values are the cases in setTabNum: 2 is partner, 1 is social, 3 is natural.
		// Tab positions 0, 1, 2 hold types 2, 1, 3, in the order addTab is called.
		hostBundle.putInt("type", 2);
		tabview1 = createTabView(getApplicationContext(), "合伙人", "");

		mTabsAdapter.addTab(
				mTabHost.newTabSpec(tabId_1).setIndicator(tabview1),
				BookingFragment.class, hostBundle);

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

		mHistoryIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_history);
		mHistoryIndicator.setViewPager(mViewPager, mTabHost);
		mHistoryIndicator.setFades(false);
		mHistoryIndicator.setSelectedColor(Color.rgb(62, 53, 54));
		mHistoryIndicator.setBackgroundColor(Color.rgb(77, 68, 69));

		// Must run after the tabs are added, because lookup by tag only finds tabs that already
		// exist. The "tab" key is written in onSaveInstanceState.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		btrh = new BaseTextResponserHandle(this);
		clientObjData = new ArrayList<ReqWaitComfirmClientMode.ContentData>();

		// Replacing a tab's click listener removes its default switching, so setCurrentTab is
		// called by hand after logging the analytics event. Only tabs 0 and 1 get this. Tab 2
		// keeps the default behavior.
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
	 * @param tabTupe
	 */
	public void setTabNum(int tabTupe, String num) {
		// Does nothing until all three tab views exist, that is, until onCreate has built them.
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
		// An empty num leaves the label unchanged, and "0" shows the bare name. Any other value is
		// appended, e.g. "5" gives "合伙人(5)" and null gives "合伙人(null)". Unknown types are ignored.
		switch (tabTupe) {
		case 2:

			TextView tv1 = (TextView) tabview1
					.findViewById(R.id.tab_widget_content);
			if (!"".equals(num)) {
				if ("0".equals(num)) {
					tv1.setText("合伙人");
				} else {
					tv1.setText("合伙人(" + num + ")");
				}
			}
			break;
		case 1:

			TextView tv2 = (TextView) tabview2
					.findViewById(R.id.tab_widget_content);
			if (!"".equals(num)) {
				if ("0".equals(num)) {
					tv2.setText("社会");
				} else {
					tv2.setText("社会(" + num + ")");
				}
			}
			break;

		case 3:
			TextView tv3 = (TextView) tabview3
					.findViewById(R.id.tab_widget_content);
			if (!"".equals(num)) {
				if ("0".equals(num)) {
					tv3.setText("自然来访");
				} else {
					tv3.setText("自然来访(" + num + ")");
				}
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	/**
	 * Keeps TabHost and ViewPager in step. Tabs drive the pager through onTabChanged, and the
	 * pager shows one fragment per tab.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener {

		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;

		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		/**
		 * TabHost needs content for every tab. The real pages are in the ViewPager, so each tab
		 * gets an empty zero-size view.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			// The adapter is attached before any tab exists. addTab calls notifyDataSetChanged so
			// the pager sees each new page.
			mViewPager.setAdapter(this);

		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new fragment from the stored class and arguments. The position matches the
			// order in which addTab was called.
			TabInfo info = mTabs.get(position);
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}

		// Tab的切换事件
		@Override
		public void onTabChanged(String tabId) {
			// Records the selected tab and moves the pager to the same index.
			positionTab = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(positionTab);
			tabWidget = mTabHost.getTabWidget();
			int indexCount = tabWidget.getChildCount();
			for (int i = 0; i < indexCount; i++) {
				TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
						R.id.tab_widget_content);
			}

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
	 * 创建tab的view
	 */
	private View createTabView(Context context, String tabText, String counts) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_home_tab_view, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_widget_content);
		tv.setText(tabText);
		return view;
	}

	/* 显示搜索框 */
	private void showSearch() {
		// Moves the parent of fill_linl up by the head_bar dimension. The dialog is built only
		// when this animation ends, so each search click inflates a new dialog and replaces
		// listview01, tv_no_data and searchInDialog.
		ViewPropertyAnimator animator = ViewPropertyAnimator
				.animate((LinearLayout) fill_linl.getParent())
				.translationY(
						-getResources().getDimension(
								R.dimen.head_bar));
		animator.setListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				searchDialogLayout = (LinearLayout) inflater.inflate(
						R.layout.search_dialog, null);
				dialog = Utils.showSearchDialog(
						BookingTabActivity.this,
						searchDialogLayout);
				searchInDialog = (EditText) searchDialogLayout
						.findViewById(R.id.search_edit);
				TextView searchHead = (TextView) searchDialogLayout
						.findViewById(R.id.text_title);
				searchHead.setText("下定确认");
				tv_no_data = (TextView) searchDialogLayout
						.findViewById(R.id.tv_no_data);
				listview01 = (PinnedSectionListView) searchDialogLayout
						.findViewById(R.id.listview01);
				/** 绑定上滑消息列表 */
				listview01.setOnScrollListener(BookingTabActivity.this);

				searchInDialog.addTextChangedListener(new GuestSearchTextWatcher(
						handler));
				Window dialogWindow = dialog.getWindow();
				dialogWindow.getAttributes();
				dialog.show();

				// Posted so the keyboard is requested after dialog.show() has queued the dialog
				// window.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Utils.ShowKeyboard(searchInDialog);
					}
				});
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// ViewPropertyAnimator.animate returns the same animator for a view, so
						// the listener would still be attached. Clearing it stops the slide-back
						// animation from reaching onAnimationEnd and opening another dialog.
						animator.setListener(null);
						ViewPropertyAnimator.animate(
								(LinearLayout) fill_linl.getParent())
								.translationY(0);
						Utils.hideKeyBoard(BookingTabActivity.this);
					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

	}

	/**
	 * 关键字搜索框监听事件
	 * */
	class GuestSearchTextWatcher implements TextWatcher {
		Handler handler;

		public GuestSearchTextWatcher(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 先去掉上次延时消息，清除线程
			handler.removeCallbacksAndMessages(null);
			// 无论如何都会主动延迟发送obtainMessage,延迟时间500毫秒
			Message msg = handler.obtainMessage();
			msg.obj = Utils.trim(s.toString());
			handler.sendMessageDelayed(msg, 500);
		}

	}

	/**
	 * 根据关键字请求下定客户列表
	 * 
	 * @param tempKeyWord
	 */
	private void httpForHint(String tempKeyWord) {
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
						// Counts sections whose client list is non-null and empty. A section with
						// a null list is not counted. For example, sizes 0,0,0 show the no-data
						// view, but 0 and null give 1 ≠ 2 and show the list.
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
							return;
						}
						
						listview01.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						BookingKeyWordAdapter confirmBookingAdapter = new BookingKeyWordAdapter(
								this, clientObjData);
						MyLog.d(TAG, "根据关键字获取等待下定列表成功个数   "+clientObjData.size());
						listview01.setAdapter(confirmBookingAdapter);
						listview01.setOnItemClickListener(this);
					} else {

						tv_no_data.setVisibility(View.VISIBLE);
						listview01.setVisibility(View.GONE);
						
						MyLog.d(TAG, "根据关键字获取等待下定列表成功个数为0=    "
								+ (clientObjData == null ? 0 : clientObjData.size()));
					}
				} else {
					// 如果服务端返回okay=false显示服务端返回的错误信息
					ApplicationUtils.showToastShortError(this,reqWaitComfirmMode.getDetail());
				}
			} else {// 解析结果为null
				ApplicationUtils.showToastShortError(this, null);
			}

		} else {
			// 返回结果为空或不是JSON对象
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			MyLog.d("HttpUtil", "报备列表成功为空"
					+ responseString);
		}

	}

	@Override
	public void onFailure(String url, int statusCode, String responseString) {
		// 当请求失败的时候回调到这里
		MyLog.d(TAG, "根据关键字获取报备列表失败" + responseString);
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
			// ClientDetailActivity reads the extras "name", "phone" and "id".
			intent.setAction("ConfirmBookingListViewAdapter");
			Bundle bundle = new Bundle();
			bundle.putString("name", item.getClientName());
			bundle.putString("phone", item.getClientPhone());
			bundle.putString("id", item.getFollowId());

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
		if (tempKeyWord != null) {
			httpForHint(tempKeyWord);
		}

	}

	/**
	 * 添加友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:

			break;
		case OnScrollListener.SCROLL_STATE_IDLE:

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 关闭键盘

			if (dialog != null) {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);

				// The search field lives in the dialog's window, so its decor view token is needed
				// to close the keyboard. The activity's own window would not work here.
				inputMethodManager.hideSoftInputFromWindow(dialog.getWindow()
						.getDecorView().getWindowToken(), 0);
			}
			break;

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
