/*
 * Runs the deposit-booking form for one customer. The user picks a purchase type from a server
 * list, then a payment mode: cash, POS, or POS plus cash, where POS modes add rows of reference
 * numbers. The user also fills in contract and receipt numbers and uploads a contract photo and a
 * receipt photo. Photo flow: selectPicDialog starts a camera or gallery activity, onActivityResult
 * passes the file to uploadImage, and UploadHandler stores the returned server ids and sets the
 * upload flags. The submit button runs dataPreVerify, then submit, which sends the form through
 * VisitedClient.confirmBooking. Network replies arrive in onSuccess and onFailure, which match
 * them by request URL.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.ComfirmCommitMode;
import com.belvitra.assistant.reqdatamode.HoseTypeMode;
import com.belvitra.assistant.reqdatamode.HoseTypeMode.HouseType;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for clicks, focus changes, text edits and text responses, so
 * each callback branches on the view or URL that triggered it.
 */
public class BookingFormActivity extends Activity implements OnClickListener,
		OnFocusChangeListener ,TextWatcher ,ITextResponseListener{

	private static final String TAG = "BookingFormActivity";

	// 选择支付方式弹框
	private PopupWindow payTypePop;

	// 选择产看房类型弹框
	private PopupWindow houseTypePop;
	
	private LayoutInflater inflater;

	/**
	 * Built with this activity as its ITextResponseListener and passed to every VisitedClient
	 * request, so replies come back to onSuccess and onFailure.
	 */
	private BaseTextResponserHandle btrh;

	// 标识
	private TextView nameNphoneTextView;// 用户姓名和手机号
	/**
	 * Read from the launching intent; name and phone are shown in the header and sent with the
	 * booking, and followId is also passed to every photo upload.
	 */
	private String name, phone, followId;
	/**
	 * Read from the "anim" extra; finish() plays the slide-out transition only when this is true.
	 */
	private boolean isAnimFinish;

	// 下定金额
	private EditText depositEditText;

	// 合同号
	private EditText contractNumEditText;

	// 下定收据号
	private EditText receiptNumEditText;

	// 支付方式布局
	private RelativeLayout paymentLayout;

	// 上传合同布局
	private RelativeLayout contractLayout;

	// 上传收据布局
	private RelativeLayout receiptLayout;

	// 提交button
	private Button submitButton;

	// 支付方式
	private TextView paymentTextView;
	/**
	 * Holds "cash", "pos" or "poswithcash"; submit and dataPreVerify branch on it and it is sent
	 * in the form. initViews replaces this starting value through resetToCashPayment.
	 */
	private String payment = "pos";

	private LinearLayout bookingFormExtraRowsContainerLayout;

	private RelativeLayout notificationLayout;

	private TextView notificationTextView;

	private ImageView  contractImageView;

	private TextView  contractTextView;

	private TextView statementTextView;

	private ImageView receiptImageView;

	private TextView receipTextView;

	private String typeName;
	/**
	 * Id of the chosen purchase type, sent as the first field of the form; it stays null until a
	 * list item is picked.
	 */
	private String typeId;
	/**
	 * 合同图片是否上传成功的标志位
	 */
	boolean isContractPicUpLoaded = false;

	private String contractId = null;
	
	private String receiptId = null;

	/**
	 * 收据图片是否上传成功的标志位
	 */
	boolean isRecptPicUpLoaded = false;

	/**
	 * Path the camera is told to write the contract photo to; the camera returns no path, so
	 * onActivityResult reads it from here.
	 */
	private String curContractPicPath;

	private String curRecptPicPath;

	/**
	 * Request codes: tens digit 1 is the contract, 2 the receipt; units digit 0 is the camera, 1
	 * the gallery.
	 */
	public static final int INTENT_CONTRACT_TAKEPIC = 10;

	public static final int INTENT_CONTRACT_PICKPIC = 11;

	public static final int INTENT_RECEIPT_TAKEPIC = 20;

	public static final int INTENT_RECEIPT_PICKPIC = 21;

	/**
	 * Tells selectPicDialog which photo to capture; onActivityResult also reuses these values as
	 * upload type codes, where 2 means contract and 1 means receipt.
	 */
	public static final int PICKIMAGETYPE_CONTRACT = 1;
	
	public static final int PICKIMAGETYPE_RECEIPT = 2;

	/**
	 * POS inputs in screen order; submit joins their text into the reference list. In
	 * "poswithcash" mode index 0 is the amount field, so submit starts from index 1. Each
	 * payment-mode choice replaces the list.
	 */
	private List<EditText> etList = null;

	/**
	 * Counts every POS row ever created and is never reset, so each new row gets a fresh key. In
	 * the "pos" case a value of 1 marks the first row built in this activity.
	 */
	private int posRowKey = 0;

	/**
	 * Both maps are keyed by posRowKey; a row's remove button carries the same key as its tag, so
	 * the remove case can find the row view and its input.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private Map<Integer, EditText> etMap = new HashMap<Integer, EditText>();

	// 网络请求url
	private String confirmBookingUrl = null,getHouseTypeUrl=null;

	private Context activityContext;
	private boolean isdetail = false;

	private String projectId;
	private ListView houseTypeListView;
	private TextView textHint_houseType;
	/**
	 * Empty until the house-type response arrives; onClick refuses to open the popup while it is
	 * empty.
	 */
	private ArrayList<HouseType> houseTypeData;
	private RelativeLayout houseTypeLayout;
	private HouseTypeAdapter adapter;
	/**
	 * Extras must be read before initViews, because initViews shows name and phone and starts the
	 * house-type request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_form);
		btrh = new BaseTextResponserHandle(this);
		((TextView) findViewById(R.id.title_textview)).setText("下定申请表");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		projectId= AppPref.getProjectId(this);
		Intent intent = getIntent();
		// Extras are read only when an intent is present; otherwise the fields keep their defaults
		// and the header shows "null".
		if (intent != null) {
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			followId = intent.getStringExtra("followId");
			isAnimFinish = intent.getBooleanExtra("anim", false);
			isFiling = intent.getStringExtra("isFiling");
			isdetail = intent.getBooleanExtra("isdeatail", false);

		}
		initViews();

	}

	// 横竖屏监听
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the four identifiers from the launching intent, and the photo paths the camera
		// writes to, across recreation. onRestoreInstanceState reads the same keys.
		outState.putString("id", id);
		outState.putString("name", name);
		outState.putString("phone", phone);
		outState.putString("followId", followId);
		outState.putString("curContractPicPath", curContractPicPath);
		outState.putString("curRecptPicPath", curRecptPicPath);

	}

	// 横竖屏监听
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these restored values replace the ones read from the intent. The
		// camera paths matter most, because onActivityResult needs them after recreation.
		super.onRestoreInstanceState(savedInstanceState);
		id = savedInstanceState.getString("id");
		name = savedInstanceState.getString("name");
		phone = savedInstanceState.getString("phone");
		followId = savedInstanceState.getString("followId");
		curContractPicPath = savedInstanceState.getString("curContractPicPath");
		curRecptPicPath = savedInstanceState.getString("curRecptPicPath");

	}

	// 支付方式弹框
	private void showPickpayPopWin(View v) {
		// Each button in the popup routes back to onClick with its own id, where the payment-mode
		// cases rebuild the rows and dismiss payTypePop.
		View pickpayPopView = View.inflate(this,
				R.layout.view_dialog_pickpayment_new, null);
		Button multiPosButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_multipos);
		Button posAndCashButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_posAndCash);
		Button cashButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_cash);
		multiPosButton.setOnClickListener(this);
		posAndCashButton.setOnClickListener(this);
		cashButton.setOnClickListener(this);
		payTypePop = new PopupWindow(pickpayPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		payTypePop.setBackgroundDrawable(new BitmapDrawable());
		// Outside-touchable and focusable, so a tap outside the popup closes it without choosing a
		// mode.
		payTypePop.setOutsideTouchable(true);
		payTypePop.setFocusable(true);
		payTypePop.showAsDropDown(v);
	}

	/**
	 * Binds the views, registers this activity as listener, creates the house-type popup once for
	 * reuse, starts the house-type request and puts the form into cash mode.
	 */
	private void initViews() {
		activityContext=this;
		nameNphoneTextView = (TextView) findViewById(R.id.bookingForm_textView_identifer);
		nameNphoneTextView.setText(name + "   " + phone);

		// 添加 购房类型
		houseTypeLayout = (RelativeLayout)findViewById(R.id.relativieLayout_houseType);
		textHint_houseType = (TextView) findViewById(R.id.textHint_houseType);
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View pop_view=inflater.inflate(R.layout.housetype_popwindow, null);
		// Built once here; onClick fills its ListView with a fresh adapter each time it opens.
		houseTypePop = new PopupWindow(pop_view,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
		houseTypePop.setBackgroundDrawable(new BitmapDrawable());
		houseTypePop.setOutsideTouchable(true);
		houseTypePop.setFocusable(true);
		houseTypeListView = (ListView) pop_view.findViewById(R.id.tv_houseType);
		// 下定金额
		depositEditText = (EditText) findViewById(R.id.dealForm_editText_contractNum);
		// Only this field and the POS amount field get the text watcher, so afterTextChanged
		// applies only to these two.
		depositEditText.addTextChangedListener(this);

		// 合同号
		contractNumEditText = (EditText) findViewById(R.id.refundForm_editText_receiptNum);
		// Focus changes on the contract and receipt numbers drive the analytics events in
		// onFocusChange.
		contractNumEditText.setOnFocusChangeListener(this);

		// 收据
		receiptNumEditText = (EditText) findViewById(R.id.refundForm_editText_posNum);
		receiptNumEditText.setOnFocusChangeListener(this);

		// 添加 支付方式布局
		paymentLayout = (RelativeLayout) findViewById(R.id.bookingForm_layout_payment);

		// 添加 合同布局
		contractLayout = (RelativeLayout) findViewById(R.id.bookingForm_layout_contract);

		// 添加 收据布局
		receiptLayout = (RelativeLayout) findViewById(R.id.bookingForm_layout_receipt);

		// 提交button
		submitButton = (Button) findViewById(R.id.bookingForm_button_submit);

		// 支付方式textview
		paymentTextView = (TextView) findViewById(R.id.bookingForm_textView_cardHolderName);

		// 添加POS机的容器
		bookingFormExtraRowsContainerLayout = (LinearLayout) findViewById(R.id.bookingForm_layout_extraRowsContainer);

		// 等待形式
		notificationLayout = (RelativeLayout) findViewById(R.id.bookingForm_notification_layout);

		// 提示文本
		notificationTextView = (TextView) findViewById(R.id.bookingForm_notification_textView);

		// 上传合同的ImageView
		contractImageView = (ImageView)findViewById(R.id.conformBooking_imageview_contract);

		// 上传合同textview
		contractTextView = (TextView)findViewById(R.id.conformBooking_contract_textView);

		// 上传收据的声明
		statementTextView = (TextView)findViewById(R.id.bookingForm_receipt_textView);
		
		// 上传收据的ImageView
		receiptImageView = (ImageView)findViewById(R.id.conformBooking_imageview_receipt);

		// 上传收据textview
		receipTextView = (TextView)findViewById(R.id.bookingForm_receipt_textView);
		
		houseTypeLayout.setOnClickListener(this);
		paymentLayout.setOnClickListener(this);
		contractLayout.setOnClickListener(this);
		receiptLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		houseTypeData=new ArrayList<HouseType>();
		// The returned URL is kept so onSuccess can tell the house-type reply from the booking
		// reply.
		getHouseTypeUrl=VisitedClient.getHouseType(this, btrh, AppPref.getProjectId(this));
		
		// The form always opens in cash mode with no POS rows, whatever payment held before.
		resetToCashPayment();
	}

	/**
	 * Clears the rows, the input list and both key maps. posRowKey is not reset, so later keys
	 * keep growing.
	 */
	private void resetToCashPayment() {
		bookingFormExtraRowsContainerLayout.removeAllViews();
		etList = new ArrayList<EditText>();
		viewMap.clear();
		etMap.clear();
		payment = "cash";

		paymentTextView.setText("现金");
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.relativieLayout_houseType:
			MobclickAgent.onEvent(MyApplication.getInstance(), "click_purchase_type");//友盟统计分析 -----按钮点击
			// The list is filled only by a successful house-type reply with at least one entry;
			// until then the popup does not open and a toast reports the failure.
			if(houseTypeData.size()>0){
				// Drops the popup below the row, shifted 200 pixels to the right.
				houseTypePop.showAsDropDown(v, 200, 0);
				adapter=new HouseTypeAdapter(this, houseTypeData);
				houseTypeListView.setAdapter(adapter);
				// Selecting a type stores its name and id, closes the popup, shows the name and
				// clears any earlier "empty" error that dataPreVerify set.
				houseTypeListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						MobclickAgent.onEvent(MyApplication.getInstance(), "choose_purchase_type");//友盟统计分析 -----按钮点击
						typeName=houseTypeData.get(position).getProjectName();
						typeId=houseTypeData.get(position).getProjectTypeId();
						if(houseTypePop.isShowing()){
							houseTypePop.dismiss();
						}
						textHint_houseType.setText(typeName);
						textHint_houseType.setError(null);
					}
				});
			}else{
				ApplicationUtils.showToastShort(MyApplication.getInstance(), "获取购房类型失败");
			}
			break;

		case R.id.bookingForm_layout_payment:
			showPickpayPopWin(v);
			MobclickAgent.onEvent(MyApplication.getInstance(), "click_pay_mode");//友盟统计分析 -----按钮点击
			break;

		case R.id.bookingForm_layout_contract:
			MobclickAgent.onEvent(MyApplication.getInstance(), "upload_book_contract");//友盟统计分析 -----按钮点击
			Utils.hideSofeWord(this);
			selectPicDialog(this, PICKIMAGETYPE_CONTRACT);
			break;

		case R.id.bookingForm_layout_receipt:
			MobclickAgent.onEvent(MyApplication.getInstance(), "upload_book_receipt");//友盟统计分析 -----按钮点击
			Utils.hideSofeWord(this);
			selectPicDialog(this, PICKIMAGETYPE_RECEIPT);
			break;

		case R.id.bookingForm_button_submit:
			MobclickAgent.onEvent(MyApplication.getInstance(), "finish_book_confirm");//友盟统计分析 -----按钮点击
			// Nothing is sent unless every check in dataPreVerify passes; submit can still stop
			// later on duplicate POS numbers or an amount outside the deposit.
			if (dataPreVerify()) { 
				submit();
			}
			break;

		// Reached from the add button inside any POS row, because every row's add button is wired
		// to this listener.
		case R.id.bookForm_add_pos_button:

			MobclickAgent.onEvent(MyApplication.getInstance(), "add_pos_number");//友盟统计分析 -----按钮点击
			
			// 添加pos机的按钮
			LayoutInflater mInflater4 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view4 = mInflater4.inflate(
					R.layout.view_confirmingbooking_item_posnum, null);
			EditText eText4 = (EditText) view4
					.findViewById(R.id.bookingForm_pos_editText);
			View addButton4 = view4.findViewById(R.id.bookForm_add_pos_button);
			View removeButton4 = view4
					.findViewById(R.id.bookForm_remove_pos_button);
			// posRowKey only ever grows, so each row's key in viewMap and etMap and its remove-button tag
			// stay unique, even after the maps are cleared.
			posRowKey++;
			removeButton4.setTag(posRowKey);
			viewMap.put(posRowKey, view4);
			etMap.put(posRowKey, eText4);
			addButton4.setOnClickListener(this);
			removeButton4.setOnClickListener(this);

			bookingFormExtraRowsContainerLayout.addView(view4);

			// Hides the remove button of the first child so the first row cannot be removed. In
			// "poswithcash" mode child 0 is the amount row, which has no remove button, hence the
			// null check.
			View firstView3 = bookingFormExtraRowsContainerLayout.getChildAt(0);
			View bookFormbutton3 = firstView3
					.findViewById(R.id.bookForm_remove_pos_button);
			if (bookFormbutton3 != null) {
				bookFormbutton3.setVisibility(View.GONE);
			}

			etList.add(eText4);

			break;

		case R.id.bookForm_remove_pos_button:

			// The tag is the Integer key set when the row was built, and it looks up the row view
			// and its input. The map entries stay behind after the row leaves the screen.
			View posRow = viewMap.get(v.getTag());
			bookingFormExtraRowsContainerLayout.removeView(posRow);

			EditText et = etMap.get(v.getTag());
			etList.remove(et);
			break;

		// Switching to POS mode empties the rows and the input list but keeps both maps. Old keys
		// stay, and new rows get higher keys.
		case R.id.dialog_paymentPick_button_multipos:
			MobclickAgent.onEvent(MyApplication.getInstance(), "choose_pos");//友盟统计分析 -----按钮点击
			bookingFormExtraRowsContainerLayout.removeAllViews();
			etList = new ArrayList<EditText>();
			payment = "pos";

			paymentTextView.setText("POS机");
			payTypePop.dismiss();

			// 添加新的一行pos机
			LayoutInflater mInflater3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view3 = mInflater3.inflate(
					R.layout.view_confirmingbooking_item_posnum, null);
			EditText eText3 = (EditText) view3
					.findViewById(R.id.bookingForm_pos_editText);
			View addButton3 = view3.findViewById(R.id.bookForm_add_pos_button);
			View removeButton3 = view3
					.findViewById(R.id.bookForm_remove_pos_button);
			posRowKey++;
			// The key is 1 only for the first row built in this activity. Later rows get a visible
			// remove button here, which the child-0 lookup below hides again.
			if (posRowKey == 1) {
				removeButton3.setVisibility(View.GONE);
			} else {
				removeButton3.setVisibility(View.VISIBLE);
			}

			removeButton3.setTag(posRowKey);
			viewMap.put(posRowKey, view3);
			etMap.put(posRowKey, eText3);
			addButton3.setOnClickListener(this);
			removeButton3.setOnClickListener(this);

			bookingFormExtraRowsContainerLayout.addView(view3);
			// The container was just emptied, so child 0 is the row just added and its remove
			// button ends up hidden in every case.
			View firstView = bookingFormExtraRowsContainerLayout.getChildAt(0);
			View bookFormbutton = firstView
					.findViewById(R.id.bookForm_remove_pos_button);
			if (bookFormbutton != null) {
				bookFormbutton.setVisibility(View.GONE);

			}
			etList.add(eText3);
			break;

		case R.id.dialog_paymentPick_button_posAndCash:
			MobclickAgent.onEvent(MyApplication.getInstance(), "choose_cash_pos");//友盟统计分析 -----按钮点击
			bookingFormExtraRowsContainerLayout.removeAllViews();
			etList = new ArrayList<EditText>();
			viewMap.clear();
			etMap.clear();
			payment = "poswithcash";

			paymentTextView.setText("POS机 +现金");
			payTypePop.dismiss();

			// 添加新的一行pos机
			LayoutInflater mInflater5 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The POS amount row uses a different layout from the reference rows, but its input
			// has the same id, bookingForm_pos_editText.
			View view5 = mInflater5.inflate(
					R.layout.view_confirmbooking_item_posmoney, null);
			EditText eText5 = (EditText) view5
					.findViewById(R.id.bookingForm_pos_editText);
			// 现金表格获得焦点的友盟统计分析
			eText5.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MobclickAgent.onEvent(BookingFormActivity.this, "input_cash_amount");//友盟统计分析--焦点变化
				}
			});
			// Kept as a field so submit can read the POS amount and dataPreVerify can require it.
			// The text watcher also clears it when it holds exactly "0".
			posMoneyEditText =eText5;
			posMoneyEditText.addTextChangedListener(this);
			// 回款金额获得焦点的友盟统计分析
			posMoneyEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MobclickAgent.onEvent(BookingFormActivity.this, "input_pos_number");//友盟统计分析--焦点变化
				}
			});
			
			View view6 = mInflater5.inflate(
					R.layout.view_confirmingbooking_item_posnum, null);
			EditText eText6 = (EditText) view6
					.findViewById(R.id.bookingForm_pos_editText);
			View addButton6 = view6.findViewById(R.id.bookForm_add_pos_button);
			View removeButton6 = view6
					.findViewById(R.id.bookForm_remove_pos_button);
			posRowKey++;
			removeButton6.setTag(posRowKey);
			viewMap.put(posRowKey, view6);
			etMap.put(posRowKey, eText6);
			addButton6.setOnClickListener(this);
			removeButton6.setOnClickListener(this);

			// The amount row is added before the first POS row, so etList index 0 and container
			// child 0 are the amount field. submit's loop from 1 and the child-1 lookup below
			// depend on this order.
			bookingFormExtraRowsContainerLayout.addView(view5);
			etList.add(eText5);
			
			bookingFormExtraRowsContainerLayout.addView(view6);
			etList.add(eText6);

			// Child 1 is the first reference row in this mode; hiding its remove button keeps at
			// least one reference row.
			View firstView2 = bookingFormExtraRowsContainerLayout.getChildAt(1);
			View bookFormbutton2 = firstView2
					.findViewById(R.id.bookForm_remove_pos_button);
			if (bookFormbutton2 != null) {
				bookFormbutton2.setVisibility(View.GONE);

			}
			break;

		// Cash mode keeps no rows, so etList ends up empty and dataPreVerify skips the POS checks.
		case R.id.dialog_paymentPick_button_cash:
			MobclickAgent.onEvent(MyApplication.getInstance(), "choose_cash");//友盟统计分析 -----按钮点击
			bookingFormExtraRowsContainerLayout.removeAllViews();
			etList = new ArrayList<EditText>();
			viewMap.clear();
			etMap.clear();
			payment = "cash";

			paymentTextView.setText("现金");
			payTypePop.dismiss();
			break;

		default:
			break;

		}

	}

	/**
	 * The POS amount input of "poswithcash" mode. It stays set after the user switches to another
	 * mode, so its users also check payment.
	 */
	private EditText posMoneyEditText;

	private String id;

	/**
	 * Raw "isFiling" extra: null or "1" submits at once, "0" asks for confirmation first, and any
	 * other value sends nothing.
	 */
	private String isFiling;

	/**
	 * Builds the form from the inputs and the payment mode, checks POS numbers and amounts, then
	 * sends it, possibly after a confirmation dialog.
	 */
	private void submit() {
		String deposit = depositEditText.getText().toString();
		String contractNum = contractNumEditText.getText().toString();
		String receiptNum = receiptNumEditText.getText().toString();
		String posMoney = "0";
		// Searched only inside the house-type row. If a view with this id is found there, its text
		// becomes the first posMoney value; otherwise posMoney stays "0".
		View bookingFormPosEditText = houseTypeLayout.findViewById(R.id.bookingForm_pos_editText);
		if(bookingFormPosEditText!=null){
			posMoney = ((EditText) bookingFormPosEditText).getText().toString();
			MyLog.d("我的现金："+posMoney);
		}
		// POS参考号
		String pos = "";

		// The three branches set posMoney and pos for each mode: cash sends "0" and no numbers.
		if (payment == "cash") {
			posMoney = "0";
		} else if (payment == "poswithcash") {

			if (posMoneyEditText != null) {
				posMoney = posMoneyEditText.getText().toString();
				// 现金金额
				String cash = String.valueOf((Long.parseLong(deposit) - Long
						.parseLong(posMoney)));
			}
			// Index 0 is the amount field, so the reference list starts at 1. Every number is also
			// compared with every other input, including the amount field. The first equal pair
			// stops the submit with a toast.
			if (etList != null && etList.size() > 0) {
				int length = etList.size();
				// 排除第一项
				for (int i = 1; i < length; i++) {
					pos += etList.get(i).getText().toString() + ",";
					// 参考号验证是否重合
					if (etList.size() > 1) {
						for (int j = 0; j < length; j++) {
							if (etList.get(i).getText()
									.toString()
									.equals(etList.get(j).getText()
											.toString())
									&& etList.get(i) != etList.get(j)) {
								ApplicationUtils
										.showToastShort(this, "pos参考号重复");
								return;
							}
						}
					}
				}
			}

			// Drops the trailing comma: inputs "A1" and "B2" give "A1,B2," and then "A1,B2".
			if (pos.length() >= 1) {
				pos = pos.substring(0, pos.length() - 1);
			}
		} else {
			// "pos" mode: every input in etList is a reference number, checked pairwise for
			// duplicates the same way. The POS amount is forced to "0".
			if (etList != null && etList.size() > 0) {
				for (int i = 0; i < etList.size(); i++) {

					pos += etList.get(i).getText().toString() + ",";
					
					// 参考号验证是否重合
					if (etList.size() > 1) {
						for (int j = 0; j < etList.size(); j++) {
							if (etList.get(j).getText().toString()
									.equals(etList.get(i).getText().toString())
									&& etList.get(j) != etList.get(i) ) {
								ApplicationUtils
										.showToastShort(this, "pos参考号重复");
								return;
							}
						}
					}
				}
			}

			if (pos.length() >= 1) {
				pos = pos.substring(0, pos.length() - 1);
			}
			posMoney = "0";
		}
		
		// Re-parsing normalises the numbers, so "0500" becomes "500". Both fields must hold whole
		// numbers that fit a long, or Long.parseLong throws NumberFormatException.
		posMoney = String.valueOf((Long.parseLong(posMoney)));
		deposit = String.valueOf((Long.parseLong(deposit)));
		
		// Passes only when 0 <= posMoney <= deposit. Example: deposit 5000 with POS 2000 passes,
		// since 3000 <= 5000 and 2000 <= 5000. POS 6000 fails the second test, and POS -1 fails
		// the first, since 5001 > 5000.
		if(	(Long.parseLong(String.valueOf((Long.parseLong(deposit) - Long.parseLong(posMoney)))) <=Long.parseLong(deposit))  && 
			(Long.parseLong(posMoney) <=Long.parseLong(deposit))){
		}else{
			ApplicationUtils.showToastShort(this, "请检查您输入的金额");
			return;
		}
		// The final so the confirmation dialog's listener can send this same form.
		final ComfirmCommitMode form = new ComfirmCommitMode(typeId, payment,deposit, contractNum,receiptNum, posMoney, pos);

		// All paths show the waiting overlay and store the request URL, so onSuccess and onFailure
		// can recognise the booking reply and hide the overlay.
		if (isFiling == null) {
			notificationLayout.setVisibility(View.VISIBLE);
			notificationTextView.setText("正在提交表单");
			notificationTextView.setVisibility(View.VISIBLE);
			confirmBookingUrl = VisitedClient.confirmBooking(this, btrh, followId, name,	phone, form, this.contractPicId, this.invoicePicId);
		} else if ("1".equals(isFiling)) {
			notificationLayout.setVisibility(View.VISIBLE);
			notificationTextView.setText("正在提交表单");
			notificationTextView.setVisibility(View.VISIBLE);
			confirmBookingUrl = VisitedClient.confirmBooking(this, btrh, followId, name,	phone, form, this.contractPicId, this.invoicePicId);
		} else if ("0".equals(isFiling)) {
			// "0" means the customer is not registered: the request goes out only if the user
			// chooses to continue, and cancelling keeps the form as it is.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("该客户尚未报备,可能存在风险。")
					.setPositiveButton("继续下定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							notificationLayout.setVisibility(View.VISIBLE);
							notificationTextView.setText("正在提交表单");
							notificationTextView.setVisibility(View.VISIBLE);
							confirmBookingUrl = VisitedClient
									.confirmBooking(
											BookingFormActivity.this,
											btrh,
											followId,
											name,
											phone,
											form,
											contractPicId,
											invoicePicId);
								
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}

	}

	/**
	 * Server id of the uploaded contract photo, set by UploadHandler and sent with the booking; it
	 * stays empty until an upload succeeds.
	 */
	private String contractPicId = "";

	private String invoicePicId = "";

	/**
	 * Text of a watched field before its latest edit, written by beforeTextChanged.
	 */
	private String temp = null;
	private String tempText = "depositEditText";

	int type = 0;

	/**
	 * 选择提交前对数据进行预先验证
	 * 
	 * @return 如果验证失败返回FALSE，验证成功返回TRUE
	 */
	private boolean dataPreVerify() {
		// Checks run in screen order and stop at the first failure, which gets an error mark and,
		// for most fields, focus. True is returned only when every check passes.
		String txt = "";
		boolean passVerify = false;
		
		// A type counts as chosen only if the label is non-empty and not the NO_HOUSETYPE
		// placeholder, so an empty server list blocks submission.
		if(!Utils.isStringEmpty(textHint_houseType.getText().toString())&&
				!NO_HOUSETYPE.equals(textHint_houseType.getText())){
			textHint_houseType.setError(null);
			//下定金额
			if (Utils.isStringEmpty(depositEditText.getText().toString())) {
				txt += "下定金额,";
				depositEditText.requestFocus();
				depositEditText.setError("下定金额为空");
				return passVerify;
			}
            //合同号
			if (Utils.isStringEmpty(contractNumEditText.getText().toString())) {
				txt += "团购合同号,";
				contractNumEditText.requestFocus();
				contractNumEditText.setError("团购合同号为空");
				return passVerify;
			}else if (hasKongge(contractNumEditText.getText().toString())) {
				contractNumEditText.setFocusableInTouchMode(true);
				contractNumEditText.setFocusable(true);
				contractNumEditText.requestFocus();
				MyLog.d("有空格");
				contractNumEditText.setError("填写的团购合同号有空格");
				return passVerify;
			}else if (contractNumEditText.getText().toString().equalsIgnoreCase("null")) {
				MyLog.d("为null");
				contractNumEditText.setFocusable(true);
				contractNumEditText.setFocusableInTouchMode(true);
				contractNumEditText.requestFocus();
				contractNumEditText.setError("填写的团购合同号不能为null");
				return passVerify;
			}
			
			//收据号
			if (Utils.isStringEmpty(receiptNumEditText.getText().toString())) {
				txt += "团购收据号,";
				receiptNumEditText.requestFocus();
				receiptNumEditText.setError("团购收据号为空");
				return passVerify;
			}else if (hasKongge(receiptNumEditText.getText().toString())) {
				receiptNumEditText.setError("填写的团购收据号有空格");
				return passVerify;
			}else if (receiptNumEditText.getText().toString().equalsIgnoreCase("null")) {
				MyLog.d("为null");
				receiptNumEditText.setFocusable(true);
				receiptNumEditText.setFocusableInTouchMode(true);
				receiptNumEditText.requestFocus();
				receiptNumEditText.setError("填写的团购收据号不能为null");
				return passVerify;
			}else if (etList == null || etList.size() <= 0) {
			} else {
				for (EditText eText : etList) {
					if (Utils.isStringEmpty(eText.getText().toString())) {
						eText.setError("请填写pos号");
						return passVerify;
					} else if (hasKongge(eText.getText().toString())) {
						eText.setError("填写的pos号有空格");
						return passVerify;
					}
				}
			}
			
			// 支付方式验证
			if (payment == "poswithcash" && posMoneyEditText != null) {
				if(Utils.isStringEmpty(posMoneyEditText.getText().toString())){
					posMoneyEditText.setError("请填写pos机金额");
					return passVerify;
				}
			}

			//合同图片
			if (!isContractPicUpLoaded) {
				txt += "合同图片,";
				contractTextView.setFocusableInTouchMode(true);
				contractTextView.setFocusable(true);
				contractTextView.requestFocus();
				contractTextView.setError("合同图片为空");
				return passVerify;
			}
			//收据图片
			if (!isRecptPicUpLoaded) {
				txt += "收据图片,";
				statementTextView.setFocusableInTouchMode(true);
				statementTextView.setFocusable(true);
				statementTextView.requestFocus();
				statementTextView.setError("收据图片为空");
				return passVerify;
			}
			passVerify = true;
		}else{
			txt += "购房类型,";
			textHint_houseType.setFocusableInTouchMode(true);
			textHint_houseType.setFocusable(true);
			textHint_houseType.requestFocus();
			textHint_houseType.setError("购房类型为空");
		}
		

		return passVerify;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing, so earlier uploads and flags stay as they
		// were.
		if (resultCode == RESULT_OK) {

			String picPath = null;
			int picType = -1;
			switch (requestCode) {
			// The type passed to the upload is the server code, not the dialog constant: contract
			// photos go up as 2 (PICKIMAGETYPE_RECEIPT) and receipt photos as 1
			// (PICKIMAGETYPE_CONTRACT).
			case INTENT_CONTRACT_TAKEPIC: {
				picPath = curContractPicPath;
				picType = PICKIMAGETYPE_RECEIPT;
				break;
			}
			case INTENT_CONTRACT_PICKPIC: {
				// The gallery activity returns the chosen file's path in the "path" extra.
				picPath = data.getStringExtra("path");
				picType = PICKIMAGETYPE_RECEIPT;
				break;
			}

			case INTENT_RECEIPT_TAKEPIC: {
				picPath = curRecptPicPath;
				picType = PICKIMAGETYPE_CONTRACT;

				break;
			}

			case INTENT_RECEIPT_PICKPIC: {
				picPath = data.getStringExtra("path");
				picType = PICKIMAGETYPE_CONTRACT;
				break;
			}
			default:
				break;
			}

			// An unknown request code or a missing path shows a retry toast instead of uploading.
			if (Utils.isStringEmpty(picPath) || picType == -1) {
				Toast.makeText(this, "选择图片失败，请重新选择", Toast.LENGTH_LONG).show();
			} else {
				uploadImage(picPath, picType);
			}
		} else {

		}
	}

	// picType 2为合同图片，1为收据图片
	private void uploadImage(String path, int picType) {
		notificationTextView.setText("正在上传图片");
		notificationTextView.setVisibility(View.VISIBLE);
		notificationLayout.setVisibility(View.VISIBLE);

		// Clears the flag for the photo being replaced before the upload starts, so dataPreVerify
		// rejects the form until the new upload succeeds.
		if (picType == PICKIMAGETYPE_RECEIPT) {
			isContractPicUpLoaded = false;
		}
		if (picType == PICKIMAGETYPE_CONTRACT) {
			isRecptPicUpLoaded = false;
		}
		String businessType = "1";
		// The handler is created on the main thread, so its handleMessage can update the views.
		HttpUtil.uploadFile(BookingFormActivity.this, new UploadHandler(),followId, picType, path, businessType);
	}

	/**
	 * Only the plain space character counts; a tab or other whitespace does not. A null argument
	 * throws NullPointerException.
	 */
	public static boolean hasKongge(String str) {
		if (str.indexOf(" ") != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Receives the upload result: what 0 carries the response text in obj and the upload type in
	 * the data bundle, and what 1 reports a failed upload.
	 */
	private class UploadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// The overlay is hidden first, so it disappears whatever the result.
			notificationTextView.setVisibility(View.GONE);
			notificationLayout.setVisibility(View.GONE);

			String type = msg.getData().getString("type");

			switch (msg.what) {

			case 0: {


				Object obj = msg.obj;

				if (obj == null) {
					Toast.makeText(BookingFormActivity.this, "上传失败", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (!obj.toString().startsWith("{")) {
					ApplicationUtils.showToastShort(BookingFormActivity.this,
							obj.toString().contains("413") ? "图片太大，上传失败" : "上传失败");
					break;
				}

				RepUpMode resp = JSONObject.parseObject(obj.toString(),
						RepUpMode.class);
				// On success, type "2" stores the contract photo id and "1" the receipt photo id,
				// then sets the matching flag checked by dataPreVerify and clears that row's
				// error.
				if (resp != null) {
					if (resp.isOk()) {
						// 上传图片成功
						if (type.equals("2")) {
							isContractPicUpLoaded = true;
							contractTextView.setText("上传团购合同图片成功");
							contractPicId = resp.getData();
							contractTextView.setError(null);
							isContractPicUpLoaded = true;
						}
						if (type.equals("1")) {
							isRecptPicUpLoaded = true;
							invoicePicId = resp.getData();
							isRecptPicUpLoaded = true;
							receipTextView.setText("上传收据图片成功");
							receipTextView.setError(null);
						}

						Toast.makeText(BookingFormActivity.this, "上传成功",
								Toast.LENGTH_LONG).show();
					} else {
						ApplicationUtils.showToastShortError(
								BookingFormActivity.this, resp.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(BookingFormActivity.this,
							null);
				}
			}
				break;

			case 1: {
				Toast.makeText(BookingFormActivity.this, "上传失败，请重试", Toast.LENGTH_LONG)
						.show();
			}
				break;

			default:
				break;

			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Every failure shows a network toast, but only the booking request hides the overlay; a
	 * failed house-type request leaves the list empty.
	 */
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		
		if (apiUrl.equals(this.confirmBookingUrl)) {
			notificationLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(responseString+"--------"+getHouseTypeUrl);
		// A reply that is empty or not wrapped in braces is rejected before any parsing, and the
		// overlay is hidden if it was the booking reply.
		if (TextUtils.isEmpty(responseString)
				|| !responseString.startsWith("{")
				|| !responseString.endsWith("}")) {
			ApplicationUtils
					.showToastShortError(MyApplication.getInstance(), null);
			if (apiUrl.equals(this.confirmBookingUrl)) {
				notificationLayout.setVisibility(View.GONE);
			}
			return;
		} else if (apiUrl.equals(this.getHouseTypeUrl)) {
			// A successful reply with entries fills the list onClick shows. An empty list puts the
			// NO_HOUSETYPE text in the label and disables the row, which dataPreVerify then
			// rejects.
			HoseTypeMode resp = JSONObject.parseObject(responseString, HoseTypeMode.class);
			if (resp != null) {
				if (resp.isOk()) {
					if(resp.getData().getContent()!= null &&
							resp.getData().getContent().size()>0){
						houseTypeData=resp.getData().getContent();
						MyLog.d("获取购房类型"+houseTypeData.size())	;			
					}else{
						textHint_houseType.setText(NO_HOUSETYPE);
						houseTypeLayout.setEnabled(false);
					}
				}else{
					ApplicationUtils.showToastShortError(BookingFormActivity.this,resp.getDetail());
				}
				
			}else{
				ApplicationUtils.showToastShortError(BookingFormActivity.this, null);
			}
		}else {
			
			// Any other URL is treated as the booking reply. On success the result is set, the
			// booking tab activity is opened and this form closes.
			notificationLayout.setVisibility(View.GONE);

			BaseReqMode resp = JSONObject.parseObject(responseString,BaseReqMode.class);
			MyLog.d("test", "下定确认提交验证" + responseString);
			if (resp != null) {
				if (resp.isOk()) {
					// 添加成功
					Toast.makeText(BookingFormActivity.this, "提交成功",
							Toast.LENGTH_LONG).show();
					setResult(Activity.RESULT_OK);
					Intent intent = new Intent();
					intent.setClass(this, BookingTabActivity.class);
					startActivity(intent);
					finish();
				} else {
					ApplicationUtils.showToastShortError(
							BookingFormActivity.this, resp.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(BookingFormActivity.this,
						null);
			}
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gained counts: the deposit field sets tempText to "depositEditText", any
		// other field sets "eText5", and the contract and receipt fields also log their analytics
		// event.
		if (hasFocus) {
			if(v==depositEditText){
				MobclickAgent.onEvent(this, "input_book_amount");//友盟统计分析--焦点变化
				tempText="depositEditText";
			}else{
				tempText="eText5";
			}
			if(v== contractNumEditText){
				MobclickAgent.onEvent(this, "input_book_contract");//友盟统计分析--焦点变化
			}
			if(v==receiptNumEditText){
				MobclickAgent.onEvent(this, "input_book_receipt");//友盟统计分析--焦点变化
			}
		}else{
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Saves the text before each edit of the deposit or POS amount field.
		temp=s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a text of exactly "0" triggers this; "05" or "10" are kept. The field emptied is
		// the one typed in: the deposit or the POS amount.
		if (s.toString().equals("0")) {
			s.clear();
		}
	}
	
    
    /**
	 * 选择放置图片来源类型的对话框，封装起来
	 * @param mActivity
	 * @param type 1为 合同图片，2为 收据图片
	 */
	public void selectPicDialog(final Activity mActivity , final int type) {
		// One dialog offers the camera or the gallery for the photo named by type; each choice
		// starts a request code that onActivityResult maps back to the right upload.
		final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
		View dialogView = View.inflate(mActivity, R.layout.common_dialog_select, null);
		Button cameraButton= (Button) dialogView.findViewById(R.id.button_a);
		Button galleryButton = (Button) dialogView.findViewById(R.id.button_b);
		cameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == PICKIMAGETYPE_CONTRACT) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without external storage nothing happens and the dialog stays open.
					if (Utils.isExternalStorageExist()) {
						String rootDir = Environment
								.getExternalStorageDirectory().getPath();
						String subDir = "/photo/contract";
						File fileDir = new File(rootDir + subDir);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						// The name is built from the current time to the second, giving
						// "CONTRACT_" + yyyyMMdd_HHmmss + "_.jpg". Two shots in the same second
						// get the same file name.
						String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
								.format(new Date());
						fileName = "CONTRACT_" + fileName + "_"+ ".jpg";
						
						File file = new File(fileDir, fileName);
						// Stored before the camera starts, because the camera writes to this file
						// and returns no path; onSaveInstanceState keeps it if the activity is
						// recreated.
						curContractPicPath = file.getPath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

						BookingFormActivity.this.startActivityForResult(intent,
								INTENT_CONTRACT_TAKEPIC);
						
						myDialog.dismiss();
					}
				}
				if (type == PICKIMAGETYPE_RECEIPT) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (Utils.isExternalStorageExist()) {
						String rootDir = Environment.getExternalStorageDirectory()
								.getPath();
						String subDir = "/photo/receipt";
						File fileDir = new File(rootDir + subDir);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
								.format(new Date());
						// Built the same way as the contract name with the "RECEIPT_" prefix and
						// no ".jpg" ending, stored under photo/receipt.
						fileName = "RECEIPT_" + fileName + "_";
						
						File file = new File(fileDir, fileName);
						curRecptPicPath = file.getPath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

						BookingFormActivity.this.startActivityForResult(intent,
								INTENT_RECEIPT_TAKEPIC);
						
						myDialog.dismiss();
					}
				}
				
			}
		});
		
		galleryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both gallery choices open the same picker; only the request code tells
				// onActivityResult which photo was picked.
				if (type == PICKIMAGETYPE_CONTRACT) {
					Intent intent = new Intent(BookingFormActivity.this,
							GalleryPickImageActivity.class);

					BookingFormActivity.this.startActivityForResult(intent,
							INTENT_CONTRACT_PICKPIC);
					
					myDialog.dismiss();
				}
				if(type == PICKIMAGETYPE_RECEIPT){
					Intent intent = new Intent(BookingFormActivity.this,
							GalleryPickImageActivity.class);
					BookingFormActivity.this.startActivityForResult(intent,
							INTENT_RECEIPT_PICKPIC);
					
					myDialog.dismiss();
				}
			}
		});
		myDialog.setContentView(dialogView);
		
		// Back or an outside tap closes the dialog without starting anything.
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		
		myDialog.show();
	}
	 // 友盟统计分析
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	 // 友盟统计分析
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// Plays the right-sliding close transition only when the launcher asked for it with the
		// "anim" extra.
		if (isAnimFinish) {
			overridePendingTransition(R.anim.activity_close_enter_to_right,
					R.anim.activity_close_to_right);
		}
	}
	
	private Map<Integer, String> posListMap = new HashMap<Integer, String>();
	private ArrayList<String> posList = new ArrayList<String>();
	
	/**
	 * Shown in the purchase-type label when the server returns no types; dataPreVerify compares
	 * against it to tell it from a real choice.
	 */
	private static final String NO_HOUSETYPE = "暂无购房类型";
}
