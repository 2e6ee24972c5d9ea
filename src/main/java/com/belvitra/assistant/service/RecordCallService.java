package com.belvitra.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RecordCallService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
