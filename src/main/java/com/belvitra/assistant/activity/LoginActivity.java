/*
 * Login screen that checks the entered account and password, sends the login request through
 * UserClient, and on a successful JSON reply stores the returned user details in AppPref and opens
 * MainActivity. The activity is its own ITextResponseListener through BaseTextResponserHandle. It
 * keeps the request id returned by UserClient.login in loginStr and matches each callback against
 * it. Before the views are set up, onCreate loads the cached token, house, account and five
 * counters from the "unread" preferences into GlobalData. A long press on the login button opens
 * HideTestActivity in "login" mode, where the server host can be changed.
 */
package com.belvitra.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.UserClient;
import com.belvitra.assistant.reqdatamode.RepLoginMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.GlobalData;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.DialogManager;
import com.belvitra.assistant.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆界面
 * */
public class LoginActivity extends BaseActivity implements ITextResponseListener{
	public  static final String TAG = "LoginActivity";
	private EditText accountEditText;
	
	private EditText passwordEditText;
	
	private String account;
	private String password;
	
	private Button loginButton;
	private Context context;
	private LoadingDialog loginDialog;
	private BaseTextResponserHandle btrh;
	/**
	 * Id returned by UserClient.login, compared with apiUrl in onSuccess. It stays null until the
	 * first login attempt, so earlier callbacks never match it.
	 */
	private String loginStr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		context = this;
		
		// Routes network replies back to this activity's onSuccess and onFailure.
		btrh = new BaseTextResponserHandle(this);
		SharedPreferences settings = getSharedPreferences("unread", Context.MODE_PRIVATE);
		GlobalData.token = settings.getString("token", null);
		GlobalData.housesId = settings.getString("housesId", null);
		GlobalData.housesName = settings.getString("housesName", null);
		GlobalData.account = settings.getString("account", null);
		// A fresh five-slot array replaces any earlier counters. Each slot falls back to 0 when
		// its "numN" key is missing.
		GlobalData.num = new int[5];
		GlobalData.num[0] = settings.getInt("num0", settings.getInt("num0", 0));
		GlobalData.num[1] = settings.getInt("num1", settings.getInt("num1", 0));
		GlobalData.num[2] = settings.getInt("num2", settings.getInt("num2", 0));
		GlobalData.num[3] = settings.getInt("num3", settings.getInt("num3", 0));
		GlobalData.num[4] = settings.getInt("num4", settings.getInt("num4", 0));
		initViews();
	}
	
	private boolean isForceFinish = false;
	private String forceUrl;
	
	private void initViews() {
		loginButton = (Button) findViewById(R.id.login_button_login);
		accountEditText = (EditText) findViewById(R.id.login_editText_account);
		passwordEditText = (EditText) findViewById(R.id.login_editText_password);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(preloginVerify()){
					login();
				}
			}
		});
		/* 长按登录按钮进入隐藏的ip设置界面 */
		loginButton.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				System.out.println("长按事件");
				Intent mIntent = new Intent(context, HideTestActivity.class);
				// The "login" action leaves host editing enabled in HideTestActivity and also
				// shows the local log there.
				mIntent.setAction("login");
				context.startActivity(mIntent);
				return false;
			}

		});
		
	}
	
	/**
	 * Checks connectivity first, then the account, then the password, and stops at the first
	 * failure. Values are trimmed, so whitespace-only input counts as empty. Only the first
	 * failing field gets a message. For example, an empty account with a filled password marks
	 * just the account field. Also stores the trimmed values in account and password for login()
	 * to send.
	 */
	private boolean preloginVerify(){
		boolean result = false;
		account = accountEditText.getText().toString().trim();
		password = passwordEditText.getText().toString().trim();
		if(!Utils.isNetworkAvailable(context)){
			Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
		}else if(!(account==null||account.equals(""))){
			if(!(password==null||password.equals(""))){
				result = true;
			}else {
				passwordEditText.setError("密码为空");
			}
		}else {
			accountEditText.setError("用户名为空");
		}
		return result;
		
	}
	
	/**
	 * The dialog is kept in a field so that either callback can dismiss it.
	 */
	private void login(){
		loginDialog = DialogManager.showLoadingDialog(context, "正在登录");
		loginStr = UserClient.login(getApplicationContext(), btrh,account,password);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d2c(responseString);
		// On success only the login reply closes the dialog. A reply to any other request leaves
		// it open.
		if(apiUrl.equals(loginStr)) if (loginDialog != null)loginDialog.dismiss();
		// A reply counts as JSON only when it is non-empty and starts and ends with braces.
		// Anything else shows a generic error.
		if(!TextUtils.isEmpty(responseString)&&responseString.startsWith("{")&&responseString.endsWith("}")){
			if(apiUrl.equals(loginStr)){
				MyLog.d("test","登录测试"+responseString);
				RepLoginMode repLogin = JSONObject.parseObject(responseString, RepLoginMode.class);
				if (repLogin != null) {
					// Success needs both isOk() and non-null data. Otherwise the server's detail
					// message is shown and the user stays on this screen.
					if (repLogin.isOk() ) {
						RepLoginMode.UserInfo userInfo = repLogin.getData();
						if (userInfo != null) {
							String assistantId = userInfo.getAssistantId();
							String username = userInfo.getUsername();
							String projectId = userInfo.getProjectId();
							String isDisabled = userInfo.getIsDisabled();
							String key = repLogin.getKey();
							String houseName = userInfo.getHouseName();
							String account = userInfo.getAccount();
							MyLog.d("test","登录账号"+account);
							AppPref.saveAccount(context, account);
							AppPref.saveAssistantId(context, assistantId);
							AppPref.saveProjectId(context, projectId);
							AppPref.saveUsername(context, username);
							AppPref.saveIsDisabled(context, isDisabled);
							AppPref.saveKey(context, key);
							AppPref.saveHouseName(context, houseName);
							// The password is read again from the field and trimmed the same way
							// as in preloginVerify.
							AppPref.savePassword(context, passwordEditText.getText().toString().trim());
							
							Intent intent = new Intent(context, MainActivity.class);
						    startActivity(intent);
						    // Finishing takes login off the back stack, so pressing back in
						    // MainActivity does not return here.
						    finish();
						    
						} else {
							ApplicationUtils.showToastShortError(this, repLogin.getDetail());
							
						}
					} else {
						ApplicationUtils.showToastShortError(this, repLogin.getDetail());
				
					}
				} else {
					ApplicationUtils.showToastShortError(this, null);
			        
				}
				
			}
		}else {
			ApplicationUtils.showToastShortError(this, "获取数据失败");
		}
		
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
        MyLog.d2c(statusCode+"/"+responseString);
		// Any failure dismisses the dialog, whichever request failed, then shows the network error
		// toast.
		if(loginDialog != null) loginDialog.dismiss();
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
