/*
 * Filing screen with three tabs built on BaseTabActivity, where each tab's index is also the
 * sourceWay passed to its FillingFragment. It keeps every tab view so setTabNum can add counts. It
 * also records each fragment as it attaches, so refreshCenterFregment can reload the success tab
 * after a filing action.
 */
package com.belvitra.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 报备列表的主类，包含未报备、报备成功、报备失败三个tab
 */
public class FillingTabActivity extends BaseTabActivity implements OnClickListener {
	private static final String[] LABELS = { "未报备", "报备成功", "报备失败" };
	private final View[] tabViews = new View[3];
	private final FillingFragment[] fragments = new FillingFragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_basetab);
		((TextView) findViewById(R.id.title_textview)).setText("待报备");
		findViewById(R.id.back_button).setOnClickListener(this);
		((View) findViewById(R.id.search_btn).getParent()).setVisibility(View.INVISIBLE);
		((View) findViewById(R.id.right_imgview).getParent()).setVisibility(View.INVISIBLE);
		initTabs();
		// tab的位置即sourceWay：0未报备 1报备成功 2报备失败
		for (int i = 0; i < LABELS.length; i++) {
			Bundle args = new Bundle();
			args.putInt("sourceWay", i);
			// Tags run from "TAB1" to "TAB3"; these are the values saved under "tab".
			tabViews[i] = addTab("TAB" + (i + 1), LABELS[i], FillingFragment.class, args);
		}
		initIndicator(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Stored by the sourceWay argument rather than attach order, so fragments recreated after
		// a restore land in the same slot.
		fragments[fragment.getArguments().getInt("sourceWay")] = (FillingFragment) fragment;
	}

	/** 给三个tab添加数字 */
	public void setTabNum(int tab, String num) {
		// tab must be 0 to 2; for example setTabNum(1, "5") shows "报备成功(5)".
		setTabLabel(tabViews[tab], LABELS[tab], num);
	}

	/** 报备操作后刷新报备成功的列表 */
	public void refreshCenterFregment() {
		// Null until the success tab's fragment has attached.
		if (fragments[1] != null) {
			fragments[1].reloadData();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
