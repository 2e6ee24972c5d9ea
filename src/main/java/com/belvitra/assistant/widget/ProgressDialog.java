package com.belvitra.assistant.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 下载进度对话框
 */
public class ProgressDialog {

	public static class Builder {
		private final ProgressBar bar;
		private final TextView text;
		private final double sizeMb;
		private final Dialog dialog;
		private final IDialogClickCallback callback;

		public Builder(Context context, String title, String negativeText, String message, int max,
				double sizeMb, final IDialogClickCallback callback) {
			this.sizeMb = sizeMb;
			this.callback = callback;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(40, 20, 40, 20);
			bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			bar.setMax(max);
			text = new TextView(context);
			layout.addView(bar);
			layout.addView(text);
			dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(layout)
					.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							callback.onNegativeClick((Dialog) d);
						}
					}).create();
			dialog.setCancelable(false);
			setProgress(0);
		}

		public Builder show() {
			dialog.show();
			return this;
		}

		public void setProgress(int progress) {
			bar.setProgress(progress);
			text.setText(String.format(Locale.CHINA, "%.2fMB / %.2fMB", sizeMb * progress / bar.getMax(), sizeMb));
			if (progress >= bar.getMax() && dialog.isShowing()) {
				callback.onPositiveClick(dialog);
			}
		}
	}
}
