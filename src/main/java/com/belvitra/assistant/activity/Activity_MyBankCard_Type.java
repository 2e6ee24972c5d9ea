package com.belvitra.assistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.adapter.BankCardAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BankCardMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.DialogManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Screen that lets the user pick a bank from a list fetched from the server, then returns the
 * chosen name to the caller.
 */
public class Activity_MyBankCard_Type extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, ITextResponseListener {
	private View failLayout;
	private ListView listview;
	private BaseTextResponserHandle btrh;
	Dialog dialog;
	private BankCardAdapter adapter;
	private ArrayList<BankCardMode.BankObj> arrayList;
	private String getBankListUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		initView();
	}

	private void initView() {
		btrh = new BaseTextResponserHandle(this);
		failLayout = findViewById(R.id.failLayout);
		failLayout.setOnClickListener(this);
		((TextView)findViewById(R.id.title_textview)).setText("银行卡类型");
		View  button=findViewById(R.id.back_button);
		button.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.bankcard_type_listview);
		listview.setOnItemClickListener(this);
		getList();
	}

	/**
	 * Shows the loading dialog first, then starts the request; btrh sends the reply back to
	 * onSuccess or onFailure on this activity.
	 */
	public void getList() {
		dialog = DialogManager.showLoadingDialog(this, "正在加载中...");
		getBankListUrl = VisitedClient.getBankList(this, btrh);
		
	}

	public void showFail() {
		failLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	public void closeFial() {
		failLayout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// arrayList is only assigned in onSuccess after an ok reply, and the adapter is built from
		// that same list, so position indexes it directly.
		String bankcard_name=arrayList.get(position).getBankName();
		// Only these eight names send an analytics event; any other name is still returned the
		// same way.
		if ("中国农业银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_abc");
		}else if ("交通银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_communications");
		}else if ("中国银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_china");
		}else if ("中国建设银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_construction");
		}else if ("招商银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_merchants");
		}else if ("中国民生银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_mingsheng");
		}else if ("中国工商银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_icbc");
		}else if ("中国平安银行".equals(bankcard_name)) {
			MobclickAgent.onEvent(this, "choose_bank_pingan");
		}
		Intent data=new Intent();
		data.putExtra("bankcard_name",bankcard_name );
		// The caller receives result code 20, with the bank name under the "bankcard_name" extra.
		setResult(20, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.failLayout:
			getList();
			break;
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Only a reply that starts with "{" and ends with "}" is parsed; any other reply shows an
		// error toast and leaves the list and fail layout as they were.
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{")
				&& responseString.endsWith("}")) {
			BankCardMode resp = JSONObject.parseObject(responseString,
					BankCardMode.class);
			if (resp != null) {
				if (resp.isOk()) {
					closeFial();
					arrayList=resp.getData();
					// A null or empty list keeps whatever adapter the list view already had.
					if (arrayList != null && arrayList.size() > 0) {
						adapter = new BankCardAdapter(arrayList, this);
						listview.setAdapter(adapter);
					}
				} else {
					showFail();
					ApplicationUtils.showToastShortError(this,
							resp.getDetail());
				}
			} else {
				showFail();
				ApplicationUtils.showToastShortError(this, null);
			}
		} else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(),
					null);
		}
		
		
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		if(dialog != null) {
			dialog.dismiss();
		}
		showFail();
		ApplicationUtils.showToastNetWorkErrorShort();
		
	}

}
