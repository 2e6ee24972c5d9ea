/*
 * Sets up process-wide state when the app starts and exposes it through a static instance.
 * onCreate picks the server address from the debug preference, installs the crash handler only
 * outside debug mode, starts the call-recording service, starts a background handler thread,
 * creates the database helper and asks for the province list. Callers then reach the database
 * helper and the background handler through getInstance.
 */
package com.belvitra.assistant.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.frontia.FrontiaApplication;
import com.belvitra.assistant.db.OnlineDataBase2Help;
import com.belvitra.assistant.service.RecordCallService;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.CrashHandler;
import com.belvitra.assistant.utility.DefaultDataHttpClient;
import com.belvitra.assistant.utility.HttpUtil;

public class MyApplication extends FrontiaApplication {
	/**
	 * Returns null until onCreate has reached the assignment below.
	 */
	private static MyApplication myApplication; // 单例
	public static boolean hasUpdateFlag = false;// 有新版本标志
	// 没有UI线程的HandlerThread，用处于不需要UI处理的事件处理，比如下载，保存
	private HandlerThread notUIHandlerThread;
	private Handler notUiHandler;
	// 数据库
	private OnlineDataBase2Help ondbBaseHelp;

	public static MyApplication getInstance() {
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the service start and the other steps below, so any of them that call
		// getInstance get this object.
		myApplication = this;
		// 是否为 debug状态.
		if (AppPref.getDeBugState(this)) {// debug状态
			// REMOTE_HOST is a static shared with request code; in debug mode the stored custom
			// address replaces the fixed host, and the crash handler is not installed.
			HttpUtil.REMOTE_HOST = AppPref.getCustomeIP(this);
		} else {// 非 debug状态
			HttpUtil.REMOTE_HOST = "http://service.assistant.example:85";

			// 初始化异常捕获异常
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}

		// 开启记录挂断消息监听
		Intent intent = new Intent(MyApplication.this, RecordCallService.class);
		startService(intent);
		//开启不影响gui线程线程
		notUIHandlerThread = new HandlerThread("NotMainThread");
		notUIHandlerThread.start();
		// Work posted here runs on the background thread's looper, off the main thread, one
		// message at a time in posting order.
		notUiHandler = new Handler(notUIHandlerThread.getLooper());
		
		ondbBaseHelp = new OnlineDataBase2Help(this);
		
		//获取省列表
		DefaultDataHttpClient.getProvinceToSave(this);
	}

	public OnlineDataBase2Help getDBBaseHelp() {
		return ondbBaseHelp;
	}

	public Handler getNotUiHandler() {
		// Rebuilds the thread, the handler or both if either is still null, for example when this
		// is called before onCreate.
		if(notUiHandler==null){
			if(notUIHandlerThread==null){
				notUIHandlerThread = new HandlerThread("NotMainThread");
				notUIHandlerThread.start();
			}
			notUiHandler = new Handler(notUIHandlerThread.getLooper());
		}
		return notUiHandler;
	}
}
