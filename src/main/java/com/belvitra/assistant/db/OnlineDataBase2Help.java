package com.belvitra.assistant.db;

import android.content.Context;

public class OnlineDataBase2Help {
	public OnlineDataBase2Help(Context context) {
	}
}
