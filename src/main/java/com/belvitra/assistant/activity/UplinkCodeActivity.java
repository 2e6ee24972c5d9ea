package com.belvitra.assistant.activity;

import android.app.Activity;

public class UplinkCodeActivity extends Activity {
}
