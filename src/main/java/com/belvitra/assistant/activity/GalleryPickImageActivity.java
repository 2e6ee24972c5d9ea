package com.belvitra.assistant.activity;

import android.app.Activity;

public class GalleryPickImageActivity extends Activity {
}
