/*
 * Shared base for the tabbed list screens: it ties a TabHost to a ViewPager so each tab shows one
 * fragment page, draws an underline indicator and offers a keyword search dialog. Subclasses call
 * initTabs, then addTab once per tab, then initIndicator, because both the indicator and the
 * saved-tab restore need the tabs to exist already. Search runs from showSearch, which slides the
 * header up and builds the dialog, to GuestSearchTextWatcher, which debounces edits through
 * handler, to httpForHint, which subclasses override to query. The dialog, its list and its field
 * are fields that are replaced on every search, and onScrollStateChanged reads dialog to close the
 * keyboard.
 */
package com.belvitra.assistant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.widget.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * 分tab的列表界面（下定、报备、到访）共用的部分：TabHost与ViewPager、tab的view、关键字搜索框
 */
public class BaseTabActivity extends FragmentActivity implements OnScrollListener {
	/**
	 * Set in initTabs; TabsAdapter keeps its own reference to the same TabHost.
	 */
	protected TabHost mTabHost;
	/**
	 * Read from the TabHost again on every tab change.
	 */
	protected TabWidget tabWidget;
	protected ViewPager mViewPager;
	protected UnderlinePageIndicator mHistoryIndicator;
	/**
	 * Its parent is the view that showSearch slides up and back, so a subclass must assign it
	 * before search is shown; this class never assigns it.
	 */
	protected LinearLayout fill_linl;
	/**
	 * Built anew at the end of each showSearch animation, together with searchInDialog.
	 */
	protected LinearLayout searchDialogLayout;
	protected EditText searchInDialog;
	/** 当前选中的tab位置 */
	protected int positionTab = 0;
	/**
	 * Null until the first search dialog exists; onScrollStateChanged checks it before hiding the
	 * keyboard.
	 */
	protected Dialog dialog;
	/**
	 * Result list inside the current search dialog; handler removes its adapter when the keyword
	 * becomes empty.
	 */
	protected PinnedSectionListView listview01;
	protected TextView tv_no_data;
	protected TabsAdapter mTabsAdapter;
	/**
	 * Last keyword delivered to handler, which may be empty or a numeric keyword too short to
	 * search.
	 */
	protected String tempKeyWord = null;
	/**
	 * Runs on the thread that built the activity. It receives the trimmed keyword 500 ms after the
	 * last edit. The keyword is stored in tempKeyWord before any check; onResume repeats it only
	 * when it passes the same checks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 回调用关键字查询报备列表接口
			tempKeyWord = (String) msg.obj;
			// An empty keyword clears the list so no earlier results stay. listview01 is always
			// set here, because the only sender is the watcher that showSearch attaches after it
			// assigns the list.
			if (!Utils.isEmpty(tempKeyWord)) {
				// Only numeric keywords get the length check; any other keyword goes straight to
				// httpForHint whatever its length.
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

	/** 按关键字搜索，由有搜索框的界面实现 */
	protected void httpForHint(String tempKeyWord) {
	}

	protected void initTabs() {
		// The layout must hold a TabHost with android.R.id.tabhost and a ViewPager with
		// R.id.pager, or findViewById returns null and the next call fails.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = mTabHost.getTabWidget();
		// setup() must come before any tab is added when the TabHost is found by id rather than
		// hosted by a TabActivity.
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With three tabs, a limit of 3 keeps every fragment alive while switching tabs.
		mViewPager.setOffscreenPageLimit(3);
		// Creating the adapter registers it as the tab-change listener and as the pager's adapter,
		// so addTab works only after this call.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
	}

	protected void initIndicator(Bundle savedInstanceState) {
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
	}

	/** 加一个tab，返回它的view */
	protected View addTab(String tag, String label, Class<?> clss, Bundle args) {
		// The tab starts with its plain label; setTabLabel adds counts later through the returned
		// view.
		View tabView = createTabView(getApplicationContext(), label, "");
		// This tag is the value onSaveInstanceState stores and initIndicator restores.
		mTabsAdapter.addTab(mTabHost.newTabSpec(tag).setIndicator(tabView), clss, args);
		return tabView;
	}

	/** tab上显示名称和数量：空串不变，"0"只显示名称 */
	protected static void setTabLabel(View tabView, String label, String num) {
		// With label "报备成功", num "3" gives "报备成功(3)", "0" gives "报备成功" and "" leaves the old text.
		// A null num fails both checks and gives "报备成功(null)".
		TextView tv = (TextView) tabView.findViewById(R.id.tab_widget_content);
		if (!"".equals(num)) {
			if ("0".equals(num)) {
				tv.setText(label);
			} else {
				tv.setText(label + "(" + num + ")");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current tag, for example "TAB2", under "tab" for initIndicator to restore.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	/**
	 * Keeps TabHost and ViewPager in step. Tabs drive the pager through onTabChanged, and the
	 * pager shows one fragment per tab.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener {

		/**
		 * One entry per tab in addTab order, so an index is both the tab index and the pager
		 * position.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;

		/**
		 * Holds the fragment class and arguments that getItem needs to build a page.
		 */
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
			// Tab clicks reach onTabChanged, which moves the pager.
			mTabHost.setOnTabChangedListener(this);
			// The adapter is attached before any tab exists. addTab calls notifyDataSetChanged so
			// the pager sees each new page.
			mViewPager.setAdapter(this);

		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// Every tab gets the empty content factory, so the TabHost's own content area shows
			// nothing.
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, clss, args);
			// Added to mTabs before TabHost.addTab, so the pager count already holds the new page
			// if the TabHost selects it and calls onTabChanged while adding.
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Zero until the first addTab.
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new fragment from the stored class and arguments. The position matches the
			// order in which addTab was called.
			TabInfo info = mTabs.get(position);
			// Fragment.instantiate uses the class's public no-argument constructor and attaches
			// args, which is where FillingFragment reads sourceWay. FragmentPagerAdapter calls
			// getItem only for a position whose fragment is not already in the fragment manager.
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}

		// Tab的切换事件
		@Override
		public void onTabChanged(String tabId) {
			// Records the selected tab and moves the pager to the same index.
			positionTab = mTabHost.getCurrentTab();
			// Tab index and pager position match because both follow addTab order.
			mViewPager.setCurrentItem(positionTab);
			tabWidget = mTabHost.getTabWidget();
			int indexCount = tabWidget.getChildCount();
			for (int i = 0; i < indexCount; i++) {
				TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
						R.id.tab_widget_content);
			}

		}

	}

	/**
	 * 创建tab的view
	 */
	protected View createTabView(Context context, String tabText, String counts) {
		// Inflated without a parent, so the tab widget supplies layout params when it adds the
		// view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_home_tab_view, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_widget_content);
		tv.setText(tabText);
		return view;
	}

	/* 显示搜索框 */
	protected void showSearch() {
		// Moves the parent of fill_linl up by the head_bar dimension. The dialog is built only
		// when this animation ends, so each search click inflates a new dialog and replaces
		// listview01, tv_no_data and searchInDialog.
		ViewPropertyAnimator animator = ViewPropertyAnimator
				.animate((LinearLayout) fill_linl.getParent())
				.translationY(
						-getResources().getDimension(
								R.dimen.head_bar));
		// Set on the animator shared by the parent view; onDismiss clears it again.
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
				// The dialog appears only at dialog.show() below, after its list, title and
				// watcher are wired.
				dialog = Utils.showSearchDialog(
						BaseTabActivity.this,
						searchDialogLayout);
				searchInDialog = (EditText) searchDialogLayout
						.findViewById(R.id.search_edit);
				TextView searchHead = (TextView) searchDialogLayout
						.findViewById(R.id.text_title);
				// The dialog title copies the activity's own title text, so each subclass's title
				// shows in its search dialog.
				searchHead.setText(((TextView) findViewById(R.id.title_textview)).getText());
				tv_no_data = (TextView) searchDialogLayout
						.findViewById(R.id.tv_no_data);
				listview01 = (PinnedSectionListView) searchDialogLayout
						.findViewById(R.id.listview01);
				/** 绑定上滑消息列表 */
				listview01.setOnScrollListener(BaseTabActivity.this);

				// Each dialog gets a new watcher, but all of them post to the one handler, so a
				// new edit removes any keyword still pending.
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
						// Closes the keyboard that was opened for the search field.
						Utils.hideKeyBoard(BaseTabActivity.this);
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
		/**
		 * Receives the delayed keywords; showSearch always passes the activity's handler.
		 */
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
			// Typing "1" and then "13" within 500 ms: the second edit removes the "1" message, so
			// only "13" reaches handleMessage, 500 ms after the last keystroke.
			handler.sendMessageDelayed(msg, 500);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a touch-driven scroll of the search list closes the keyboard; flings and idle do
		// nothing.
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
