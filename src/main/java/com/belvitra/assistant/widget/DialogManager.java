package com.belvitra.assistant.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 各种对话框，返回时都已显示
 */
public class DialogManager {

	public static LoadingDialog showLoadingDialog(Context context, String msg) {
		LoadingDialog dialog = new LoadingDialog(context, msg);
		dialog.show();
		return dialog;
	}

	public static Dialog showCustomDialog(Context context, String title, String message, String positiveText,
			String negativeText, final IDialogClickCallback callback) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onPositiveClick((Dialog) dialog);
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onNegativeClick((Dialog) dialog);
					}
				}).create();
		dialog.show();
		return dialog;
	}

	public static ProgressDialog.Builder showProgressDialog(Context context, String title, String negativeText,
			String message, int max, double sizeMb, IDialogClickCallback callback) {
		return new ProgressDialog.Builder(context, title, negativeText, message, max, sizeMb, callback).show();
	}
}
