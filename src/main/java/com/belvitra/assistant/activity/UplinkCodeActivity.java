/*
 * Shows an identify code and the phone number that receives it. onCreate fires two requests, one
 * for the code and one for the number, and keeps the request strings they return. Both replies
 * arrive in the same onSuccess, which tells them apart by comparing apiUrl with those stored
 * strings and then fills the matching TextView. finish is overridden so the caller can ask,
 * through the "anim" extra, for a right-slide close transition.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 上行验证码：显示验证码和接收它的号码
 */
public class UplinkCodeActivity extends Activity implements ITextResponseListener {
	/**
	 * Compared with apiUrl using equals, so it must match exactly the URI string the handler
	 * reports.
	 */
	private String codeUrl;
	private String phoneUrl;
	/**
	 * Read once in onCreate. It is false unless the starting intent set "anim".
	 */
	private boolean isAnimFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uplink_code);
		((TextView) findViewById(R.id.title_textview)).setText("上行验证码");
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		isAnimFinish = getIntent().getBooleanExtra("anim", false);
		String clientPhone = getIntent().getStringExtra("clientphone");
		codeUrl = VisitedClient.getClientIdentifyCode(this, new BaseTextResponserHandle(this),
				getIntent().getStringExtra("followid"), clientPhone);
		phoneUrl = VisitedClient.getIdentifyCodePhone(this,
				new BaseTextResponserHandle(this), clientPhone);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		RepUpMode mode = null;
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{")) {
			mode = JSONObject.parseObject(responseString, RepUpMode.class);
		}
		// A bad reply to either request shows a toast and fills neither view. The other request's
		// view is filled independently when its own reply arrives.
		if (mode == null || !mode.isOk()) {
			ApplicationUtils.showToastShortError(this, mode == null ? null : mode.getDetail());
		} else if (apiUrl.equals(codeUrl)) {
			((TextView) findViewById(R.id.uplink_code)).setText(mode.getData());
		} else if (apiUrl.equals(phoneUrl)) {
			((TextView) findViewById(R.id.uplink_number)).setText(mode.getData());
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

	@Override
	public void finish() {
		super.finish();
		// Android requires overridePendingTransition to be called right after finish for it to
		// replace the default close animation.
		if (isAnimFinish)
			overridePendingTransition(R.anim.activity_close_enter_to_right, R.anim.activity_close_to_right);
	}
}
