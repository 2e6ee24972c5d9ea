/*
 * Runs the splash screen. It sends the forced-update request, keeping the returned URL so that
 * `onSuccess` can recognise the answer, and starts a 1000 ms timer on the background view. Three
 * flags link the two paths. The timer sets `isDelayOver`, and the response callbacks set
 * `isForceAnswered`. Whichever of the two finishes second calls `gotoMainView`, unless the answer
 * set `isForceFinish`. In that case `forceDoUpdate` hands control to the update agent and its
 * dialogs, and the screen never navigates by itself.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ForceUpdateObj;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.widget.DialogManager;
import com.belvitra.assistant.widget.IDialogClickCallback;
import com.belvitra.assistant.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.DecimalFormat;

/**
 * Splash screen. It asks the server whether a forced update is required, then opens the main or
 * login screen after 1000 ms, or when the answer comes if that is later, unless a forced update was
 * flagged.
 */
public class WelcomeActivity extends Activity implements ITextResponseListener
{

	/**
	 * Passed to `VisitedClient` so that the server response comes back to this activity's
	 * `onSuccess` or `onFailure`.
	 */
	private BaseTextResponserHandle btrh;
	/**
	 * Key returned by `VisitedClient.forceUpdate`. `onSuccess` compares `apiUrl` with it before it
	 * treats a body as the update answer.
	 */
	private String forceUrl = null;// 强制更新URL
	private boolean isForceFinish = false;
	private boolean isForceAnswered = false;// 强制更新接口已返回
	private boolean isDelayOver = false;// 1秒已到，等待强制更新结果
	/**
	 * Target size text from the update response. `sizeDouble` holds the same size in MB, rounded
	 * to two decimals, and is shown by the download progress dialog.
	 */
	private String size = "0d";
	private double sizeDouble = 0d;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);

		btrh = new BaseTextResponserHandle(this);

		final View bgView = findViewById(R.id.bg_view);
		// Sent before the network check, so the request goes out in both branches below.
		forceUpdate();
		if (ApplicationUtils.isNetworkAvailable(this, true))
		{
			MyLog.d("test", "有网络");
			bgView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					MyLog.d("test", "线程1");
					// isForceFinish is set only in onSuccess. Navigation waits for the answer: if it
					// has not come yet, onSuccess or onFailure navigates when it comes.
					isDelayOver = true;
					if (!isForceFinish && isForceAnswered)
					{
						gotoMainView();
						MyLog.d("test", "检查完成1");
					}
					else
					{
						MyLog.d("test", "szdfdsfaefew");
					}
				}
			}, 1000);
		}
		else
		{
			MyLog.d("test", "没网络");
			// Offline branch. It navigates without waiting. `isDelayOver` stays false here, so a
			// late `onSuccess` or `onFailure` cannot navigate a second time.
			bgView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					MyLog.d("test", "线程2");
					gotoMainView();
					MyLog.d("test", "检查完成2");
				}
			}, 1000);
		}
	}

	/**
	 * 
	 * @Title: gotoMainView
	 * @Description: 跳转到MainActivity或登录界面
	 */
	public void gotoMainView()
	{
		// 已登录进入主界面，否则进入登录界面
		if (AppPref.getAssistantId(this) != null)
		{// 有id
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the splash screen from the back stack, so Back from the next
			// screen does not return here.
			finish();
		}
		else
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString)
	{
		MyLog.d("test成功");
		// Only a body shaped like a JSON object is parsed. Any other body shows a toast, but it
		// still counts as answered below, so navigation goes on.
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}"))
		{
			if (apiUrl.equals(forceUrl))
			{
				MyLog.d("test强制更新请求结束成功");
				ForceUpdateObj forceUpdateObj = JSONObject.parseObject(responseString, ForceUpdateObj.class);

				ForceUpdateObj.ForceUpdateData forceUpdateData = forceUpdateObj.getData();
				if (forceUpdateObj.isOk())
				{
					if (forceUpdateData != null)
					{
						String isforce = forceUpdateData.getIsforce();
						MyLog.d("test强制更新返回结果" + forceUpdateData.toString());
						// Only "Y", in any case, blocks navigation. "N", missing data or a not-ok
						// status leave `isForceFinish` false.
						if ("Y".equalsIgnoreCase(isforce))
						{
							isForceFinish = true;// 不进入登录
							forceDoUpdate();// 执行强制更新
						}
					}
				}
			}
		}
		else
		{
			ApplicationUtils.showToastShortError(this, "获取数据失败");
		}
		// Set after the update flag has been decided, so that the check below sees `isForceFinish`
		// for this answer.
		isForceAnswered = true;
		if (isDelayOver && !isForceFinish)
		{
			gotoMainView();
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString)
	{
		MyLog.d("test", "强制更新请求结束失败");
		ApplicationUtils.showToastNetWorkErrorShort();
		isForceAnswered = true;
		if (isDelayOver && !isForceFinish)
		{
			gotoMainView();
		}
	}

	// 调用强制更新接口
	private void forceUpdate()
	{
		MyLog.d("test", "强制更新请求接口方法");
		// Sends the app identifier, the current `versionCode` as a string and the platform. The
		// URL is kept for matching in `onSuccess`.
		forceUrl = VisitedClient.forceUpdate(this, btrh, "projectAssistant",
				ApplicationUtils.getVersionCode(this) + "", "android");
	}

	// 强制更新
	private void forceDoUpdate()
	{
		MyLog.d("test", "友盟强制更新方法");

		// The agent's own popup is turned off, so the dialogs built in the listener below are the
		// only prompts the user sees.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.update(this);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse response)
			{
				MyLog.d("test", "强制更新" + updateStatus + "是否=0///1");

				switch (updateStatus)
				{
					case 0:
						// 有更新
						MyLog.d("test", "友盟更新yes");
						// 获取文件大小

						size = response.target_size;

						try
						{
							// Worked example: a `target_size` of "5242880" bytes gives 5242880 /
							// 1024 / 1024 = 5.0. That is formatted as "5.00" and parsed back to
							// 5.0. Text that is not a number leaves 0.
							sizeDouble = Double.parseDouble(size) / 1024 / 1024;
							DecimalFormat df = new DecimalFormat("#####0.00");
							sizeDouble = Double.parseDouble(df.format(sizeDouble));
						}
						catch (NumberFormatException e)
						{
							sizeDouble = 0d;
						}
						// Navigation is already blocked at this point, so this dialog offers only
						// two ways on: start the download, or close the splash screen.
						Dialog forceUpdateDialog = DialogManager.showCustomDialog(WelcomeActivity.this, "新版本更新", "抱歉,您必须升级才能正常使用应用",
								"继续更新", "退出应用", new IDialogClickCallback()
								{
									@Override
									public void onPositiveClick(Dialog dialog)
									{
										UmengUpdateAgent.startDownload(
												WelcomeActivity.this, response);
										dialog.dismiss();
									}

									@Override
									public void onNegativeClick(Dialog dialog)
									{
										dialog.dismiss();
										WelcomeActivity.this.finish();
									}
								});
						// Not cancelable, so Back or a tap outside cannot dismiss the dialog
						// without a choice.
						forceUpdateDialog.setCancelable(false);
						break;
					case 1:
						// 没有更新
						MyLog.d("test", "没有更新");
						break;
					case 2:
						// 有更新但是非wifi环境
						MyLog.d("test", "友盟更新NoneWifi");

						// Same choice as case 0, but the positive button first registers a
						// download listener, so that progress is shown while the download runs.
						// The negative button only dismisses, which leaves the user on this
						// screen.
						Dialog noneWifiDialog = DialogManager.showCustomDialog(WelcomeActivity.this, "提示", "您的当前网络为运营商流量,下载更新可能耗费较多",
								"继续更新", "退出应用", new IDialogClickCallback()
								{

									@Override
									public void onPositiveClick(final Dialog dialog)
									{
										UmengUpdateAgent
												.setDownloadListener(new UmengDownloadListener()
												{
													
													// Created when the anonymous listener is built, that
													// is, at the click. The progress dialog therefore
													// appears before the download starts. Its maximum is
													// 100 and it shows `sizeDouble`.
													ProgressDialog.Builder builder = DialogManager
															.showProgressDialog(
																	WelcomeActivity.this,
																	"下载",
																	"取消下载",
																	null,
																	100,
																	sizeDouble,
																	new IDialogClickCallback()
																	{

																		@Override
																		public void onPositiveClick(
																				Dialog dialog)
																		{
																			dialog.dismiss();
																		}

																		@Override
																		public void onNegativeClick(
																				Dialog dialog)
																		{
																			dialog.dismiss();
																		}
																	});

													@Override
													public void OnDownloadStart()
													{
													}

													@Override
													public void OnDownloadUpdate(
															final int progress)
													{
														Log.e("progress====>", progress + "");
														// 更新UI
														builder.setProgress(progress);

													}

													@Override
													public void OnDownloadEnd(int result, String file)
													{
														// Forces the bar to 100 when the download ends,
														// whatever value `result` has.
														builder.setProgress(100);
													}

												});
										UmengUpdateAgent.startDownload(
												WelcomeActivity.this, response);
										dialog.dismiss();
									}

									@Override
									public void onNegativeClick(Dialog dialog)
									{
										dialog.dismiss();
									}
								});
						noneWifiDialog.setCancelable(false);
						break;
					case 3:
						// 超时
						MyLog.d("test", "友盟更新timeout");
						break;
					default:
						break;
				}

			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics session tracking. `onResume` and `onPause` must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
