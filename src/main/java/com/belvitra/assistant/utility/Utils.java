package com.belvitra.assistant.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.haowu_assistant.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static void ShowKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideSofeWord(Activity activity) {
		hideKeyBoard(activity);
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/** 空串或只有空白都算空 */
	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isExternalStorageExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		return ApplicationUtils.isNetworkAvailable(context, false);
	}

	/** 顶部铺满的搜索框，由调用者show() */
	public static Dialog showSearchDialog(Activity activity, View view) {
		Dialog dialog = new Dialog(activity, R.style.DefaultDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	public static String getFormatedDateAll(long date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(date));
	}
}
