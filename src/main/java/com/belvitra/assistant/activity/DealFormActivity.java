/*
 * Collects a deal confirmation for the customer whose name, phone and customerId arrive as intent
 * extras, checks the required fields, and submits them through VisitedClient.dealAction.
 * dataPreVerify must pass before submit runs. submit shows a progress overlay and stores the
 * returned URL in dealActionUrl; onSuccess and onFailure compare apiUrl against that URL to decide
 * whether to hide the overlay and handle the reply. A successful reply sets RESULT_OK, opens
 * DealingActivity and finishes. Focus on each input field is reported to MobclickAgent as a
 * separate event.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.Utils;
import com.umeng.analytics.MobclickAgent;

public class DealFormActivity extends Activity implements android.view.View.OnClickListener, ITextResponseListener,OnFocusChangeListener {
	/**
	 * Progress overlay shown during submission and hidden again when the matching response or
	 * failure arrives.
	 */
	private RelativeLayout notificationLayout;
	private TextView identiferTextView;
	private EditText contractNumEditText;
	private EditText moneyAmountEditText;	
	private EditText blockEditText;
	private EditText apartmentEditText;
	private EditText spaceEditText;
	private EditText apartmentConstructionEditText;
	private EditText notesEditText;
	private EditText chinapidedit;
	private Button submitButton;
	private TextView notificationTextView;
	/**
	 * Customer details taken from the intent; they are also saved and restored across activity
	 * recreation.
	 */
	private String id, name, phone, customerId;
	private BaseTextResponserHandle btrh;
	/**
	 * URL returned by dealAction, used as the key for matching callbacks; null until the first
	 * submission.
	 */
	private String dealActionUrl =null;
	private boolean isAnimFinish = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_form);
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		if( intent != null){
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");	
			customerId = intent.getStringExtra("customerId");	
			isAnimFinish =intent.getBooleanExtra("anim", false);
		}
		// Called after the extras are read because initViews writes name and phone into the header
		// text.
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
		outState.putString("name", name);
		outState.putString("phone", phone);
		outState.putString("customerId", customerId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the header text set in initViews comes from the intent, while
		// later submissions use these restored values.
		super.onRestoreInstanceState(savedInstanceState);
		id = savedInstanceState.getString("id");
		name = savedInstanceState.getString("name");
		phone = savedInstanceState.getString("phone");
		customerId = savedInstanceState.getString("customerId");
	}
	
	private void initViews(){
		TextView titleTextView = (TextView)findViewById(R.id.title_textview);
		titleTextView.setText("成交确认");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		notificationLayout = (RelativeLayout)findViewById(R.id.dealForm_notification_layout);
		notificationTextView = (TextView)findViewById(R.id.dealForm_notification_textView);
		identiferTextView = (TextView)findViewById(R.id.dealForm_textView_identifer);
		identiferTextView.setText(name + "    " + phone);
		contractNumEditText = (EditText)findViewById(R.id.dealForm_editText_contractNum);
		contractNumEditText.setOnFocusChangeListener(this);
		moneyAmountEditText = (EditText)findViewById(R.id.dealForm_edittext_moneyAmount);
		moneyAmountEditText.setOnFocusChangeListener(this);
		blockEditText = (EditText)findViewById(R.id.refundForm_editText_notes);
		blockEditText.setOnFocusChangeListener(this);
		apartmentEditText = (EditText)findViewById(R.id.dealForm_editText_apartment);
		apartmentEditText.setOnFocusChangeListener(this);
		chinapidedit =(EditText)findViewById(R.id.chinapidedit);
		chinapidedit.setOnFocusChangeListener(this);
		spaceEditText = (EditText)findViewById(R.id.dealForm_editText_space);
		spaceEditText.setOnFocusChangeListener(this);
		apartmentConstructionEditText =(EditText)findViewById(R.id.dealForm_editText_apartmentConstruction);
		apartmentConstructionEditText.setOnFocusChangeListener(this);
		notesEditText = (EditText)findViewById(R.id.dealForm_editText_notes);
		notesEditText.setOnFocusChangeListener(this);
		submitButton = (Button)findViewById(R.id.dealForm_button_submit);
		submitButton.setOnClickListener(this);
	}

	private void submit(){
		String contractNum = contractNumEditText.getText().toString().trim();
		String amount = moneyAmountEditText.getText().toString();
		String block = blockEditText.getText().toString();
		String apartment = apartmentEditText.getText().toString();
		String space = spaceEditText.getText().toString();
		String construction = apartmentConstructionEditText.getText().toString();
		String note = notesEditText.getText().toString();
		String chinapid =chinapidedit.getText().toString();
		// Combines building and room into one address string; for example, block 3 and apartment
		// 502 give 3幢502室.
		String houseNum=block+"幢"+apartment+"室";
		// The overlay is made visible, clickable and focusable so that it takes touches while the
		// request runs; every response path matching dealActionUrl reverses these three settings.
		notificationLayout.setClickable(true);
		notificationLayout.setFocusable(true);
		notificationLayout.setVisibility(View.VISIBLE);
		notificationTextView.setText("正在提交表单");
		// Only the contract number is trimmed; the other fields are sent exactly as typed, and
		// space, construction and notes may be empty because they are not checked.
		dealActionUrl = VisitedClient.dealAction(DealFormActivity.this, btrh, customerId, name, phone, contractNum, amount, houseNum, space, construction, note, chinapid);
		
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first problem: that field gets focus and an
	 * inline error, so only one error appears per tap.
	 */
	private boolean dataPreVerify(){
		boolean isPass = false;
		
		if( Utils.isStringEmpty(contractNumEditText.getText().toString())){
			contractNumEditText.requestFocus();
			contractNumEditText.setError("合同号为空");
		}else if( Utils.isStringEmpty(moneyAmountEditText.getText().toString())){
			moneyAmountEditText.requestFocus();
			moneyAmountEditText.setError("合同金额为空");
		}else if( Utils.isStringEmpty(blockEditText.getText().toString())){
			blockEditText.requestFocus();
			blockEditText.setError("幢号为空");
		}else if( Utils.isStringEmpty(apartmentEditText.getText().toString())){
			apartmentEditText.requestFocus();
			apartmentEditText.setError("房号为空");
		}else if( Utils.isStringEmpty(chinapidedit.getText().toString())){
			chinapidedit.requestFocus();
			chinapidedit.setError("身份证为空");
		}else{
			// The ID number must be exactly 15 or 18 characters long; for example, 16 characters
			// fails with a length error, and unlike the empty checks, this does not move focus.
			int textlength =chinapidedit.getText().length();
			if((15==textlength)||(18==textlength)){
				isPass = true;
			}else{
				chinapidedit.setError("身份证长度有误");
			}
		}
		
		return isPass;
	}
	
	@Override
	public void onClick(View v) {
		// Only the submit button is routed here; the back button has its own listener.
		switch( v.getId() ){
			case R.id.dealForm_button_submit:
				MobclickAgent.onEvent(this, "finish_deal");
				if( dataPreVerify() ){
					submit();
				}
				break;
		}
	}
	
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A body that is empty or not wrapped in braces is rejected before parsing; the overlay is
		// hidden only when the reply belongs to the deal request.
		if(TextUtils.isEmpty(responseString)||!responseString.startsWith("{")||!responseString.endsWith("}")){
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			if( apiUrl.equals(dealActionUrl) ){
				notificationLayout.setClickable(false);
				notificationLayout.setFocusable(false);
				notificationLayout.setVisibility(View.GONE);
			}
		}else{
			if( apiUrl.equals(dealActionUrl) ){
				notificationLayout.setClickable(false);
				notificationLayout.setFocusable(false);
				notificationLayout.setVisibility(View.GONE);
				// Parsed only for the matching URL; a null parse result is reported as a failed
				// deal.
				BaseReqMode resp = JSONObject.parseObject(responseString, BaseReqMode.class);
				if( resp != null ){
					if( resp.isOk() ){
						ApplicationUtils.showToastShort(this, "提交成功");
						// Set before finish so that a caller that started this screen for a result
						// receives RESULT_OK.
						setResult(Activity.RESULT_OK);
						Intent intent = new Intent();
						intent.setClass(this, DealingActivity.class);
						startActivity(intent);
						finish();
					}else{
						// A server rejection shows the detail text from the response and leaves
						// the form filled in for another attempt.
						ApplicationUtils.showToastShortError(this, resp.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this, "成交失败" );
				}
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode,
			String responseString) {
		// The network error toast is shown for any failed request, while the overlay is cleared
		// only for the deal request.
		ApplicationUtils.showToastNetWorkErrorShort();
		if( apiUrl.equals(dealActionUrl) ){
			notificationLayout.setClickable(false);
			notificationLayout.setFocusable(false);
			notificationLayout.setVisibility(View.GONE);
		}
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
		// Runs after super.finish so the slide-to-right close animation replaces the default when
		// the "anim" extra was true.
		super.finish();
		if(isAnimFinish)
			overridePendingTransition(R.anim.activity_close_enter_to_right, R.anim.activity_close_to_right);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field reports its own analytics event on gaining focus; losing focus reports
		// nothing.
		if(hasFocus){
			if(v==contractNumEditText){
				MobclickAgent.onEvent(this, "input_contract_number"); 
			}else if(v==moneyAmountEditText){
				MobclickAgent.onEvent(this, "input_contract_amount"); 
			}else if(v==blockEditText){
				MobclickAgent.onEvent(this, "input_building_number"); 
			}else if(v==apartmentEditText){
				MobclickAgent.onEvent(this, "input_room_number"); 
			}else if(v==chinapidedit){
				MobclickAgent.onEvent(this, "input_id_card"); 
			}else if(v==spaceEditText){
				MobclickAgent.onEvent(this, "input_deal_size"); 
			}else if(v==apartmentConstructionEditText){
				MobclickAgent.onEvent(this, "input_housetype");
			}else if(v==notesEditText){
				MobclickAgent.onEvent(this, "input_deal_remarks");
			}
		}
		
	}
}
