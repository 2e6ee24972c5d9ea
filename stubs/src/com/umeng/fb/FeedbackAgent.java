// Stand-in for the Umeng feedback SDK (not served): it says the feedback service is not available.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		new AlertDialog.Builder(context).setTitle("意见反馈").setMessage("此处无法使用意见反馈服务")
				.setPositiveButton("确定", null).show();
	}
}
