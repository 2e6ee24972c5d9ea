/*
 * Lets the user enter a verification code confirming that the customer passed in the launching
 * intent as a serialized VisitingObj under "item" has visited, then sends it through
 * VisitedClient.confirmVisited and reports the outcome. The request goes out on the btrh handler,
 * and its callbacks arrive in onSuccess and onFailure. The URL returned when sending is kept in
 * confirmVisitedUrl so that a response can be matched to this request. On a confirmed result, a
 * dialog states the protection period; once it is dismissed, VisitedTabActivity opens and this
 * screen closes. Focus and click events are also reported to MobclickAgent.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ConfirmVisitedMode;
import com.belvitra.assistant.reqdatamode.ConfirmVisitedMode.ConfirmVisitedData;
import com.belvitra.assistant.reqdatamode.RepVisitingMode.VisitingObj;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;

public class ConfirmVisitedActivity extends Activity  implements ITextResponseListener,OnFocusChangeListener{
	private static final String TAG =null;
	private BaseTextResponserHandle btrh;
	/**
	 * Key returned by VisitedClient.confirmVisited; onSuccess handles a response only when its
	 * apiUrl equals this value, and it stays null until a request has been sent.
	 */
	private String confirmVisitedUrl;
	/**
	 * Read from the "item" extra in onCreate; the click handler calls getFollowId on it directly,
	 * so the screen must be launched with that extra.
	 */
	private VisitingObj visitingObj;
	private EditText verifyEditText;
	/**
	 * Submit handler: an empty code only shows a prompt toast, and a missing follow id stops
	 * before any request is sent.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(ConfirmVisitedActivity.this, "finish_visit_confirm_page");
			String verifyCode = verifyEditText.getText().toString();
			if( TextUtils.isEmpty(verifyCode)){
				ApplicationUtils.showToastShort(ConfirmVisitedActivity.this, "请输入验证码"); 			
			}else{
				if(visitingObj.getFollowId()==null){
					ApplicationUtils.showToastShort(ConfirmVisitedActivity.this, "用户数据异常,无法确认"); 	
					return;
				}
				confirmVisitedUrl = VisitedClient.confirmVisited(ConfirmVisitedActivity.this,btrh, visitingObj.getFollowId(),verifyCode);
			}
		}
		
	};
	/**
	 * Set from the "anim" extra; when true, finish plays the slide-to-right close transition.
	 */
	private boolean isAnimFinish =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		TextView titleTextView = (TextView)findViewById(R.id.title_textview);
		titleTextView.setText("验证码");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		Intent myIntent= getIntent();
		visitingObj= (VisitingObj)myIntent.getSerializableExtra("item");
		isAnimFinish =myIntent.getBooleanExtra("anim", false);
		btrh = new BaseTextResponserHandle(this);
		verifyEditText = (EditText)findViewById(R.id.verificationCodeDialog_editText);
		verifyEditText.setOnFocusChangeListener(this);
		Button verifyButton =(Button)findViewById(R.id.dialog_paymentPick_button_posonce);
		verifyButton.setOnClickListener(onClickListener);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		
		// Any body that is empty or not wrapped in braces is treated as an error before JSON
		// parsing is attempted.
		if(TextUtils.isEmpty(responseString)||!responseString.startsWith("{")||!responseString.endsWith("}")){
			ApplicationUtils.showToastShortError(this, null);
		}else{
			if(apiUrl.equals(confirmVisitedUrl)){
				MyLog.d(TAG, "保护期:"+confirmVisitedUrl);
				if(visitingObj != null){
					MyLog.d(TAG, "onSuccess:" + responseString);
					ConfirmVisitedMode reqBaseMode = JSONObject.parseObject(responseString, ConfirmVisitedMode.class);
					if (reqBaseMode!=null) {
						ConfirmVisitedData confirmVisitedData =reqBaseMode.getData();
						// The verification result is read only when data is present; a response
						// without data shows its detail text instead, whatever isOk says.
						if(null!= confirmVisitedData){
							if(reqBaseMode.isOk()){
								String number = visitingObj.getClientPhone();
								StringBuilder sb = new StringBuilder();
								if (null != number)
								{
									// Masks the phone for display: a number of 11 or more
									// characters keeps its first three, replaces indices 3 and 4
									// with two asterisks and keeps indices 5 to 10, so 12345678901
									// becomes 123**678901; anything after the eleventh character
									// is dropped, and shorter numbers are shown unchanged.
									sb.append(number.length() < 11 ? number : number.substring(0, 3) + "**" + number.subSequence(5, 11));
								}
								String message = "已成功提交，" + visitingObj.getClientName() + " (" + sb.toString() + ") 已进入到访保护,保护期"+confirmVisitedData.getVisitedProtectDays()+"天";
								AlertDialog alertDialog = new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton("知道了", null)
								.create();
								alertDialog.show();
								// Registered after show; dismissing the dialog in any way,
								// including its button, opens VisitedTabActivity and finishes this
								// screen.
								alertDialog.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										Intent intent = new Intent(ConfirmVisitedActivity.this, VisitedTabActivity.class);
										startActivity(intent);
										finish();
									}
								});
							}else{
								// A response with data that is not ok is taken as a wrong code;
								// the dialog just closes and the user can enter the code again.
								AlertDialog alertDialog = new AlertDialog.Builder(this)
								.setMessage("您输入的验证码有误,请重新输入")
								.setPositiveButton("知道了", null)
								.create();
								alertDialog.show();
							}
						}else{
							ApplicationUtils.showToastShortError(this, reqBaseMode.getDetail());
						}
					}else{
						ApplicationUtils.showToastShortError(this, null);
					}
				}
			}
		}
	}
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that the custom close animation replaces the default
		// transition.
		if(isAnimFinish)
			overridePendingTransition(R.anim.activity_close_enter_to_right, R.anim.activity_close_to_right);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if( hasFocus){
			// Only the code field reports an analytics event on gaining focus; losing focus
			// reports nothing.
			if( v == verifyEditText ){
				MobclickAgent.onEvent(this, "input_visit_captcha_page");
			}
		}
	}
}
