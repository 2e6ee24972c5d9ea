/*
 * Shows a centred loading dialog with a spinning ProgressWheel and a message, using a layout
 * inflated once in the constructor. The window dims what lies behind only lightly and stays fully
 * opaque. setLoadText changes the message in that same view while the dialog exists.
 */
package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.haowu_assistant.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private TextView loadtext;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		loadtext.setText(msg);
		ProgressWheel progressWheel = (ProgressWheel) layout.findViewById(R.id.progressBarFour);
		setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.1f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		progressWheel.spin();
		progressWheel.setVisibility(View.VISIBLE);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);
	}

}
