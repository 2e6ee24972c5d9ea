/*
 * Lets the user pass or reject one client report. The id from the launching intent is sent with a
 * pass or fail action type through VisitedClient.filingAction. The reply comes back into this
 * activity's onSuccess or onFailure through the single BaseTextResponserHandle it owns. A
 * successful reply closes the screen; any other reply leaves it open with a toast so the user can
 * try again.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 单个客户报备：通过或驳回，extra "reportId"为followId
 */
public class SelectReportActivity extends Activity implements OnClickListener, ITextResponseListener {
	/**
	 * Read from the "reportId" extra. It is null if the extra is absent, and it is passed on
	 * unchanged with either action.
	 */
	private String reportId;
	/**
	 * One handler serves both buttons, so both kinds of reply land in the same callbacks.
	 */
	private BaseTextResponserHandle btrh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_report);
		reportId = getIntent().getStringExtra("reportId");
		btrh = new BaseTextResponserHandle(this);
		((TextView) findViewById(R.id.title_textview)).setText("报备");
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.selectReport_button_pass).setOnClickListener(this);
		findViewById(R.id.selectReport_button_fail).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectReport_button_pass:
			VisitedClient.filingAction(this, btrh, HttpUtil.FILING_ACTION_TYPE_PASS, reportId);
			break;
		case R.id.selectReport_button_fail:
			VisitedClient.filingAction(this, btrh, HttpUtil.FILING_ACTION_TYPE_FAIL, reportId);
			break;
		// The only other view with this listener is the back button, so this branch just closes
		// the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Null, empty or brace-less text is treated as unreadable. It gets a generic error toast
		// and is never parsed.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")
				|| !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		BaseReqMode rbm = JSONObject.parseObject(responseString, BaseReqMode.class);
		// A null parse result counts as not finished. A reply with ok false shows the server's
		// detail text instead.
		if (rbm == null) {
			ApplicationUtils.showToastShortError(this, "报备未完成");
		} else if (rbm.isOk()) {
			ApplicationUtils.showToastShortError(this, "报备完成");
			// The screen closes only on success, so the buttons stay usable after a rejected or
			// failed attempt.
			finish();
		} else {
			ApplicationUtils.showToastShortError(this, rbm.getDetail());
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
