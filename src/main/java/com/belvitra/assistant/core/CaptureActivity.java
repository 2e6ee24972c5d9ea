/*
 * Scans a QR code from a photo. On a fresh start, onCreate reserves a file path and launches the
 * camera to write there. onActivityResult decodes that file and shows the decoded text or a retry
 * message. picPath links the two steps and is saved in the instance state, because the activity
 * can be recreated while the camera is in front. A cancelled capture closes the screen.
 */
package com.belvitra.assistant.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;

/**
 * 扫一扫：拍照后识别照片中的二维码并显示其内容
 */
public class CaptureActivity extends Activity implements OnClickListener {
	private static final int INTENT_TAKEPIC = 1;
	private String picPath;
	private TextView resultTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.title_textview)).setText("扫一扫");
		findViewById(R.id.back_button).setOnClickListener(this);
		resultTextView = (TextView) findViewById(R.id.capture_result_text);
		// When the activity is recreated, only the path is restored and the camera is not launched
		// again, so the pending result still decodes the same file.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "photo/scan");
		dir.mkdirs();
		// The timestamp in the name gives each scan its own file.
		File file = new File(dir, "SCAN_" + System.currentTimeMillis() + ".jpg");
		picPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, INTENT_TAKEPIC);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String text = decode(picPath);
		resultTextView.setText(text == null ? "未识别到二维码，请重新扫描" : text);
	}

	// 照片缩到约1000像素内再识别，无码或读不到照片时返回null
	private static String decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Example: a 4000×3000 photo gives 4000/1000 = 4 and decodes at about 1000×750, while a
		// longest side of 1999 gives 1, full size. If the bounds pass cannot read the file, both
		// sizes are -1, the value clamps to 1, and the second decode returns null.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1000);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Copies the pixels out as ARGB ints in row order with stride w, the layout
		// RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (Exception e) {
			// Any decode failure, including finding no code, becomes null.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
