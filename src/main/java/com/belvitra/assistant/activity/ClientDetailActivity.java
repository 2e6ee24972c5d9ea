/*
 * Shows one client's details and offers the next step for that client, with the screen's layout
 * and buttons chosen by the launching intent's action string. onCreate reads the client's name,
 * phone and id from the extras, shows the phone masked, sets up the buttons for that action, and
 * calls getDetail to ask the server for the full record. The reply comes back through onSuccess,
 * which replaces the name and phone with the server's values and builds one row per recommender,
 * each with its own call and send-code buttons. onClick sends each button to a follow-up activity,
 * and initDialog places phone calls. The type, id, name and phone fields are shared across all of
 * these steps.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.constant.BroadcastAction;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepVisitingMode.VisitingObj;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode.ClientDetail;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode.RecommenderList;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class ClientDetailActivity extends Activity implements OnClickListener,
		ITextResponseListener {
	private static final String TAG = "ClientDetailActivity";
	private TextView nameTextView;
	private TextView phoneTextView;
	private LinearLayout tuijianrenRl;
	private TextView brokerName_textView;
	private TextView brokerPhone_textView;
	private TextView brokerStore_textView;
	private String name, phone;
	private String id;
	private BaseTextResponserHandle btrh;
	private String filingActionStr;
	private String linkName;
	private String type;
	private String isFiling;
	private TextView actionTextView2, actionTextView4, actionTextView;
	/**
	 * Set to each recommender phone longer than 7 characters, so after the row loop it holds the
	 * last such phone; a row's call button sets it again to that row's phone.
	 */
	private String brokerPhone;
	private String brokerName;
	private String vCResultUrl;
	private String storeName;
	private Dialog loadingDialog;
	/**
	 * Comes from the "item" extra or is built as a placeholder when opened from a notification;
	 * ConfirmVisitedActivity receives it, and onSuccess writes the server's name and phone into
	 * it.
	 */
	private VisitingObj visitingObj = null;
	private int sourceWay;
	/**
	 * The URL returned by VisitedClient.getClientDetail; onSuccess matches incoming apiUrl against
	 * it to tell a detail response apart from other requests.
	 */
	private String detailUrl;
	/**
	 * Read from the "notif" extra; it decides whether a placeholder VisitingObj is built and
	 * whether finish() opens MainActivity.
	 */
	boolean isNotif = false;
	/**
	 * Defaults to "1" and is replaced by the server's client type; the value "3" hides the
	 * recommender area.
	 */
	private String clientType = "1";
	/**
	 * Defaults to "1" and is replaced only for the dealing type; a missing "canRefund" extra makes
	 * it null, which the refund button treats as not refundable.
	 */
	private String canRefund = "1";
	/**
	 * Request code for the call intent started in initDialog; onActivityResult passes every result
	 * straight to the superclass.
	 */
	public static final int INTENT_REQCODE_CALL = 0;
	public static int RELATEREQCODE = 190;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientdetai_layout);

		if (TextUtils.isEmpty(AppPref.getProjectId(ClientDetailActivity.this))) {
			ApplicationUtils.showToastShort(ClientDetailActivity.this,
					"还未登陆，请登陆");
			Intent loginIntent = new Intent(ClientDetailActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			finish();
		}
		tuijianrenRl = (LinearLayout) findViewById(R.id.tuijianrenRl);
		btrh = new BaseTextResponserHandle(ClientDetailActivity.this);
		// type: FillingFragmentAdapter1-3 确认报备 ConfirmBookingListViewAdapter1-3
		// 确认下定 ConfirmDealingListAdapter 确认成交
		Intent myIntent = getIntent();
		// The action string is the screen's mode, and every later branch compares it with literal
		// names; an unknown or null action leaves the default layout with no action-button
		// behaviour.
		type = myIntent.getAction();
		Bundle bundle = myIntent.getExtras();
		isNotif = myIntent.getBooleanExtra("notif", false);
		if (bundle != null) {
			name = bundle.getString("name");
			phone = bundle.getString("phone");
			String number = phone;
			StringBuilder sb = new StringBuilder();
			// Masks digits 4 to 7, e.g. "12345678901" becomes "123" + "****" + "8901"; phones of 7
			// or fewer characters, or null, are shown unchanged.
			if (phone !=null && phone.length() > 7) {
				sb.append(phone.substring(0, 3) + "****"
						+ phone.subSequence(7, phone.length()));
				number = sb.toString();
			}
			nameTextView = (TextView) findViewById(R.id.bookingForm_textView_identifer);
			phoneTextView = (TextView) findViewById(R.id.client_phone_text);
			nameTextView.setText(name);
			phoneTextView.setText(number);
			id = bundle.getString("id");
			MyLog.d(TAG, "客户ID:" + id);
			// The link name and refund flag are only read for the dealing type, so for other types
			// linkName stays null and canRefund keeps "1".
			if ("ConfirmDealingListAdapter".equals(type)) {
				linkName = bundle.getString("linkName");
			}
			if ("ConfirmBookingListViewAdapter1".equals(type)
					|| "ConfirmBookingListViewAdapter2".equals(type)
					|| "ConfirmBookingListViewAdapter3".equals(type)
					|| "ConfirmBookingListViewAdapter".equals(type)) {
				isFiling = bundle.getString("isFiling");
			}
			if ("ConfirmDealingListAdapter".equals(type)) {
				canRefund = bundle.getString("canRefund");
			}
		}
		((TextView) findViewById(R.id.title_textview)).setText("客户详情");
		View backBtn = findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		View dealView = findViewById(R.id.dealview);
		// Hidden by default and shown again only in the dealing branch below.
		dealView.setVisibility(View.GONE);
		actionTextView = (TextView) findViewById(R.id.action_btn_1);
		actionTextView.setOnClickListener(this);
		actionTextView4 = (TextView) findViewById(R.id.action_btn_4);
		actionTextView4.setOnClickListener(this);
		TextView actionTextView3 = (TextView) findViewById(R.id.action_btn_3);
		actionTextView3.setOnClickListener(this);
		View sendView2 = findViewById(R.id.sendmsgview2);
		View comfirm = findViewById(R.id.relativieLayout_houseType);
		if ("VisitedFragment1".equals(type) || "VisitedFragment2".equals(type)
				|| "VisitedFragment".equals(type)) {
			sendView2.setVisibility(View.GONE);
			actionTextView.setText("到访确认");
			actionTextView.setOnClickListener(ClientDetailActivity.this);
			sourceWay = myIntent.getIntExtra("sourceWay", 2);
			Serializable obj = myIntent.getSerializableExtra("item");
			if(obj != null){
				visitingObj = (VisitingObj) obj;
			}else if(isNotif){
				visitingObj = new VisitingObj();
				visitingObj.setFollowId(id);
				visitingObj.setVerifyCodeRemainTime(1);
			}
		} else if ("FillingFragmentAdapter1".equals(type)) {
			sendView2.setVisibility(View.GONE);
			actionTextView.setText("报备");
		} else if ("FillingFragmentAdapter2".equals(type)) {
			comfirm.setVisibility(View.GONE);
			sendView2.setVisibility(View.GONE);

		} else if ("FillingFragmentAdapter3".equals(type)) {
			comfirm.setVisibility(View.GONE);
			sendView2.setVisibility(View.GONE);

		} else if ("ConfirmDealingListAdapter".equals(type)) {
			sendView2.setVisibility(View.VISIBLE);
			dealView.setVisibility(View.VISIBLE);
			// An empty link name marks a deal that is not yet linked to a client, so the confirm
			// row stays visible and button 1 becomes the relate action.
			if (TextUtils.isEmpty(linkName)) { // 判断是否是成交未关联
				comfirm.setVisibility(View.VISIBLE);
				actionTextView.setText("关联客户");
			} else {
				comfirm.setVisibility(View.GONE);
			}
			actionTextView4.setText("申请退款");
			actionTextView3.setText("成交确认");

		} else if ("ConfirmBookingListViewAdapter1".equals(type)
				|| "ConfirmBookingListViewAdapter2".equals(type)
				|| "ConfirmBookingListViewAdapter3".equals(type)
				|| "ConfirmBookingListViewAdapter".equals(type)) {

			MyLog.d("test", "详情下定确认");
			actionTextView.setText("下定确认");
			sendView2.setVisibility(View.GONE);
		}
		ImageButton callIcon1 = (ImageButton) findViewById(R.id.callIcon1);
		callIcon1.setOnClickListener(this);
		callIcon1.setVisibility(View.VISIBLE);
		// Visited types request the detail with status "1", all other types with "0".
		if ("VisitedFragment1".equals(type) || "VisitedFragment2".equals(type)
				|| "VisitedFragment".equals(type)) {
			getDetail("1");
		} else {
			getDetail("0");
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each case logs an analytics event where one matches the type, then opens the target
		// screen with the same right-to-left transition.
		switch (v.getId()) {
		case R.id.callIcon1:
			if ("FillingFragmentAdapter1".equals(type)) {
				MobclickAgent.onEvent(this, "call_wait_report_customer");
			} else if ("FillingFragmentAdapter2".equals(type)) {
				MobclickAgent.onEvent(this, "call_success_report_customer");
			} else if ("FillingFragmentAdapter3".equals(type)) {
				MobclickAgent.onEvent(this, "call_fail_report_customer");
			} else if ("VisitedFragment1".equals(type)) {
				MobclickAgent.onEvent(this, "call_visit_agent_customer");
			} else if ("VisitedFragment2".equals(type)) {
				MobclickAgent.onEvent(this, "call_visit_social_customer");
			} else if ("ConfirmBookingListViewAdapter1".equals(type)) {
				MobclickAgent.onEvent(this, "call_book_agent_customer");
			} else if ("ConfirmBookingListViewAdapter2".equals(type)) {
				MobclickAgent.onEvent(this, "call_book_social_customer");
			} else if ("ConfirmDealingListAdapter".equals(type)) {
				MobclickAgent.onEvent(this, "call_deal_customer");
			}
			// The client's own number is dialled here; recommender rows dial their broker's number
			// through their own listeners.
			initDialog(phone);
			break;
		case R.id.action_btn_1:
			if ("VisitedFragment1".equals(type)
					|| "VisitedFragment2".equals(type)
					|| "VisitedFragment".equals(type)) {
				MobclickAgent.onEvent(this, "click_visit_from_detail");
				// to confirmvisited
				Intent intent = new Intent();
				intent.setClass(this, ConfirmVisitedActivity.class);
				intent.putExtra("item", visitingObj);
				intent.putExtra("anim", true);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_enter_from_right,
						R.anim.activity_open_enter_to_left);
			} else if ("FillingFragmentAdapter1".equals(type)) {
				MobclickAgent.onEvent(this, "click_report_from_detail");
				Intent intent = new Intent();
				intent.setClass(ClientDetailActivity.this,
						SelectReportActivity.class);
				intent.putExtra("reportId", id);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_enter_from_right,
						R.anim.activity_open_enter_to_left);
			} else if ("ConfirmBookingListViewAdapter1".equals(type)
					|| "ConfirmBookingListViewAdapter2".equals(type)
					|| "ConfirmBookingListViewAdapter3".equals(type)
					|| "ConfirmBookingListViewAdapter".equals(type)) {
				MobclickAgent.onEvent(this, "click_book_from_detail");
				Intent intent = new Intent(this, BookingFormActivity.class);
				intent.putExtra("id", id);
				// The same client id is sent under both "id" and "followId".
				intent.putExtra("followId", id);
				intent.putExtra("name", name);
				intent.putExtra("phone", phone);
				intent.putExtra("isFiling", isFiling);
				intent.putExtra("anim", true);
				intent.putExtra("isdeatail", true);
				// FLAG_ACTIVITY_NEW_TASK is added only on this booking launch.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_enter_from_right,
						R.anim.activity_open_enter_to_left);
			} else if ("ConfirmDealingListAdapter".equals(type)) {
				MobclickAgent.onEvent(this, "click_relate_from_detail");
				// relate
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("phone", phone);
				intent.putExtra("customerId", id);
				intent.putExtra("anim", true);
				intent.setClass(this, RelateActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_enter_from_right,
						R.anim.activity_open_enter_to_left);
			}
			break;
		case R.id.action_btn_2:
			if ("VisitedFragment1".equals(type)
					|| "VisitedFragment2".equals(type)
					|| "VisitedFragment".equals(type)) {
				MobclickAgent.onEvent(this, "click_up_captcha");
				Intent intent = new Intent();
				intent.setClass(ClientDetailActivity.this,
						UplinkCodeActivity.class);
				// This case sends the client's own phone as "clientphone", whereas the per-row
				// send-code button sends the recommender's phone.
				intent.putExtra("followid", id);
				intent.putExtra("clientphone", phone);
				intent.putExtra("anim", true);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_enter_from_right,
						R.anim.activity_open_enter_to_left);
			}
			break;
		case R.id.action_btn_3:
			if ("ConfirmDealingListAdapter".equals(type)) {
				MobclickAgent.onEvent(this, "click_deal_from_detail");
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("phone", phone);
				intent.putExtra("customerId", id);
				intent.putExtra("anim", true);
				intent.setClass(this, DealFormActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open_enter_from_right,
						R.anim.activity_open_enter_to_left);
			}
			break;
		case R.id.action_btn_4:
			if ("ConfirmDealingListAdapter".equals(type)) {
				MobclickAgent.onEvent(this, "click_refund_from_detail");
				// A refund form opens only when canRefund is exactly "1"; any other value,
				// including null, shows the error toast instead.
				if ("1".equals(canRefund)) {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("phone", phone);
					intent.putExtra("customerId", id);
					intent.putExtra("anim", true);
					intent.setClass(this, RefundFormActivity.class);
					startActivity(intent);
					overridePendingTransition(
							R.anim.activity_open_enter_from_right,
							R.anim.activity_open_enter_to_left);
				} else {
					ApplicationUtils.showToastShortError(this, "该客户未下定审核，不能进行退款操作");
				}
			}
			break;
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	// 拨打电话并通知开始录音
	public void initDialog(final String phone) {

		// 联系客户
		Intent intent = new Intent();
		// ACTION_CALL dials at once without a confirm step and needs the CALL_PHONE permission;
		// the result goes to onActivityResult with request code 0.
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + phone));
		startActivityForResult(intent, INTENT_REQCODE_CALL);

		// 开始录音
		String stamp = String.valueOf(System.currentTimeMillis());
		Intent bIntent = new Intent();
		bIntent.setAction(BroadcastAction.Start_Record.toString());
		// The recording file name uses the client name field, not the number dialled, so calls to
		// a recommender are also named after the client, e.g. name + "_" + the millisecond
		// timestamp.
		bIntent.putExtra("file_name", name + "_" + stamp);
		sendBroadcast(bIntent);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		String number;
		// Any body that is empty or not wrapped in braces is rejected before JSON parsing,
		// whatever request it answers.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")
				|| !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(),
					null);
			return;
		} else if (apiUrl.equals(filingActionStr)) {
			BaseReqMode rbm = JSONObject.parseObject(responseString,
					BaseReqMode.class);
			if (rbm != null) {
				if (rbm.isOk()) {
					ApplicationUtils.showToastShortError(
							ClientDetailActivity.this, "报备完成");
					finish();
				} else {
					ApplicationUtils.showToastShortError(
							ClientDetailActivity.this, rbm.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(
						ClientDetailActivity.this, "报备未完成");
			}
		} else if (apiUrl.equals(detailUrl)) {
			MyLog.d(TAG, "responseString:" + responseString);
			final ReqClientDeatailMode repClientDeatai = JSONObject.parseObject(
					responseString, ReqClientDeatailMode.class);
			if (null != repClientDeatai) {
				if (repClientDeatai.isOk()) {
					ClientDetail clientInfo = repClientDeatai.getData();
					if(clientInfo != null){
						clientType = clientInfo.getClientType();
						// Type "3" clears and hides the recommender container; the loop below
						// still adds rows to it, but they stay out of sight because the container
						// remains GONE.
						if("3".equals(clientType)){
							tuijianrenRl.removeAllViews();
							tuijianrenRl.setVisibility(View.GONE);
						}
					}
					// The client name and phone from the server are applied whenever the detail is
					// returned, with or without recommenders.
					if (clientInfo != null) {
						LayoutInflater inflater = LayoutInflater
								.from(ClientDetailActivity.this);
						// Clearing first keeps a repeated detail response from adding duplicate
						// rows.
						tuijianrenRl.removeAllViews();
						List<RecommenderList> recommenderList = clientInfo.getRecommenderList();
						
						// 为每个推荐人添加一行视图
						for (final RecommenderList recommender : recommenderList) {
							// Inflating with a null parent drops the row layout's root layout
							// parameters, so the container applies its defaults.
							View tView = inflater.inflate(
								R.layout.item_recommend, null);
							tuijianrenRl.addView(tView);
							TextView time = (TextView) tView
									.findViewById(R.id.tuijian_date);
							TextView recommenderPhoneView = (TextView) tView
									.findViewById(R.id.refundForm_editText_receiptNum);
							TextView recommenderNameView = (TextView) tView
									.findViewById(R.id.newCustomer_listview_textView_phone);
							TextView store = (TextView) tView
									.findViewById(R.id.brokerStore_textView);
							// A null or empty category name shows an empty store field.
							if (recommender.getCategoryName() != null
									&& !recommender.getCategoryName().equals("")) {
								store.setText(recommender.getCategoryName());
							} else {
								store.setText("");
							}
							recommenderNameView.setText(recommender.getBrokerName());
							// A missing time shows blank; otherwise the raw time string is
							// reformatted by ApplicationUtils.getLastModifiedFomatNoY.
							if (TextUtils.isEmpty(recommender.getTime())) {
								time.setText("");
							} else {
								String timeStr = recommender.getTime();
								String timeNoY = ApplicationUtils.getLastModifiedFomatNoY(timeStr);
								time.setText(timeNoY);
								
							}

							if (recommender.getBrokerPhone() != null
									&& recommender.getBrokerPhone().length() > 7) {
								brokerPhone = recommender.getBrokerPhone();
								StringBuilder sb = new StringBuilder();
								sb.append(recommender.getBrokerPhone()
										.substring(0, 3)
										+ "****"
										+ recommender
												.getBrokerPhone()
												.subSequence(7,
														recommender
																.getBrokerPhone()
																.length()));
								number = sb.toString();
							} else {
								number = recommender.getBrokerPhone();
							}

							recommenderPhoneView.setText(number);
							// The field is reassigned on every pass, so it ends up pointing at the
							// last row's button, while each listener below keeps its own
							// recommender through the final loop variable.
							actionTextView2 = (TextView) tView
									.findViewById(R.id.action_btn_2);

							// 发送验证码
							actionTextView2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Sending a code from a row works only for visited
											// types, and it passes this recommender's phone as
											// "clientphone" with the client id as "followid".
											if("VisitedFragment1".equals(type)
											|| "VisitedFragment2".equals(type)
											|| "VisitedFragment".equals(type)){
												MobclickAgent.onEvent(ClientDetailActivity.this, "click_up_captcha");
												MyLog.d("test", "当前推荐人的号码"+recommender.getBrokerPhone());
												Intent intent = new Intent();
												intent.setClass(
														ClientDetailActivity.this,
														UplinkCodeActivity.class);
												intent.putExtra("followid", id);
												intent.putExtra("clientphone", recommender.getBrokerPhone());
												intent.putExtra("anim", true);
												startActivity(intent);
												overridePendingTransition(
														R.anim.activity_open_enter_from_right,
														R.anim.activity_open_enter_to_left);
											}
										}
									});
							ImageButton callIcon2 = (ImageButton) tView
									.findViewById(R.id.callIcon2);
							callIcon2.setVisibility(View.VISIBLE);
							View sendView = tView.findViewById(R.id.sendmsgview);
							// The send-code area is shown only for visited types, matching the
							// check inside its listener.
							if ("VisitedFragment1".equals(type)
									|| "VisitedFragment2".equals(type)
									|| "VisitedFragment".equals(type)) {
								
								sendView.setVisibility(View.VISIBLE);
							}else{
								sendView.setVisibility(View.GONE);
							}
							callIcon2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Types with no matching branch, such as
									// ConfirmBookingListViewAdapter3 or VisitedFragment, log no
									// event but still reach the call below.
									if ("FillingFragmentAdapter1".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_wait_report_broker");
									} else if ("FillingFragmentAdapter2".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_success_report_broker");
									} else if ("FillingFragmentAdapter3".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_fail_report_broker");
									} else if ("VisitedFragment1".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_visit_agent_borker");
									} else if ("VisitedFragment2".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_visit_social_borker");
									} else if ("ConfirmBookingListViewAdapter1".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_book_agent_borker");
									} else if ("ConfirmBookingListViewAdapter2".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_book_social_borker");
									} else if ("ConfirmDealingListAdapter".equals(type)) {
										MobclickAgent.onEvent(ClientDetailActivity.this, "call_deal_borker");
									}
									MyLog.d("test", "当前打电话的号码"+recommender.getBrokerPhone());
									// This local number is separate from the one in onSuccess and
									// is worked out again from the recommender's phone at click
									// time, using the same 3 + "****" + rest masking.
									String number;
									if (recommender.getBrokerPhone() != null
											&& recommender.getBrokerPhone().length() > 7) {
										brokerPhone = recommender.getBrokerPhone();
										StringBuilder sb = new StringBuilder();
										sb.append(recommender.getBrokerPhone()
												.substring(0, 3)
												+ "****"
												+ recommender
														.getBrokerPhone()
														.subSequence(7,
																recommender
																		.getBrokerPhone()
																		.length()));
										number = sb.toString();
									} else {
										number = recommender.getBrokerPhone();
									}
									// This compares the masked number with the text shown in this
									// row's phone view, so a call goes out only when the two
									// match. A recommender without a phone number is not called.
									if(number != null && number.equals(recommenderPhoneView.getText())){
										initDialog(recommender.getBrokerPhone());
									}
								}
							});
						    }
						
						
						// The server's name and phone replace the values from the extras, so later
						// calls, recording file names and the extras sent by onClick all use them.
						this.name = clientInfo.getClientName();
						this.phone = clientInfo.getClientPhone();
						StringBuilder sbr = new StringBuilder();
						if (this.phone != null && this.phone.length() > 7) {
							sbr.append(this.phone.substring(0, 3) + "****"
									+ this.phone.subSequence(7, this.phone.length()));
							number = sbr.toString();
						} else {
							number = this.phone;
						}
						nameTextView.setText(this.name);
						phoneTextView.setText(number);
						
						// Keeping the visit object in step means ConfirmVisitedActivity receives
						// the server's name and phone, not those from the list item or the
						// notification placeholder.
						if(visitingObj != null){
							visitingObj.setClientName(this.name);
							visitingObj.setClientPhone(this.phone);
						}
						
					} else {
						// Reached when the response is ok but carries no data; the response's
						// detail text is shown.
						ApplicationUtils.showToastShortError(
								ClientDetailActivity.this,
								repClientDeatai.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(
							ClientDetailActivity.this,
							repClientDeatai.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(
						ClientDetailActivity.this,
						null);
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int responseStatusCode,
			String responseString) {
		// Any failed request, detail or otherwise, shows the same network error toast.
		ApplicationUtils.showToastNetWorkErrorShort();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * VisitedClient starts the request through btrh, which was built with this activity, so the
	 * reply arrives in onSuccess or onFailure; the returned URL is kept so onSuccess can recognise
	 * it.
	 */
	public void getDetail(String statu) {
		detailUrl = VisitedClient.getClientDetail(ClientDetailActivity.this,
				btrh, id,statu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause are paired so the analytics library can track time
		// spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// For screens opened from a notification, MainActivity is started before closing, so the
		// back button, a finished filing and the login redirect all land there rather than leaving
		// no screen behind.
		if(isNotif){
			Intent mainIntent = new Intent(ClientDetailActivity.this, MainActivity.class);
			startActivity(mainIntent);
		}
		super.finish();
	}

}
