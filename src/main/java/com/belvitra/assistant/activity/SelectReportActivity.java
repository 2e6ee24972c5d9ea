package com.belvitra.assistant.activity;

import android.app.Activity;

public class SelectReportActivity extends Activity {
}
