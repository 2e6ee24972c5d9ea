/*
 * Home screen that shows badge counts for four queues (filing, visiting, group booking and deal)
 * and opens the screen for each one, plus QR scanning and personal settings. On create it checks
 * for app updates, wires up views and click handlers, and registers with the Baidu push service
 * tagged with the project id. The counts come from VisitedClient.getIndexNum, requested in
 * initViews and again on every onResume. The reply arrives in onSuccess, which stores the four
 * strings and calls initData to show or hide each badge. Tapping the title opens HideTestActivity
 * in read-only log mode.
 */
package com.belvitra.assistant.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.baidupush.Utils;
import com.belvitra.assistant.core.CaptureActivity;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqIndexNumMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

/**
 * 设置的主界面
 * */
public class MainActivity extends BaseActivity implements ITextResponseListener{
	
	private static final String TAG = "MainActivity";
	
	// 扫一扫
	private FrameLayout scanButton;
	
	// 确认到访，待报备，确认成团，确认成交
	private FrameLayout confirmVisitedButton,filingButton,confirmBookingButton,confirmDealButton;
	private TextView mainWaitFilingTextView;
	private TextView mainConfirmVisitingTextView;
	private TextView mainConfirmBookingTextView;
	private TextView mainConfirmDealTextView;
	private TextView mainNewCustomerTextView;
	private ImageView personalSettingButton;
	private Context context;
	private Intent intent ;
	/**
	 * Delivers network replies to this activity's onSuccess and onFailure.
	 */
	private BaseTextResponserHandle btrh;
	/**
	 * Id of the latest count request, overwritten on each request. onSuccess updates the badges
	 * only for replies whose apiUrl equals it.
	 */
	private String getIndexNumUrl = null;
	/**
	 * Count strings from the server, null until the first successful reply. Tapping a queue sets a
	 * non-null value to "0".
	 */
	private String filingNum;
	private String visitNum;
	private String groupBuyNum;
	private String dealNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btrh = new BaseTextResponserHandle(this);
		checkUpdate();
		
		initViews();
		
		initOnClickListener();
		
		setPush();
		
	}
	
	/**
	 * 设置推送参数
	 * */
	public void setPush() {
		// Builds a custom notification style, registers it as builder 1 and subscribes the device
		// under the project id saved at login.
		Resources resource = getResources();
		String pkgName = getPackageName();
		// 以apikey方式绑定
		if (!Utils.hasBind(getApplicationContext())) {
			// Push work is started only when Utils reports no existing binding. The api_key
			// meta-data value is passed to it.
			PushManager.startWork(getApplicationContext(), 0,
					Utils.getMetaValue(this, "api_key"));
		}
		// 设置自定义的通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Notifications from this builder cancel when tapped and use the default sound and
		// vibration. The layout and view ids are looked up by name, so getIdentifier returns 0 for
		// any resource that is missing.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
		// 自定义通知样式的ID为1
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		
		MyLog.d(TAG,"getProjectId:"+AppPref.getProjectId(getApplicationContext()));
		ArrayList<String> tags = new ArrayList<String>();
		// The device is given a single push tag, the project id read from AppPref.
		tags.add(AppPref.getProjectId(getApplicationContext()));
		PushManager.setTags(getApplicationContext(), tags);
	}
	private void checkUpdate(){
		// The update check runs only when a network is reported available.
		if(ApplicationUtils.isNetworkAvailable(this,true)){
			UpdateConfig.setDebug(true);
			UmengUpdateAgent.setDefault();// 设置默认
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);//无论在任何网络情况下都提示
			UmengUpdateAgent.update(this);
			// 设置更新监听器
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
					// Status 0 shows the update dialog and sets MyApplication.hasUpdateFlag.
					// Status 1 clears the flag. Any other status leaves the flag unchanged.
					switch (updateStatus) {
					case 0: // has update
						MyLog.d("test", "首页有更新");
						UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
						MyApplication.hasUpdateFlag = true;
						break;
					case 1: // has no update
						MyLog.d("test", "首页没有更新");
						MyApplication.hasUpdateFlag = false;
						break;
					}
				}
			});
		}
	}
	private void initViews() {
		intent = getIntent();
		context = getApplicationContext();
		findViewById(R.id.big_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent debugIntent = new Intent(MainActivity.this,HideTestActivity.class);
				debugIntent.setAction("log");
				startActivity(debugIntent);
			}
		});
		filingButton = (FrameLayout) findViewById(R.id.main_button_waitBaobei);
		confirmVisitedButton = (FrameLayout) findViewById(R.id.main_button_confirmVisiting);
		confirmBookingButton = (FrameLayout) findViewById(R.id.main_button_confirm_booking);
				
		scanButton = (FrameLayout) findViewById(R.id.main_button_scan);
		confirmDealButton = (FrameLayout) findViewById(R.id.main_button_confirm_deal);
		personalSettingButton = (ImageView) findViewById(R.id.main_button_setting);
				
		mainWaitFilingTextView = (TextView) findViewById(R.id.main_imageView_waitBaobei);
		mainConfirmVisitingTextView = (TextView) findViewById(R.id.main_imageView_confirmVisiting);
		mainConfirmBookingTextView = (TextView) findViewById(R.id.main_imageView_confirm_booking);
		mainConfirmDealTextView = (TextView) findViewById(R.id.main_imageView_confirm_deal);
		mainNewCustomerTextView = (TextView) findViewById(R.id.main_imageView_new_customer);
		// First count request for the saved project id. onResume sends the same request again
		// whenever the screen comes to the front.
		getIndexNumUrl = VisitedClient.getIndexNum(getApplicationContext(), btrh, AppPref.getProjectId(this));
	}
	/**
	 * Shows each badge only when its count is non-empty and greater than zero. For example, "3"
	 * shows the badge with the text 3, while "0" or null hides it. Afterwards the change flag is
	 * cleared through AppPref.saveIsChange(false).
	 */
	public void initData(){
		System.out.println("filingNum："+filingNum+"visitNum:"+visitNum+"groupBuyNum:"+groupBuyNum+"dealNum:"+dealNum);
		if(!TextUtils.isEmpty(filingNum)&&Integer.parseInt(filingNum)>0){
			mainWaitFilingTextView.setText(filingNum);
			mainWaitFilingTextView.setVisibility(View.VISIBLE);
		}else{
			mainWaitFilingTextView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(visitNum)&&Integer.parseInt(visitNum)>0){
			mainConfirmVisitingTextView.setText(visitNum);
			mainConfirmVisitingTextView.setVisibility(View.VISIBLE);
		}else{
			mainConfirmVisitingTextView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(groupBuyNum)&&Integer.parseInt(groupBuyNum)>0){
			mainConfirmBookingTextView.setText(groupBuyNum);
			mainConfirmBookingTextView.setVisibility(View.VISIBLE);
		}else{
			mainConfirmBookingTextView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(dealNum)&&Integer.parseInt(dealNum)>0){
			mainConfirmDealTextView.setText(dealNum);
			mainConfirmDealTextView.setVisibility(View.VISIBLE);
		}else{
			mainConfirmDealTextView.setVisibility(View.GONE);
		}
		AppPref.saveIsChange(false);
	}
	
	private void initOnClickListener() {
	// 待报备
		filingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-null count is reset to "0" and null stays null, so either way a later
				// initData hides this badge. The badge is also hidden at once, without waiting for
				// a refresh.
				if(filingNum!=null) filingNum = "0";
				MobclickAgent.onEvent(MainActivity.this, "click_report_confirm");
				Intent intent = new Intent(context,FillingTabActivity.class);
				startActivity(intent);
				mainWaitFilingTextView.setVisibility(View.GONE);
			}
		});
		
	// 确认到访
		confirmVisitedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(visitNum!=null) visitNum = "0"; 
				MobclickAgent.onEvent(MainActivity.this, "click_visit_confirm");
				Intent intent = new Intent(context,VisitedTabActivity.class);
				startActivity(intent);
				mainConfirmVisitingTextView.setVisibility(View.GONE);
			}
		});
	// 确认成团
		confirmBookingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(groupBuyNum!=null) groupBuyNum = "0";
				MobclickAgent.onEvent(MainActivity.this, "click_book_confirm");
				Intent intent = new Intent(context,BookingTabActivity.class);
				startActivity(intent);
				mainConfirmBookingTextView.setVisibility(View.GONE);
			}
		});
		
		confirmDealButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dealNum!=null) dealNum = "0";
				MobclickAgent.onEvent(MainActivity.this, "click_deal_confirm");
				Intent intent = new Intent(context,DealingActivity.class);
				startActivity(intent);
				mainConfirmDealTextView.setVisibility(View.GONE);
			}
		});
		
		scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CaptureActivity.class);
				startActivity(intent);
			}
		});

		personalSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "click_set");
				Intent intent = new Intent(context, PersonalSettingActivity.class);
				startActivity(intent);
			}
		});
	}


	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
		        // Two back presses within 2000 ms finish the activity. Presses at t and t+1500
		        // exit. Presses at t and t+2500 show the hint again and start a new window. Back
		        // is always reported as handled.
		        if ((System.currentTimeMillis() - exitTime) > 2000) {  
		            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
		            exitTime = System.currentTimeMillis();  
		        } else {  
		        	finish();
		        }  
		        flag = true;  
		} else{  
			// All keys other than back keep the default handling.
			flag = super.onKeyDown(keyCode, event);  
		} 
		return flag;
	}
	
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG,"获取首页数据onSuccess");
		// An empty or non-JSON reply shows a generic error for any request, before the apiUrl is
		// checked.
		if (TextUtils.isEmpty(responseString)||!(responseString.startsWith("{") && responseString.endsWith("}"))) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		} else {
			MyLog.d(TAG, responseString);
			if(apiUrl.equals(getIndexNumUrl)){
				ReqIndexNumMode req = JSONObject.parseObject(responseString, ReqIndexNumMode.class);
				if (req != null) {
					if (req.isOk() ) {
						ReqIndexNumMode.IndexClient indexClientData = req.getData();
						// Counts are applied only when the reply is ok and carries data. Otherwise
						// the server's detail is shown and the badges keep their previous state.
						if (indexClientData != null) {						
							filingNum = req.getData().getFilingNum();
							visitNum = req.getData().getVisitNum();
							groupBuyNum = req.getData().getGroupBuyNum();
							dealNum = req.getData().getDealNum();
							initData();
						} else {
					         ApplicationUtils.showToastShortError(this, req.getDetail());
					        
						}
					} else {
						  ApplicationUtils.showToastShortError(this, req.getDetail());
					
					}
				} else {
					 ApplicationUtils.showToastShortError(this, null);
			        
				}
			}
		}
		
	}
	
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG,"获取首页数据onFailure");
		// A failure only shows a toast, and the badges keep their last values.
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the counts each time the screen returns to the front, for example after coming
		// back from a queue screen whose badge was hidden on tap.
		getIndexNumUrl = VisitedClient.getIndexNum(getApplicationContext(), btrh, AppPref.getProjectId(this));
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
