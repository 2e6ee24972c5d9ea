package com.belvitra.assistant.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belvitra.assistant.constant.BroadcastAction;
import com.belvitra.assistant.utility.MyLog;

import java.io.File;

/**
 * 通话录音：收到Start_Record广播后，电话接通时开始录音，挂断时停止
 */
public class RecordCallService extends Service {
	private static final String TAG = "RecordCallService";
	private TelephonyManager telephonyManager;
	private MediaRecorder recorder;
	private String fileName;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopRecord();
			fileName = intent.getStringExtra("file_name");
		}
	};

	private final PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				startRecord();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				stopRecord();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(BroadcastAction.Start_Record.toString()));
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void startRecord() {
		if (fileName == null || recorder != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "record");
		dir.mkdirs();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(dir, fileName + ".3gp").getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			MyLog.d(TAG, "录音失败:" + e);
			recorder.release();
			recorder = null;
		}
	}

	// 结束录音（若在录），并清除文件名
	private void stopRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				MyLog.d(TAG, "停止录音失败:" + e);
			}
			recorder.release();
			recorder = null;
		}
		fileName = null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		stopRecord();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
