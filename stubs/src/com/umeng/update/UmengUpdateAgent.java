// Stand-in for the Umeng update SDK (not served): answers update checks on the main looper, with no update unless a test set an answer.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int DOWNLOAD_FAIL = 0;

	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;
	private static boolean checkConfig = true, autoPopup = true, onlyWifi = true;
	private static int answerStatus = 1;
	private static UpdateResponse answerResponse;

	/** Tests only: the status and response the next checks answer; (1, null) is the default. */
	public static void setAnswer(int status, UpdateResponse response) {
		answerStatus = status;
		answerResponse = response;
	}

	/** Tests only: back to the default answer, no listeners and default flags. */
	public static void reset() {
		setAnswer(1, null);
		updateListener = null;
		downloadListener = null;
		setDefault();
	}

	public static void setDefault() {
		checkConfig = true;
		autoPopup = true;
		onlyWifi = true;
	}

	public static void setUpdateCheckConfig(boolean check) {
		checkConfig = check;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateOnlyWifi(boolean wifi) {
		onlyWifi = wifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void update(Context context) {
		answer();
	}

	public static void forceUpdate(Context context) {
		answer();
	}

	private static void answer() {
		final int status = answerStatus;
		final UpdateResponse response = answerResponse;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage((response.version == null ? "" : "最新版本：" + response.version + "\n")
						+ (response.updateLog == null ? "" : response.updateLog))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(context, response);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** Reports progress to the download listener; nothing is downloaded, so it ends with DOWNLOAD_FAIL and no file. */
	public static void startDownload(Context context, UpdateResponse response) {
		final UmengDownloadListener listener = downloadListener;
		if (listener == null) {
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		for (int i = 0; i <= 11; i++) {
			final int step = i;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (step == 0) {
						listener.OnDownloadStart();
					} else if (step <= 10) {
						listener.OnDownloadUpdate(step * 10);
					} else {
						listener.OnDownloadEnd(DOWNLOAD_FAIL, null);
					}
				}
			});
		}
	}
}
