/*
 * Lists the projects returned by `VisitedClient.getProject` as inflated rows and marks the one
 * that matches the stored project id. The user can pick a different row and then press the change
 * button. The current choice lives in `currentView`, `currentName` and `currentProjectId`.
 * Pressing the button shows an undo popup. After 1000 ms `handler` dismisses it, and the dismiss
 * listener saves the choice to `AppPref`, sets `RESULT_OK` and finishes. Tapping undo first clears
 * `isChange`, so the dismissal then saves nothing. `initPopupWin` runs in `initView`, before the
 * button can be pressed, because `showPopupWin` uses `mUndoPopup`.
 */
package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ChangeProjectMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;

import java.util.ArrayList;

/**
 * 切换项目
 */

public class activity_change_project extends Activity implements ITextResponseListener
{

	private BaseTextResponserHandle btrh;
	private ProgressBar progressBar_load;
	private TextView fail_text;
	private LinearLayout projectView;
	private LayoutInflater inflater;
	private ScrollView scroll;
	private ImageButton back_button;
	private Button change_project_button;
	private ImageView mUndoButton;
	PopupWindow mUndoPopup;
	/**
	 * Set back to true on every button press. Only the undo tap sets it false.
	 */
	private boolean isChange = true;// 弹出提示关闭时是否保存所选项目

	private String setProjectUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_project);

		initView();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化布局
	 */
	public void initView()
	{
		progressBar_load = (ProgressBar) findViewById(R.id.progressBar_load);
		progressBar_load.setVisibility(View.VISIBLE);
		fail_text = (TextView) findViewById(R.id.fail_text);
		scroll = (ScrollView) findViewById(R.id.scroll);
		projectView = (LinearLayout) findViewById(R.id.projectView);
		btrh = new BaseTextResponserHandle(this);
		inflater = LayoutInflater.from(this);
		TextView title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("关联项目");
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		change_project_button = (Button) findViewById(R.id.change_project_button);
		change_project_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isChange = true;
				showPopupWin();
				
			}
		});
		// 获取项目
		VisitedClient.getProject(activity_change_project.this, btrh);
		initPopupWin();
	}

	private View currentView;
	private TextView item_name;
	private TextView item_status;
	private String currentName;// 当前关联的项目名称
	private String currentProjectId;// 当前关联的项目id

	/**
	 * 
	 * @Title: getView
	 * @Description: 显示项目列表
	 * @param list 项目列表
	 */
	public void getView(ArrayList<ChangeProjectMode.ChangeProjectObj> list)
	{
		// One row per project. If no project matches the stored id, no row is marked and
		// `currentView` stays null until the user clicks a row.
		for (final ChangeProjectMode.ChangeProjectObj project : list)
		{
			MyLog.d("test", "对象" + project.toString());
			final View tView = inflater.inflate(R.layout.item_project, null);
			TextView item_status = (TextView) tView.findViewById(R.id.item_status);
			TextView item_name = (TextView) tView.findViewById(R.id.item_name);
			final ImageView item_img = (ImageView) tView.findViewById(R.id.item_img);
			item_img.setVisibility(View.GONE);
			if (AppPref.getProjectId(this).equals(project.getProjectId()))
			{
				item_img.setVisibility(View.VISIBLE);
				currentView = tView;
				this.currentName = project.getProjectName();
				this.currentProjectId = project.getProjectId();
			}
			View item_lin = tView.findViewById(R.id.item_lin);
			item_lin.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The check images are compared by reference, so clicking the item that is
					// already selected does nothing. With no item selected yet any click selects.
					if(currentView == null || item_img != currentView.findViewById(R.id.item_img)){
						item_img.setVisibility(View.VISIBLE);
						if (currentView != null) currentView.findViewById(R.id.item_img).setVisibility(View.GONE);
						currentView = tView;
						currentName = project.getProjectName();
						currentProjectId = project.getProjectId();
						// The confirm button is enabled only when the picked id differs from the
						// stored one. Picking the stored project again disables it.
						if(currentProjectId.equals(AppPref.getProjectId(activity_change_project.this))){
							change_project_button.setEnabled(false);
						}
						else{
							change_project_button.setEnabled(true);
						}
					}
				}
			});
			item_status.setText(project.getProjectStatus() + ": ");
			item_name.setText(project.getProjectName());

			projectView.addView(tView);
			scroll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString)
	{
		// The list area is shown before the body is parsed. A bad body therefore leaves an empty
		// list with a toast instead of the failure text.
		fail_text.setVisibility(View.GONE);
		progressBar_load.setVisibility(View.GONE);
		scroll.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}"))
		{
			ChangeProjectMode obj = JSONObject.parseObject(responseString, ChangeProjectMode.class);
			if (obj != null)
			{
				if (obj.isOk())
				{
					ArrayList<ChangeProjectMode.ChangeProjectObj> projectList = obj.getData();
					// A null or empty list adds no rows.
					if (projectList != null && projectList.size() > 0)
					{
						getView(projectList);
					}
				}
				else
				{
					ApplicationUtils.showToastShortError(this, obj.getDetail());
				}
			}
			else
			{
				ApplicationUtils.showToastShortError(this, null);
			}
		}
		else
		{
			ApplicationUtils.showToastShortError(this, "数据错误");
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString)
	{
		ApplicationUtils.showToastNetWorkErrorShort();
		// Hides the list and shows the failure text. Nothing retries the request.
		fail_text.setVisibility(View.VISIBLE);
		progressBar_load.setVisibility(View.GONE);
		scroll.setVisibility(View.GONE);

	}

	/**
	 * Pixels per dp. It converts the popup sizes below from dp to pixels.
	 */
	private float mDensity;

	private void initPopupWin()
	{
		// 初始化弹出提示
		View popupView = inflater.inflate(R.layout.undo_popup, null);
		mUndoButton = (ImageView) popupView.findViewById(R.id.undo);
		mUndoButton.setOnClickListener(new UndoHandler());
		mDensity = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		mUndoPopup = new PopupWindow(popupView);
		mUndoPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				// A dismissal by the timer saves the choice. After an undo tap `isChange` is
				// false, so dismissal just leaves the screen open.
				if(isChange){
					activity_change_project.this.setResult(Activity.RESULT_OK);
					AppPref.saveProjectId(activity_change_project.this, currentProjectId);
					AppPref.saveHouseName(activity_change_project.this, currentName);
					// 切换项目
					AppPref.saveIsChange(true);
					finish();
				}
			}
		});
		mUndoPopup.setAnimationStyle(R.style.fade_animation);
		// Worked example: 1080 px wide at density 3.0 is 360 dp. That is not below 350 but is
		// below 500, so the width is 330 dp = 990 px. The height is 56 dp = 168 px.
		int widthDp = (int) (MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels / mDensity);
		if (widthDp < 300)
		{
			mUndoPopup.setWidth((int) (280f * mDensity));
		}
		else if (widthDp < 350)
		{
			mUndoPopup.setWidth((int) (300f * mDensity));
		}
		else if (widthDp < 500)
		{
			mUndoPopup.setWidth((int) (330f * mDensity));
		}
		else
		{
			mUndoPopup.setWidth((int) (450f * mDensity));
		}
		mUndoPopup.setHeight((int) (56f * mDensity));
	}

	/**
	 * Any message dismisses the popup. The `what` value 1 sent by `showPopupWin` is not checked.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 到时关闭弹出提示
			if (mUndoPopup != null && mUndoPopup.isShowing())
			{
				mUndoPopup.dismiss();
			}
		}
	};

	private void showPopupWin()
	{
		// Shown centred at the bottom, raised 25 dp above the bottom edge of the window.
		mUndoPopup.showAtLocation(projectView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (25f * mDensity));
		if (mUndoPopup.isShowing())
		{
			// The auto-dismiss is scheduled only if the popup actually opened.
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	private class UndoHandler implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			isChange = false;
			if (mUndoPopup != null && mUndoPopup.isShowing())
			{
				// Cancels the pending auto-dismiss so that it cannot fire later. The dismiss
				// listener then runs with `isChange` false and saves nothing.
				handler.removeCallbacksAndMessages(null);
				mUndoPopup.dismiss();
			}
		}
	}
}
