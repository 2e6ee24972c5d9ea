/*
 * Changes the user's password. The old password, the new one and its repeat are checked, then sent
 * through UserClient.updatePsw using a handler created once in onCreate. The new password is kept
 * in a field between the click and the reply, because onSuccess writes it to AppPref only after
 * the server confirms the change. On any other outcome the stored password is left untouched.
 */
package com.belvitra.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.UserClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
public class UpdatePswAcitivty extends BaseActivity implements View.OnClickListener, ITextResponseListener {
	private EditText oldEditText, newEditText, againEditText;
	private BaseTextResponserHandle btrh;
	/**
	 * Overwritten on every submit click, including clicks that fail the checks, and read in
	 * onSuccess. The value saved is therefore the one from the most recent click.
	 */
	private String newPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_psw);
		((TextView) findViewById(R.id.title_textview)).setText("修改密码");
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.updatepsw_button).setOnClickListener(this);
		oldEditText = (EditText) findViewById(R.id.updatepsw_old);
		newEditText = (EditText) findViewById(R.id.updatepsw_new);
		againEditText = (EditText) findViewById(R.id.updatepsw_again);
		btrh = new BaseTextResponserHandle(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
			return;
		}
		String oldPsw = oldEditText.getText().toString().trim();
		newPsw = newEditText.getText().toString().trim();
		// The checks run in the order old, new, match, and only the first failing field shows an
		// error. Example: old "a", new "b", repeat "c" marks only the repeat field.
		if (TextUtils.isEmpty(oldPsw)) {
			oldEditText.setError("原密码为空");
		} else if (TextUtils.isEmpty(newPsw)) {
			newEditText.setError("新密码为空");
		} else if (!newPsw.equals(againEditText.getText().toString().trim())) {
			againEditText.setError("两次输入的新密码不一致");
		} else {
			UserClient.updatePsw(this, btrh, oldPsw, newPsw);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		BaseReqMode mode = null;
		// The reply is parsed only if it is non-empty and wrapped in braces. Otherwise mode stays
		// null and a generic error toast is shown.
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}")) {
			mode = JSONObject.parseObject(responseString, BaseReqMode.class);
		}
		if (mode != null && mode.isOk()) {
			// The password is stored before finish, so the saved copy matches the server once the
			// change is accepted.
			AppPref.savePassword(this, newPsw);
			ApplicationUtils.showToastShort(this, "密码修改成功");
			finish();
		} else {
			ApplicationUtils.showToastShortError(this, mode == null ? null : mode.getDetail());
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
