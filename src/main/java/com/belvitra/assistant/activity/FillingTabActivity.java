package com.belvitra.assistant.activity;

import android.support.v4.app.FragmentActivity;

public class FillingTabActivity extends FragmentActivity {
	public void setTabNum(int tab, String num) {
	}

	public void refreshCenterFregment() {
	}
}
