/*
 * Debug screen that shows the locally stored log and lets the user switch a debug flag and edit
 * the server host that HttpUtil uses. The launching intent's action picks the mode. "log" shows
 * the log with every input disabled. Any other action enables editing, and "login" also shows the
 * log. The checkbox shows or hides the host entry area and saves the debug flag at once. The host
 * itself is applied only when the screen is left by the back button or back key, through
 * saveNewIp.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;

/**
 * 隐藏的调试界面：查看本地日志、设置服务器地址
 */
public class HideTestActivity extends Activity {
	
	public static final String BETA_OPEN = "BetaOpen";
	private EditText ipEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidesetview);
		View backview = findViewById(R.id.back_btn);
		final View setip_view = findViewById(R.id.setip_view);
		final View logLayout = findViewById(R.id.logLayout);
		ipEditText = (EditText)findViewById(R.id.ip_editText);
		final CheckBox checkBoxbeta = (CheckBox)findViewById(R.id.checkbox_beta);
		// In "log" mode both inputs are disabled, so saveNewIp does nothing on exit and viewing
		// the log can never change the host.
		if("log".equals(getIntent().getAction())){
			logLayout.setVisibility(View.VISIBLE);
			ipEditText.setEnabled(false);
			checkBoxbeta.setEnabled(false);
			TextView logStrTextView = (TextView)findViewById(R.id.logStrTextView);
			logStrTextView.setText(AppPref.getLocalLog(getApplicationContext()));
		}else{
			ipEditText.setEnabled(true);
			checkBoxbeta.setEnabled(true);
			logLayout.setVisibility(View.GONE);
			if("login".equals(getIntent().getAction())){
				logLayout.setVisibility(View.VISIBLE);
				TextView logStrTextView = (TextView)findViewById(R.id.logStrTextView);
				logStrTextView.setText(AppPref.getLocalLog(getApplicationContext()));
			}
		}
		if(AppPref.getDeBugState(this)){
			setip_view.setVisibility(View.VISIBLE);
		}else{
			setip_view.setVisibility(View.GONE);
		}
		ipEditText.setText(AppPref.getCustomeIP(MyApplication.getInstance()).replace("http://", ""));
		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNewIp();
				finish();
			}
		});
		// The saved state is applied before the listener is attached, so restoring it does not
		// save it again.
		checkBoxbeta.setChecked(AppPref.getDeBugState(this));
		checkBoxbeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					setip_view.setVisibility(View.VISIBLE);
				} else {
					setip_view.setVisibility(View.GONE);
				}
				AppPref.saveDeBugState(HideTestActivity.this, isChecked);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Must run before super, because super finishes the activity.
		saveNewIp();
		super.onBackPressed();
	}
	

	private void saveNewIp(){
		if(ipEditText.isEnabled()){
			if(AppPref.getDeBugState(HideTestActivity.this)){
				String ipStr = ipEditText.getText().toString();
				if(!TextUtils.isEmpty(ipStr)) AppPref.saveCustomeIP(MyApplication.getInstance(),"http://"+ipStr);
				HttpUtil.REMOTE_HOST = AppPref.getCustomeIP(HideTestActivity.this);
			}else{
				HttpUtil.REMOTE_HOST = "http://api.service.example:85";
				AppPref.saveCustomeIP(MyApplication.getInstance(),null);
			}
			ApplicationUtils.showToastShort(MyApplication.getInstance(), "当前IP:"+HttpUtil.REMOTE_HOST);
		}
	}
}
