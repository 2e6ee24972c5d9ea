/*
 * Collects a client's refund request: on creation it asks the server for the refund details of the
 * follow record named in the intent and shows them. It then lets the user fill in bank account
 * fields, choose the bank and city in child activities, and attach three photos, each either taken
 * by the camera or picked on a gallery screen. Each photo is uploaded as soon as it comes back;
 * UploadHandler stores the returned id and sets the matching uploaded flag, and dataPreVerify and
 * submit check those flags later. Responses from VisitedClient arrive in onSuccess or onFailure
 * and are told apart by comparing apiUrl with the URL each request returned, so those URL fields
 * must be set when a request starts. The notification overlay serves as a progress cover during
 * uploads and submission, and as a tap-to-reload button when loading the refund info fails.
 */
package com.belvitra.assistant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.reqdatamode.ReqClientRefundMode;
import com.belvitra.assistant.reqdatamode.ReqClientRefundMode.ClientRefundData;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.DialogManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 退款
 */
@SuppressLint("NewApi")
public class RefundFormActivity extends BaseActivity
		implements
			OnClickListener,
			ITextResponseListener,
			OnFocusChangeListener {
	public final static String TAG = "RefundFormActivity";

	/** 选择的照片类型 */
	private static final int PICKIMAGETYPE_STATMENT = 1; // 手写声明
	/**
	 * Photo kinds passed to selectPicDialog. Each kind maps to one camera request code and one
	 * gallery request code, so a returning result can be routed to the right photo slot.
	 */
	private static final int PICKIMAGETYPE_CARDPIC = 2; // 银行卡照片
	private static final int PICKIMAGETYPE_IDENTIFER = 3;

	/*** 请求码 声明 ***/
	private static final int INTENT_STATMENT_TAKEPIC = 10; // 手写声明
	/**
	 * Request codes: the tens digit names the photo kind (1 statement, 2 bank card, 3 ID card) and
	 * the units digit names the source (0 camera, 1 gallery). All six must stay distinct, and
	 * distinct from 100 and CITY_EDI, because onActivityResult switches on them alone.
	 */
	private static final int INTENT_STATMENT_PICKPIC = 11;
	private static final int INTENT_CARDPIC_TAKEPIC = 20; // 银行卡照片
	private static final int INTENT_CARDPIC_PICKPIC = 21;
	private static final int INTENT_IDENTIFER_TAKEPIC = 30; // 客户身份证
	private static final int INTENT_IDENTIFER_PICKPIC = 31;

	/**
	 * onActivityResult never matches on this code; the bank picker's reply is recognised by its
	 * result code 20 instead.
	 */
	private static final int INTENT_GETBANKNAME = 100; // 银行卡名称

	// 拍照时保存的图片路径
	private String curStatmentPicPath;
	/**
	 * Each path is set just before the camera starts, read when the camera returns, and set back
	 * to null by UploadHandler after every upload response. It is also saved and restored with the
	 * instance state.
	 */
	private String curCardPicPath;
	private String curIdentiferPicPath;

	// 图片上传
	boolean isStatmentPicUpLoaded = false;
	/**
	 * uploadImage clears the flag when an upload starts, and only a successful response of the
	 * matching type sets it true again. dataPreVerify requires the card and ID flags; submit
	 * requires the statement flag only in one case.
	 */
	boolean isCardPicUpLoaded = false;
	boolean isIdentiferPicUpLoaded = false;
	// 选项卡
	private TextView posNumEditText; // pos机号
	private TextView issueBankEditText; // 发卡行
	private EditText bankCardNumEditText; // 银行卡号
	private EditText cardHolderNameEditText; // 户主姓名
	TextView refundAmountEditText; // 退款金额
	private ImageView statmentImageView; // 手写声明图
	private TextView statmentTextView; // 手写声明上传状态
	private ImageView bankCardPicImageView; // 银行卡照片
	private TextView bankCardPicTextView;
	private ImageView personalIDImageView; // 身份证照片
	private TextView personalIDTextView;

	private EditText noteEditText; // 备注
	/**
	 * id, name and phone come from the intent; name and phone are shown together in the header
	 * line.
	 */
	private String id;
	private String name;
	private String phone;

	private TextView paymentEditText; // 支付方式
	private TextView appointmentNumEditText; // 预约编号
	private TextView receiptNumEditText; // 发票号
	private TextView identiferTextView;
	private RelativeLayout posNumLayout; // pos机布局
	private RelativeLayout bankCardInfoLayout; // 银行卡布局

	// 照片选择
	private RelativeLayout statmentLayout; // 手写声明图
	private RelativeLayout bankCardPicLayout; // 银行卡照片
	private RelativeLayout personalIDLayout; // 客户身份证

	// 提交数据
	private String statementID;
	/**
	 * The three *PicId fields hold ids returned by the upload responses. They stay null until an
	 * upload of that type succeeds and are sent with the refund request.
	 */
	private String bankCardPicId;
	private String issueBankName;

	private String bankCardNum;
	private String cardHolderName;
	private String note;
	private String personalIDCardID;
	private String followId;
	private String idCardPicId;
	private String handWritePicId;
	private String bankCardID;
	/**
	 * Set from payWay when the refund info loads. It is true only for "pos", which makes
	 * dataPreVerify skip every field check.
	 */
	private boolean isPosPayment;
	/**
	 * Read from the "anim" extra; when true, finish() plays the slide-to-right exit animation.
	 */
	private boolean isAnimFinish;
	private Button submitButton;
	private View refundFormCitylayout;

	private BaseTextResponserHandle btrh;
	private Dialog loadingDialog;
	/**
	 * Both URLs are null until their request starts, so a callback cannot match a request that was
	 * never sent.
	 */
	private String getRefundInfoUrl = null;
	private String refundActionUrl = null;
	private TextView notificationTextView;
	private RelativeLayout notificationLayout;
	/**
	 * 191 keeps it apart from the image request codes and from 100.
	 */
	public static final int CITY_EDI = 191;
	private TextView citynametextview;
	/**
	 * Stays null until the refund info response has been parsed by initRefundInfo. submit and
	 * dataPreVerify read payWay and the amount from it.
	 */
	private ClientRefundData clientRefundInfo;

	/**
	 * Wires the title and back button, reads the client fields from the intent, starts the refund
	 * info request behind a loading dialog, and binds the views. The response is handled in
	 * onSuccess or onFailure.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_form);
		btrh = new BaseTextResponserHandle(this);
		TextView txt_title = ((TextView) findViewById(R.id.title_textview));
		txt_title.setText("申请退款");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();

		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		// followId is read from the same "id" extra as id, so the two always start equal.
		followId = intent.getStringExtra("id");
		isAnimFinish = intent.getBooleanExtra("anim", false);

		// Refund info is fetched on every creation (it is not kept across recreation).
		loadingDialog = DialogManager.showLoadingDialog(this, "正在获取退款信息");
		getRefundInfoUrl = VisitedClient.getRefundInfo(this, btrh, followId);

		initView();
		initClick();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
		outState.putString("name", name);
		outState.putString("phone", phone);
		outState.putString("followId", followId);
		// The camera may outlive this activity, so the photo paths it writes to are kept too.
		outState.putString("curStatmentPicPath", curStatmentPicPath);
		outState.putString("curCardPicPath", curCardPicPath);
		outState.putString("curIdentiferPicPath", curIdentiferPicPath);
	}

	/**
	 * This runs after onCreate, so the restored values replace those read from the intent. The
	 * refund info request already sent in onCreate keeps the intent's followId.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.id = savedInstanceState.getString("id");
		this.name = savedInstanceState.getString("name");
		this.phone = savedInstanceState.getString("phone");
		this.followId = savedInstanceState.getString("followId");
		this.curStatmentPicPath = savedInstanceState.getString("curStatmentPicPath");
		this.curCardPicPath = savedInstanceState.getString("curCardPicPath");
		this.curIdentiferPicPath = savedInstanceState.getString("curIdentiferPicPath");
	}

	private void initView() {
		identiferTextView = (TextView) findViewById(R.id.dealForm_textView_identifer);
		// String concatenation turns a missing extra into the text "null".
		identiferTextView.setText(name + "    " + phone);
		bankCardInfoLayout = (RelativeLayout) findViewById(R.id.refundForm_bankInfo_layout);
		posNumLayout = (RelativeLayout) findViewById(R.id.refundForm_pos_number_layout);

		
		//城市
		refundFormCitylayout=findViewById(R.id.refundForm_city_start_layout);
		notificationLayout = (RelativeLayout) findViewById(R.id.refundForm_notification_layout);
		notificationTextView = (TextView) findViewById(R.id.refundForm_notification_textView);
		this.paymentEditText = (TextView) findViewById(R.id.refundForm_editText_payment);
		this.refundAmountEditText = (TextView) findViewById(R.id.refundForm_editText_refundAmount);
		this.appointmentNumEditText = (TextView) findViewById(R.id.refundForm_editText_bookNum);
		this.posNumEditText = (TextView) findViewById(R.id.refundForm_editText_posNum);
		this.issueBankEditText = (TextView) findViewById(R.id.refundForm_textView_cardBankName);
		this.bankCardNumEditText = (EditText) findViewById(R.id.refundForm_textView_bankCardNum);
		// The focus listeners on the three text fields only report analytics events; see
		// onFocusChange.
		this.bankCardNumEditText.setOnFocusChangeListener(this);
		this.cardHolderNameEditText = (EditText) findViewById(R.id.refundForm_textView_cardHolderName);
		this.cardHolderNameEditText.setOnFocusChangeListener(this);
		this.receiptNumEditText = (TextView) findViewById(R.id.refundForm_editText_receiptNum);

		// 手写声明图
		this.statmentLayout = (RelativeLayout) findViewById(R.id.refundForm_statment_layout);
		this.statmentImageView = (ImageView) findViewById(R.id.refundForm_statment_imageView);
		this.statmentTextView = (TextView) findViewById(R.id.refundForm_statment_textView);

		// 银行卡照片
		this.bankCardPicLayout = (RelativeLayout) findViewById(R.id.refundForm_bank_card_pic_layout);
		this.bankCardPicImageView = (ImageView) findViewById(R.id.refundForm_card_pic_imageView);
		this.bankCardPicTextView = (TextView) findViewById(R.id.refundForm_card_pic_textView);

		// 客户身份证
		this.personalIDLayout = (RelativeLayout) findViewById(R.id.refundForm_identifer_layout);
		this.personalIDImageView = (ImageView) findViewById(R.id.refundForm_identifer_imageView);
		this.personalIDTextView = (TextView) findViewById(R.id.refundForm_identifer_textView);
		
		this.noteEditText = (EditText) findViewById(R.id.refundForm_editText_notes);
		this.noteEditText.setOnFocusChangeListener(this);
		this.submitButton = (Button) findViewById(R.id.refundForm_button_submit);
		citynametextview = (TextView) findViewById(R.id.refundForm_textView_cityname);
		// The bank row's click listener is attached here rather than in initClick; both routes end
		// in onClick.
		View refundForm_bank_start_layout = findViewById(R.id.refundForm_bank_start_layout);

		refundForm_bank_start_layout.setOnClickListener(this);
	}

	private void initClick() {
		this.statmentLayout.setOnClickListener(this); // 手写声明图
		this.bankCardPicLayout.setOnClickListener(this); // 银行卡照片
		this.personalIDLayout.setOnClickListener(this); // 身份证照片
		refundFormCitylayout.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Utils.hideSofeWord(this);
		switch (v.getId()) {
			case R.id.refundForm_bank_start_layout :
				// 点击开户银行
				MobclickAgent.onEvent(this, "click_bank");

				// The bank picker's reply comes back with result code 20 and a "bankcard_name"
				// extra, which is written into issueBankEditText.
				Intent intent=new Intent();
				intent.setClass(this, Activity_MyBankCard_Type.class);
				this.startActivityForResult(intent, INTENT_GETBANKNAME );
				
				
			break;
			case R.id.refundForm_city_start_layout :
				// 点击开户银行城市
				MobclickAgent.onEvent(this, "click_bank_city");
				Intent cityIntent = new Intent(RefundFormActivity.this,
						EditBankCityActivity.class);
				// The city picker replies with "id/name" in the result intent's action string,
				// which onActivityResult splits.
				startActivityForResult(cityIntent, CITY_EDI);
				break;
			case R.id.refundForm_statment_layout :
				MobclickAgent.onEvent(this
						, "click_written_state"); // 手写声明
				selectPicDialog(RefundFormActivity.this
						, RefundFormActivity.PICKIMAGETYPE_STATMENT);
				break;

			case R.id.refundForm_bank_card_pic_layout :
				MobclickAgent.onEvent(this
						, "click_card_picture");
				selectPicDialog(RefundFormActivity.this
						, RefundFormActivity.PICKIMAGETYPE_CARDPIC);
				break;

			case R.id.refundForm_identifer_layout :
				MobclickAgent.onEvent(this
						, "click_id_picture");
				selectPicDialog(RefundFormActivity.this
						, RefundFormActivity.PICKIMAGETYPE_IDENTIFER);
				break;

			case R.id.refundForm_button_submit :
				MobclickAgent.onEvent(this
						, "fininsh_refund");
				// submit runs only after dataPreVerify passes, and submit applies one more check
				// of its own, for the handwritten statement.
				if(dataPreVerify()){
					submit();
				}
				
				break;
		}

	}
	

	
	/**
	 * Reads the form, checks whether a statement photo is needed, then shows the overlay, disables
	 * back and sends refundAction with the three picture ids. The reply is matched in onSuccess
	 * through refundActionUrl.
	 */
	private void submit(){
		
		issueBankName = issueBankEditText.getText().toString();
		bankCardNum = bankCardNumEditText.getText().toString();
		cardHolderName = cardHolderNameEditText.getText().toString();
		note = noteEditText.getText().toString();
		// payWay and amount are taken from the server response rather than the screen, so the
		// amount is the raw server text, not the padded text shown with the currency unit.
		String payWay=clientRefundInfo.payWay;
		String amount=clientRefundInfo.getAmount();

		String bankName=this.issueBankEditText.getText().toString();
		// The tag holds the city id set in onActivityResult; string concatenation turns an unset
		// tag into the text "null".
		String cityId=""+this.citynametextview.getTag();
		String bankCardNo=""+this.bankCardNumEditText.getText().toString();
		String comments=this.noteEditText.getText().toString();
		
		boolean flag=true;
		// The statement photo is required only when the account holder name differs from the
		// client's name and payWay is not "pos". For example, a holder name other than the
		// client's on a cash refund blocks submission until the statement upload has succeeded.
		if(!cardHolderName.equals(clientRefundInfo.getClientName())){//户主姓名与客户姓名不一致
			if(clientRefundInfo.payWay.equals("pos")){
				flag=true;
			}else{
				if(isStatmentPicUpLoaded){
					flag=true;
				}else{
					flag=false;
					// A TextView needs focusable-in-touch-mode before requestFocus can move focus
					// to it, so that its error marker is shown.
					statmentTextView.setFocusableInTouchMode(true);
					statmentTextView.setFocusable(true);
					statmentTextView.requestFocus(); //获取焦点 光标出现  
					statmentTextView.setError("手写声明图片为空");
				}
			}
		}else{
			flag=true;
		}

		if(flag){
			// Making the overlay clickable and focusable lets it take the taps that land on it
			// while the form is being submitted.
			notificationLayout.setBackground( getResources().getDrawable( R.color.transparentGrey) );
			notificationLayout.setClickable( true);
			notificationLayout.setFocusable( true);
			
			notificationTextView.setText( "正在提交表单" );
			notificationTextView.setVisibility( View.VISIBLE );
			notificationLayout.setVisibility( View.VISIBLE);
			// Back stays disabled until the reply; both onSuccess and onFailure re-enable it for
			// the refund request.
			disableBackButton();
			// The returned URL is kept so that the response callbacks can recognise this request.
			refundActionUrl = VisitedClient.refundAction( this, btrh,
					followId, payWay, amount, bankName,
					cityId, bankCardNo, cardHolderName, comments,
					bankCardPicId, idCardPicId, handWritePicId );
		}
	}
	
	/**
	 * 
	 * @return true 正确，false 错误
	 */
	private boolean dataPreVerify(){
		// Checks fields in a fixed order and returns at the first failure, marking that field with
		// an error and focus. When isPosPayment is true (payWay "pos"), nothing is checked. For
		// "cash" and "poswithcash" the order is: bank, city, card number, holder name, card photo,
		// then ID photo.
		boolean flag = true;
		if(!isPosPayment){//非pos 支付
				if (Utils.isStringEmpty(this.issueBankEditText.getText()
						.toString())) {
					this.issueBankEditText.requestFocus();
					this.issueBankEditText.setError("开户行为空");
					flag = false;
					return flag;
				}

				if (Utils.isStringEmpty(this.citynametextview.getText()
						.toString())) {
					// Same focus steps as in submit, so that the city error becomes visible.
					citynametextview.setFocusableInTouchMode(true);
					citynametextview.setFocusable(true);
					citynametextview.requestFocus(); // 获取焦点 光标出现
					citynametextview.setError("开户城市为空");
					flag = false;
					return flag;
				} else {
					// A chosen city clears any error left from an earlier attempt.
					citynametextview.setError(null);// 清除错误
				}
				
				
				if(!clientRefundInfo.payWay.equals("pos")){
					
					if (Utils.isStringEmpty(this.bankCardNumEditText.getText().toString())) {
						this.bankCardNumEditText.requestFocus();
						this.bankCardNumEditText.setError("银行卡号为空");
						flag = false;
						return flag;
					}
			
			
				if (Utils.isStringEmpty(this.cardHolderNameEditText.getText()
						.toString())) {
					this.cardHolderNameEditText.requestFocus();
					this.cardHolderNameEditText.setError("账户姓名为空");
					flag = false;
					return flag;
				}

				if (!isCardPicUpLoaded) {
					bankCardPicTextView.setFocusableInTouchMode(true);
					bankCardPicTextView.setFocusable(true);
					bankCardPicTextView.requestFocus(); // 获取焦点 光标出现
					bankCardPicTextView.setError("银行卡图片为空");
					flag = false;
					return flag;
				}
				if (!isIdentiferPicUpLoaded) {
					personalIDTextView.setFocusableInTouchMode(true);
					personalIDTextView.setFocusable(true);
					personalIDTextView.requestFocus(); // 获取焦点 光标出现
					personalIDTextView.setError("身份证图片为空");
					flag = false;
					return flag;
				}
				
			}
		}
		return flag;
	}
	
	/***
	 * 选择照片的对话框
	 * 
	 * @param mActivity
	 * @param type
	 *            1表示是手写声明，2表示银行卡照片，3表示身份证照片
	 */
	public void selectPicDialog(Activity mActivity, final int type) {
		// Shows a camera-or-gallery dialog. The type decides which request code is used and, for
		// the camera, which folder and file-name prefix the photo gets.
		final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
		View dialogView = View.inflate(mActivity, R.layout.common_dialog_select,
				null);

		Button cameraButton = (Button) dialogView.findViewById(R.id.button_a), galleryButton = (Button) dialogView
				.findViewById(R.id.button_b);
		cameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RefundFormActivity.this, "click_take_pic");
				// 照相
				/** 判断储存卡是否可以用，可用进行　相关操作 */
				if (!Utils.isExternalStorageExist()) {
					// Without external storage only a toast appears; the dialog stays open because
					// it is dismissed only in the else branch.
					ApplicationUtils.showToastShort(mActivity, "没找到内存卡");
				} else {
					String rootDir = Environment
							.getExternalStorageDirectory().getPath();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The file name is the time to the second in the yyyyMMdd_HHmmss pattern,
					// wrapped as PREFIX_<time>_.jpg. Two shots of the same kind within one second
					// would get the same name.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMdd_HHmmss", Locale.CHINA);
					String photoName = sdf.format(new Date());

					switch (type) {
						/* 手写声明 */
						case PICKIMAGETYPE_STATMENT : {
							String subDir = "/photo/statment";
							File photoDir = new File(rootDir + subDir);
							// Creates the photo folder on first use; mkdirs also creates the
							// parent "photo" folder.
							if (!photoDir.exists())
								photoDir.mkdirs();
							photoName = "STATMENT_" + photoName
									+ "_.jpg";
							File photo = new File(photoDir, photoName);
							// The path is stored before the camera starts because the camera
							// writes to the EXTRA_OUTPUT file, and onActivityResult reads the path
							// back from this field, not from the result intent.
							curStatmentPicPath = photo.getPath();
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photo));
							startActivityForResult(intent,
									RefundFormActivity.INTENT_STATMENT_TAKEPIC);
						}
						break;
						
						/* 银行卡照片 */
						case PICKIMAGETYPE_CARDPIC : {
							
							String subDir = "/photo/cardpic";
							File photoDir = new File(rootDir + subDir);
							if (!photoDir.exists())
								photoDir.mkdirs();
							photoName = "CARDPIC_" + photoName
									+ "_.jpg";
							File photo = new File(photoDir, photoName);
							curCardPicPath = photo.getPath();
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photo));
							startActivityForResult(intent,
									RefundFormActivity.INTENT_CARDPIC_TAKEPIC);
						}
						break;
						
						/* 客户身份证 */
						case PICKIMAGETYPE_IDENTIFER : {
							String subDir = "/photo/identifer";
							File photoDir = new File(rootDir + subDir);
							if (!photoDir.exists())
								photoDir.mkdirs();
							photoName = "IDENTIFER_" + photoName
									+ "_.jpg";
							File photo = new File(photoDir, photoName);
							curIdentiferPicPath = photo.getPath();
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photo));
							startActivityForResult(
									intent,
									RefundFormActivity.INTENT_IDENTIFER_TAKEPIC);
						}
						break;
					}// end switch

					if (myDialog != null)
						myDialog.dismiss();

				}// end normal
			}
		});

		galleryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RefundFormActivity.this, "click_local_pic");
				// 选择相册图片
				Intent intent = new Intent(RefundFormActivity.this,
						GalleryPickImageActivity.class);
				// All three kinds open the same GalleryPickImageActivity; only the request code
				// differs. The picker returns the chosen file in a "path" extra.
				switch (type) {
					/* 手写声明 */
					case PICKIMAGETYPE_STATMENT :
						startActivityForResult(intent, INTENT_STATMENT_PICKPIC);
						break;
					/* 银行卡照片 */
					case PICKIMAGETYPE_CARDPIC :
						startActivityForResult(intent, INTENT_CARDPIC_PICKPIC);
						break;
					/* 客户身份证 */
					case PICKIMAGETYPE_IDENTIFER :
						startActivityForResult(intent, INTENT_IDENTIFER_PICKPIC);
						break;
				}// end switch

				if (myDialog != null)
					myDialog.dismiss();
			}
		});
		// The dialog can be closed by Back or by a tap outside it, in which case nothing starts.
		myDialog.setContentView(dialogView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
	}

	/**
	 * 拍照成功后的逻辑处理 上传图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results upload photos or set the city. Request codes map to upload types
		// 3 (statement), 5 (bank card) and 4 (ID card); camera results use the stored path and
		// gallery results use the "path" extra.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			String path = "";
			switch (requestCode) {
				/* 手写声明 */
				case INTENT_STATMENT_TAKEPIC : {
					path = curStatmentPicPath;
					uploadImage( path, 3 );
					break;
				}

				case INTENT_STATMENT_PICKPIC : {
					path = data.getStringExtra("path");
					uploadImage( path, 3 );
					break;
				}

				/* 银行卡照片 */
				case INTENT_CARDPIC_TAKEPIC : {
					path = curCardPicPath;
					uploadImage( path, 5 );
					break;
				}
				case INTENT_CARDPIC_PICKPIC : {
					path = data.getStringExtra("path");
					uploadImage( path, 5 );
					break;
				}
				/* 客户身份证 */
				case INTENT_IDENTIFER_TAKEPIC : {
					path = curIdentiferPicPath;
					uploadImage( path, 4 );
					break;
				}
				case INTENT_IDENTIFER_PICKPIC : {
					path = data.getStringExtra("path");
					uploadImage( path, 4 );
					break;
				}
				//开户城市
				case CITY_EDI:{
					// The action string is split on "/": the first part is the city id, kept as
					// the tag for submit, and the second part is the shown name. For example
					// "12/X" gives tag "12" and text "X".
					String[] results=data.getAction().split("/");
					String idStr = results[0];						
					citynametextview.setText(results[1]);
					citynametextview.setTag(idStr);
					citynametextview.setError(null);

					break;
				}

			}// end switch
		} else if ( resultCode == 20 ) 
		{
			// This branch runs for any result code 20, whatever the request code.
			String bankcard_name = data.getStringExtra("bankcard_name");
			this.issueBankEditText.setText(bankcard_name);
		}	
	}// end onActivityResult

	
	/**
	 * 上传图片
	 * @param filePath 文件路径
	 * @param type 3=>手写声明 4=>身份证 5=>银行卡
	 *  
	 */
	private void uploadImage(String filePath, int type) {

		// The overlay shows progress; UploadHandler hides it when the response arrives.
		notificationTextView.setText("正在上传图片");
		notificationTextView.setVisibility(View.VISIBLE);
		notificationLayout.setVisibility(View.VISIBLE);

		String businessType = HttpUtil.BUSINESS_TYPE_REFUND;
		// Clearing the flag means a replaced photo counts as missing until its new upload
		// succeeds.
		if ( type == 5)
		{
			isCardPicUpLoaded = false;
		}
		if ( type == 4)
		{
			isIdentiferPicUpLoaded = false;
		}
		if ( type == 3)
		{
			isStatmentPicUpLoaded = false;
		}
		// HttpUtil reports back through a new UploadHandler; the handler reads the upload type
		// from the message's "type" data. The handler is created here on the thread running
		// onActivityResult, so its messages are handled on that thread's looper.
		HttpUtil.uploadFile(this , new UploadHandler(),followId, type,filePath, businessType);
	}// end uploadImage

	/**
	 * Handles upload replies: what 0 carries a response body in obj, and what 1 reports a failure.
	 * In both cases the overlay is hidden first, and after the switch the loading dialog is
	 * dismissed, the photo paths are cleared and back is enabled.
	 */
	private class UploadHandler extends Handler {


		@Override
		public void handleMessage(Message msg) {
			notificationTextView.setVisibility( View.GONE );
			notificationLayout.setVisibility( View.GONE);
			
			switch ( msg.what )
			{
				case 0 :
					Object object = msg.obj;
					if( object == null){
						ApplicationUtils.showToastShort( 
								MyApplication.getInstance() , "上传失败");
						break;
					}
					
					// A body that is not JSON is not parsed: one containing "413" is read as the server
					// refusing the file for its size (HTTP 413), any other as a failed upload.
					if( !object.toString().startsWith("{")){
						ApplicationUtils.showToastShort( 
								MyApplication.getInstance() , object.toString().contains("413") ? "图片太大，上传失败" : "上传失败");
						break;
					}

				
					// The body is parsed as RepUpMode; only isOk() leads to storing an id.
					RepUpMode resp = JSONObject.parseObject( object.toString()
							,  RepUpMode.class);
					if ( resp.isOk() )
					{
						
						String typeStr = msg.getData().getString("type");
						
						// With no "type" in the message data no slot is updated, but the success
						// toast below is still shown.
						if( !TextUtils.isEmpty( typeStr ) )
						{
							int type = Integer.parseInt( typeStr );
							
							
							switch ( type )
							{
								case 3 : //手写声明
									isStatmentPicUpLoaded = true;
									statmentImageView.setVisibility(View.VISIBLE);
									// The id returned by the server is what submit sends as
									// handWritePicId; idCardPicId and bankCardPicId are filled the
									// same way below.
									handWritePicId = resp.getData();
									System.out.println( "上传类型手写声明");
									statmentTextView.setText("上传手写声明图片成功");
									statmentTextView.setError(null);
									break;

								case 4 : //身份证
									isIdentiferPicUpLoaded = true;
									idCardPicId = resp.getData();
									personalIDImageView.setVisibility(View.VISIBLE);
									System.out.println( "上传类型身份证");
									personalIDTextView.setText("上传身份证图片成功");
									personalIDTextView.setError(null);
									break;
								case 5: //银行卡
									isCardPicUpLoaded = true;
									bankCardPicId = resp.getData();
									bankCardPicImageView.setVisibility(View.VISIBLE);
									System.out.println( "上传类型银行卡");
									bankCardPicTextView.setText("上传银行卡图片成功");
									bankCardPicTextView.setError(null);
										break;										
							}
						}

						ApplicationUtils.showToastShort( 
									MyApplication.getInstance() , "上传成功");

					}
					else
					{
						ApplicationUtils.showToastShort( 
								MyApplication.getInstance() , "上传失败，请稍后再试");
					}
					break;

				case 1 : //失败
					ApplicationUtils.showToastShort(
							MyApplication.getInstance(),"上传失败，请重新提交");
					String typeStr = msg.getData().getString("type");
					// Resets the failed slot: flag false, thumbnail hidden, status text shown
					// again so the user can retry.
					switch ( Integer.parseInt( typeStr ) )
					{
						case 3 : //手写声明
							isStatmentPicUpLoaded = false;
							statmentImageView.setVisibility(View.GONE);
							statmentTextView.setVisibility( View.VISIBLE );
							break;

						case 4 : //身份证
							isIdentiferPicUpLoaded = false;
							personalIDImageView.setVisibility(View.GONE);
							personalIDTextView.setVisibility( View.VISIBLE );
							break;
						case 5: //银行卡
							isCardPicUpLoaded = false;
							bankCardPicImageView.setVisibility(View.GONE);
							bankCardPicTextView.setVisibility( View.VISIBLE );
								break;										
					}	

					break;
			}
			// The loading dialog is dismissed after each upload reply as well, not only after the
			// refund info reply.
			loadingDialog.dismiss();
			// 清空拍照路径
			curCardPicPath = null;
			curIdentiferPicPath = null;
			curStatmentPicPath = null;
			
			
			enableBackButton();
			
			super.handleMessage(msg);
		}


	}//end private handler class

	/**
	 * Refund info and refund submission replies both arrive here and are told apart by apiUrl. A
	 * reply with an unrecognised URL is ignored.
	 */
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d( "apiUrl=====" + apiUrl );
		// Only a body that starts with "{" and ends with "}" is parsed; anything else, including
		// an empty body, shows the generic error.
		if ( TextUtils.isEmpty( responseString ) ||
				!responseString.startsWith( "{" ) ||
				!responseString.endsWith( "}" ))
		{
		    ApplicationUtils.showToastShortError( MyApplication.getInstance(), null);
		    // As in onFailure, the request's loading dialog or overlay is closed; failed refund
		    // info offers a reload.
		    if (apiUrl.equals(getRefundInfoUrl)) {
		        loadingDialog.dismiss();
		        reloadRefundInfo();
		    } else if (apiUrl.equals(refundActionUrl)) {
		        notificationLayout.setVisibility(View.GONE);
		        enableBackButton();
		    }
		    return ;
		}
		
		if ( apiUrl.equals( getRefundInfoUrl ))
		{
			loadingDialog.dismiss();
			
			// The payWay from the response decides the layout: "cash" shows the bank block and
			// hides the POS row, "pos" does the opposite, and "poswithcash" shows both. Any other
			// value leaves the layout and isPosPayment as they were.
			ReqClientRefundMode refundMode = JSONObject.parseObject( responseString ,  ReqClientRefundMode.class);
			
			if ( refundMode != null ) 
			{
				if ( refundMode.isOk() )
				{
					ReqClientRefundMode.ClientRefundData refundData = refundMode.getData();

                    if (refundData != null) {
                        String payway = refundData.getPayWay();
                        // initRefundInfo runs before the layout switch, so clientRefundInfo is set
                        // before submit can read it.
                        initRefundInfo(refundData);
                        // 纯现金
                        if ("cash".equals(payway)) {
                            this.posNumLayout.setVisibility(View.GONE);
                            bankCardInfoLayout.setVisibility(View.VISIBLE);
                            isPosPayment = false;
                        }
                        // 纯pos
                        if ("pos".equals(payway)) {
                            this.posNumLayout.setVisibility(View.VISIBLE);
                            bankCardInfoLayout.setVisibility(View.GONE);
                            isPosPayment = true;
                        }
                        // 混合支付
                        if ("poswithcash".equals(payway)) {
                            this.posNumLayout.setVisibility(View.VISIBLE);
                            bankCardInfoLayout.setVisibility(View.VISIBLE);
                            isPosPayment = false;
                        }
                    } else {
                        // Missing data or a not-ok reply both turn the overlay into a reload
                        // button and show a long toast.
                        reloadRefundInfo();
                        Toast.makeText(this, "获取退款信息错误，请查证是否存在此笔交易", Toast.LENGTH_LONG).show();
                    }

                }
				else
				{
					reloadRefundInfo();
					Toast.makeText(this, "获取退款信息错误，请查证是否存在此笔交易", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// An unparseable reply only shows the error toast; no reload overlay is offered in
				// this case.
				ApplicationUtils.showToastShortError(this, null);
			}
		}
		else
			if (apiUrl.equals(refundActionUrl)) {
				// The overlay is hidden and back re-enabled before the result is checked, so a
				// rejected request leaves the form editable for another attempt.
				notificationLayout.setVisibility(View.GONE);
				enableBackButton();
				BaseReqMode rbm = JSONObject.parseObject(responseString,BaseReqMode.class);
				if (rbm != null) {
					if (rbm.isOk()) {
						ApplicationUtils.showToastShort(
								MyApplication.getInstance(), "退款成功");
						// On success the result is set, DealingActivity is opened and this screen
						// finishes.
						setResult(Activity.RESULT_OK);
						Intent intent = new Intent();
						intent.setClass(this, DealingActivity.class);
						this.startActivity(intent);
						finish();
					} else {
						// The server's detail text is shown when present, otherwise a generic hint
						// to check the form.
						if (TextUtils.isEmpty(rbm.getDetail())) {
							ApplicationUtils.showToastShort(
									MyApplication.getInstance(), "退款出错，请检查您填写的信息");
						} else {
							ApplicationUtils.showToastShort(
									MyApplication.getInstance(), rbm.getDetail()
											+ "");
						}

					}
				} else {
					ApplicationUtils.showToastShortError(this, null);
				}

			}

	}// end onSuccess

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {

		// Every failure shows the network toast. Only the loading dialog or overlay of the
		// matching request is then hidden; failed refund info offers a reload.
		ApplicationUtils.showToastNetWorkErrorShort();

		if (apiUrl.equals(getRefundInfoUrl)) {
			loadingDialog.dismiss();
			reloadRefundInfo();

		}
		else
			if (apiUrl.equals(refundActionUrl)) {
				notificationLayout.setVisibility(View.GONE);
				enableBackButton();
			}
	}

	/**
	 * 初始化退款信息 支付方式 申请退款金额 预约编号 POS机号 发票号
	 */
	private void initRefundInfo(ClientRefundData resp) {
		// Stores the response for submit and dataPreVerify, then fills the read-only fields.
		clientRefundInfo=resp;
		String payment = resp.getPayWay();
		final String refundAmount;
		// The amount text is padded to two decimals for display: "100.0" or "100.5" gets one "0",
		// "100" gets ".00", and "100.25" is shown as it is.
		if(resp.getAmount().matches(".*\\.\\d")){
			refundAmount = String.valueOf( resp.getAmount()) + "0" ;
		}else if(resp.getAmount().contains(".")){
			refundAmount = String.valueOf( resp.getAmount());
		}else{
			refundAmount = String.valueOf( resp.getAmount()) + ".00" ;
		}
		
		final String appointmentNum = resp.getAppointmentNo();
		final String receiptNum =  resp.getInvoiceNo();
		final String posNum = resp.getPosNos() ;

		// Known codes get display labels; an unknown non-null code is shown as it came, and null
		// is shown as "未知" (unknown).
		if (payment != null) {
			if (payment.equals("cash"))// 支付方式 现金
				payment = "现金";
			else if (payment.equals("pos"))// pos机
				payment = "pos";
			else if (payment.equals("poswithcash"))// pos机加现金
				payment = "pos机+现金";

		} else {
			payment = "未知";// 未检索到支付方式
		}


		posNumEditText.setText( posNum );
		// The padded amount is shown followed by the currency unit "元".
		refundAmountEditText.setText(  refundAmount + "元");
		appointmentNumEditText.setText(appointmentNum);
		paymentEditText.setText( payment );
		receiptNumEditText.setText(receiptNum);

		
	}// end initRefundInfo

	/**
	 * 刷新得到退款信息
	 */
	private void reloadRefundInfo() {
		// Turns the overlay into a reload button. A tap shows a new loading dialog, sends the
		// request again, stores the new URL so the reply is recognised, and hides the overlay.
		notificationLayout.setVisibility(View.VISIBLE);
		notificationLayout.setClickable(true);
		notificationLayout.setFocusable(true);
		notificationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog = DialogManager.showLoadingDialog(RefundFormActivity.this,
					"正在获取退款信息");
				getRefundInfoUrl = VisitedClient.getRefundInfo(RefundFormActivity.this, btrh, followId );
				notificationLayout.setVisibility(View.GONE);
			}

		});

		notificationTextView.setText("点击重新加载");
		notificationTextView.setVisibility(View.VISIBLE);

	}

	/**
	 * Starts the analytics session for this screen; onPause ends it.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * overridePendingTransition is called right after super.finish() so that the exit animation
	 * applies to this close, but only when the "anim" extra was true.
	 */
	@Override
	public void finish() {
		super.finish();
		if (isAnimFinish)
			overridePendingTransition( R.anim.activity_close_enter_to_right, R.anim.activity_close_to_right);
	}

	/**
	 * Reports an analytics event when the card number, holder name or note field gains focus;
	 * losing focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if( hasFocus )
		{
			if(v == bankCardNumEditText  ){
				MobclickAgent.onEvent( this, "input_bank_number");
			}
			else if(v ==cardHolderNameEditText ){
				MobclickAgent.onEvent( this, "input_bank_name");
			}
			else if(v == noteEditText 	){
				MobclickAgent.onEvent( this, "input_refund_remarks");
			}
		}
		
	}

}
