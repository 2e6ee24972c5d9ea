/*
 * Account settings screen. It shows the stored username and house name, and routes clicks to a
 * manual version check, house rebinding, password change, feedback, logout and back. The version
 * label comes only from MyApplication.hasUpdateFlag. The manual check registers a global update
 * listener that shows a dialog or a timeout toast, and onDestroy clears that listener. Logout
 * clears stored account data and push tags, then opens login in a fresh task. Analytics sessions
 * are paired in onResume and onPause.
 */
package com.belvitra.assistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.UserClient;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

public class PersonalSettingActivity extends BaseActivity implements
		View.OnClickListener, ITextResponseListener {
	/**
	 * Request code for the house-rebinding screen. onActivityResult does not compare it, so any
	 * RESULT_OK result refreshes the house label.
	 */
	public final static int sCHANGE_PROJECT = 0x85;
	private Button logoutButton;
	private Dialog dialog;
	private TextView curAccountTextView;
	private TextView relatedHousesTextView;
	private View relate;
	private BaseTextResponserHandle btrh;
	private int updateStatus = 1;// 0=有新版本; 1=已经是最新版本; 2=wifi环境下; 3=超时;
	private TextView versionupdate_text;
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);

		TextView titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText("账户");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.personalSetting_button_logout);
		logoutButton.setOnClickListener(this);
		curAccountTextView = (TextView) findViewById(R.id.usertext2);
		relatedHousesTextView = (TextView) findViewById(R.id.housestitle2);
		curAccountTextView.setText(AppPref.getUsername(this));
		relatedHousesTextView.setText(AppPref.getHouseName(this));
		TextView updatepsw_txt = (TextView) findViewById(R.id.updatepsw_txt);
		updatepsw_txt.setOnClickListener(this);
		TextView feedback_txt = (TextView) findViewById(R.id.feedback_txt);
		feedback_txt.setOnClickListener(this);
		versionupdate_text = (TextView) findViewById(R.id.versionupdate_text);
		View relayout1 = findViewById(R.id.relayout1);
		relayout1.setOnClickListener(this);
		relate = findViewById(R.id.relate);
		relate.setOnClickListener(this);
		// Wraps this activity as the response listener, so replies to UserClient.logout arrive at
		// onSuccess and onFailure.
		btrh = new BaseTextResponserHandle(this);
		updateVersion();
	}

	// 显示版本更新状态
	public void updateVersion() {
		// Reads only the static flag and makes no network request; the label stays as set until
		// this method runs again.
		if(MyApplication.hasUpdateFlag){
			versionupdate_text.setText("有新版本");
		}else{
			versionupdate_text.setText("已是最新版本");
		}
	}
	
	// 当前版本是否有更新
		public void updateVersion2() {
			// When no network is available this method does nothing further.
			if (ApplicationUtils.isNetworkAvailable(this, true)) {
				UmengUpdateAgent.setDefault();
				UmengUpdateAgent.setUpdateCheckConfig(false);
				UmengUpdateAgent.forceUpdate(this);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								// Other statuses are ignored. For example, 1 (already latest, per
								// the mapping on the updateStatus field) shows nothing at all.
								switch (updateStatus) {
								case 0:
									UmengUpdateAgent.showUpdateDialog(
											PersonalSettingActivity.this,
											updateInfo);
									break;
								case 3:
									ApplicationUtils.showToastShort(
											PersonalSettingActivity.this,
											"检测新版超时!");
									break;
								}
							}
						});
			}
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取更新版本
		case R.id.relayout1:
			updateVersion2();
			break;
		case R.id.relate:// 绑定房屋
			Intent projectIntent = new Intent();
			projectIntent.setClass(this, activity_change_project.class);
			// The rebinding screen's result comes back to onActivityResult.
			this.startActivityForResult(projectIntent, sCHANGE_PROJECT);
			break;
		case R.id.updatepsw_txt:
			Intent intent = new Intent();
			intent.setClass(this, UpdatePswAcitivty.class);
			this.startActivity(intent);
			break;
		case R.id.feedback_txt:
			// 初始化反馈界面
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;

		case R.id.personalSetting_button_logout:
			logout();
			break;

		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	private void logout() {

		// The logout request is only sent here. The local clearing below does not wait for its
		// reply, so the user is logged out on the device whatever the server answers.
		UserClient.logout(this, btrh);
		// 清除前记下推送标签用的项目id
		String projectId = AppPref.getProjectId(this);
		
		// The whole "unread" preferences file is wiped. commit writes synchronously, so it is
		// empty before the login screen starts.
		SharedPreferences settings = getSharedPreferences("unread",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();

		AppPref.saveAccount(this, null);
		AppPref.saveAssistantId(this, null);
		// Saved as null only after projectId was read above. Otherwise the tag list below would
		// get the cleared value instead of the old project.
		AppPref.saveProjectId(this, null);
		AppPref.saveUsername(this, null);
		AppPref.saveIsDisabled(this, null);
		AppPref.savePassword(this, null);
		ArrayList<String> pushTags = new ArrayList<String>();
		pushTags.add(projectId);
		PushManager.delTags(getApplicationContext(), pushTags);
		PushManager.stopWork(this);
		Intent intent = new Intent(PersonalSettingActivity.this,
				LoginActivity.class);
		// NEW_TASK with CLEAR_TASK drops the whole back stack, this screen included, so Back from
		// login cannot return here even without finish().
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PersonalSettingActivity.this.startActivity(intent);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

	}

	@Override
	public void onFailure(String apiUrl, int httpStatusCode, String responseText) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The house name is re-read from AppPref; the returned Intent is not used.
		if (resultCode == RESULT_OK) {
			isChange = true;
			relatedHousesTextView.setText(AppPref.getHouseName(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PersonalSettingActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The update listener set by updateVersion2 is global; it must not keep this screen.
		UmengUpdateAgent.setUpdateListener(null);
	}
}
