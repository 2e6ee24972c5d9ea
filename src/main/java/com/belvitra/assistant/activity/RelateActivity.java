/*
 * Form that links another person to a client: it collects relationship, name and phone, can upload
 * an ID-card image picked through GalleryPickImageActivity, and submits through
 * VisitedClient.relateClient. The upload reports back through UploadHandler, which stores the
 * returned picture id in idCardPicId for the next submit. The submit's reply comes through
 * onSuccess or onFailure, which act only on the URL kept in relateUrl. A successful relate sets
 * RESULT_OK and finishes.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.Utils;

/**
 * 成交客户关联他人：关系、姓名、电话和身份证照片
 */
public class RelateActivity extends Activity implements View.OnClickListener, ITextResponseListener {
	/**
	 * Request code for the image picker; onActivityResult matches on it.
	 */
	private static final int PICK_IDCARD = 1;
	private View notificationLayout;
	private TextView notificationTextView, idCardTextView;
	private EditText relationshipEditText, nameEditText, phoneEditText;
	/**
	 * id comes from the intent and is used for both upload and submit; idCardPicId stays null
	 * until an upload succeeds; relateUrl tells the submit's replies apart from others.
	 */
	private String id, idCardPicId, relateUrl;
	private BaseTextResponserHandle btrh;
	/**
	 * When the "anim" extra is true, finish plays the slide-to-right transition.
	 */
	private boolean isAnimFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate);
		// Built with this activity as its listener for onSuccess and onFailure.
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		isAnimFinish = intent.getBooleanExtra("anim", false);
		((TextView) findViewById(R.id.title_textview)).setText("关联客户");
		((TextView) findViewById(R.id.relateForm_textView_identifer)).setText(intent.getStringExtra("name") + "    "
				+ intent.getStringExtra("phone"));
		notificationLayout = findViewById(R.id.relateForm_notification_layout);
		notificationTextView = (TextView) findViewById(R.id.relateForm_notification_textView);
		relationshipEditText = (EditText) findViewById(R.id.relateForm_editText_relationship);
		nameEditText = (EditText) findViewById(R.id.relateForm_editText_name);
		phoneEditText = (EditText) findViewById(R.id.relateForm_editText_phone);
		idCardTextView = (TextView) findViewById(R.id.relateForm_textView_idCard);
		idCardTextView.setOnClickListener(this);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.relateForm_button_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.relateForm_textView_idCard:
			startActivityForResult(new Intent(this, GalleryPickImageActivity.class), PICK_IDCARD);
			break;
		case R.id.relateForm_button_submit:
			// The && chain stops at the first empty field, so only that field gets focus and an
			// error message.
			if (check(relationshipEditText, "关系为空") && check(nameEditText, "姓名为空")
					&& check(phoneEditText, "电话为空")) {
				showNotification("正在提交表单");
				// The returned URL is kept so onSuccess can skip replies to other requests;
				// idCardPicId is still null if no image was uploaded.
				relateUrl = VisitedClient.relateClient(this, btrh, id, relationshipEditText.getText().toString(),
						nameEditText.getText().toString(), phoneEditText.getText().toString(), idCardPicId);
			}
			break;
		}
	}

	private boolean check(EditText editText, String error) {
		if (Utils.isStringEmpty(editText.getText().toString())) {
			editText.requestFocus();
			editText.setError(error);
			return false;
		}
		return true;
	}

	/**
	 * The banner stays visible until a reply or an upload result hides it.
	 */
	private void showNotification(String text) {
		notificationTextView.setText(text);
		notificationLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IDCARD && resultCode == RESULT_OK) {
			showNotification("正在上传图片");
			// The picker returns the chosen file's path in the "path" extra.
			HttpUtil.uploadFile(this, new UploadHandler(), id, HttpUtil.UPLOADFILE_TYPE_PERSONALID,
					data.getStringExtra("path"), HttpUtil.BUSINESS_TYPE_RELATE);
		}
	}

	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Hidden first, so the banner clears on both success and failure.
			notificationLayout.setVisibility(View.GONE);
			// A reply counts only when what is 0 and the text starts like a JSON object; anything
			// else shows the failure toast.
			RepUpMode resp = msg.what == 0 && msg.obj != null && msg.obj.toString().startsWith("{")
					? JSONObject.parseObject(msg.obj.toString(), RepUpMode.class) : null;
			if (resp != null && resp.isOk()) {
				idCardPicId = resp.getData();
				idCardTextView.setText("上传身份证图片成功");
				ApplicationUtils.showToastShort(MyApplication.getInstance(), "上传成功");
			} else {
				ApplicationUtils.showToastShort(MyApplication.getInstance(), "上传失败，请重新提交");
			}
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Replies for other URLs are ignored and leave the banner as it is.
		if (!apiUrl.equals(relateUrl)) {
			return;
		}
		notificationLayout.setVisibility(View.GONE);
		// A blank or non-JSON body becomes null and shows the generic error toast.
		BaseReqMode resp = TextUtils.isEmpty(responseString) || !responseString.startsWith("{") ? null
				: JSONObject.parseObject(responseString, BaseReqMode.class);
		if (resp == null) {
			ApplicationUtils.showToastShortError(this, null);
		} else if (resp.isOk()) {
			ApplicationUtils.showToastShort(this, "关联成功");
			setResult(RESULT_OK);
			finish();
		} else {
			ApplicationUtils.showToastShortError(this, resp.getDetail());
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// The network error toast shows for any failed request, but only a failed relate request
		// hides the banner.
		ApplicationUtils.showToastNetWorkErrorShort();
		if (apiUrl.equals(relateUrl)) {
			notificationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish so the exit animation applies; this covers the back
		// button and a successful submit.
		if (isAnimFinish)
			overridePendingTransition(R.anim.activity_close_enter_to_right, R.anim.activity_close_to_right);
	}
}
