/*
 * Records a walk-in client who has placed a booking. The trimmed name and phone are checked in
 * that order. Only when both are present are they sent, with the stored project id, through
 * HttpUtil.recordClient. Each submit builds a new BaseTextResponserHandle that forwards the reply
 * to this activity. The activity closes on an ok reply and otherwise stays open with an error
 * toast.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.Utils;

/**
 * 录入自然来访的下定客户：姓名和手机号
 */
public class SpecialBookingActivity extends Activity implements OnClickListener, ITextResponseListener {
	private EditText nameEditText;
	private EditText phoneEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_booking);
		((TextView) findViewById(R.id.title_textview)).setText("录入下定客户");
		nameEditText = (EditText) findViewById(R.id.specialBooking_editText_name);
		phoneEditText = (EditText) findViewById(R.id.specialBooking_editText_phone);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.specialBooking_button_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is handled first, so it never runs the field checks.
		if (v.getId() == R.id.back_button) {
			finish();
			return;
		}
		String name = nameEditText.getText().toString().trim();
		String phone = phoneEditText.getText().toString().trim();
		// Only the first empty field gets focus and an error. The phone is checked only once a
		// name has been given.
		if (Utils.isStringEmpty(name)) {
			nameEditText.requestFocus();
			nameEditText.setError("客户姓名为空");
		} else if (Utils.isStringEmpty(phone)) {
			phoneEditText.requestFocus();
			phoneEditText.setError("手机号码为空");
		} else {
			HttpUtil.recordClient(this, new BaseTextResponserHandle(this), name, phone, AppPref.getProjectId(this));
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Only text that starts with a brace is parsed. Null or other text leaves resp null, and
		// the else branch then shows an error with no detail.
		BaseReqMode resp = responseString != null && responseString.startsWith("{")
				? JSONObject.parseObject(responseString, BaseReqMode.class) : null;
		if (resp != null && resp.isOk()) {
			ApplicationUtils.showToastShort(this, "录入成功");
			finish();
		} else {
			ApplicationUtils.showToastShortError(this, resp == null ? null : resp.getDetail());
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
