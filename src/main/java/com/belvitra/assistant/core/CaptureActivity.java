package com.belvitra.assistant.core;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
