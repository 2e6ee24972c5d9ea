/*
 * Tests the scan screen opened from main, which asks the camera for a photo. answerCamera stands
 * in for the camera by writing a JPEG to the requested output file and returning the given result
 * code, and result() reads the text the screen shows afterwards.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.belvitra.assistant.start.AppDriver;
import com.example.haowu_assistant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
	@Test
	public void scanFromMainShowsQrText() throws Exception {
		Activity main = AppDriver.loggedIn();
		main.findViewById(R.id.main_button_scan).performClick();
		Activity scan = AppDriver.next(main);
		// Encodes a 300×300 QR matrix and draws it in black on a 400×400 white image with a
		// 50-pixel margin on each side, leaving empty space around the code.
		BitMatrix m = new QRCodeWriter().encode("https://service.example/visit?code=4817", BarcodeFormat.QR_CODE, 300, 300);
		Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				if (m.get(x, y)) photo.setPixel(x + 50, y + 50, Color.BLACK);
		answerCamera(scan, photo, Activity.RESULT_OK);
		assertEquals("https://service.example/visit?code=4817", result(scan));
	}

	@Test
	public void photoWithoutCodeSaysSoAndCancelCloses() throws Exception {
		Activity main = AppDriver.loggedIn();
		main.findViewById(R.id.main_button_scan).performClick();
		Activity scan = AppDriver.next(main);
		// A flat grey image holds no code, so the screen shows its not-found message instead of a
		// result.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		answerCamera(scan, photo, Activity.RESULT_OK);
		assertEquals("未识别到二维码，请重新扫描", result(scan));

		main.findViewById(R.id.main_button_scan).performClick();
		Activity cancelled = AppDriver.next(main);
		// A cancelled camera gives no photo, and the scan screen must close itself.
		answerCamera(cancelled, null, Activity.RESULT_CANCELED);
		assertTrue(cancelled.isFinishing());
	}

	private static void answerCamera(Activity scan, Bitmap photo, int resultCode) throws Exception {
		IntentForResult req = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
		// A null photo means nothing is written, as for a cancel. The result never carries data,
		// because the photo travels only through the output file.
		if (photo != null) {
			Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream os = new FileOutputStream(out.getPath())) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
		}
		shadowOf(scan).receiveResult(req.intent, resultCode, null);
	}

	private static String result(Activity scan) {
		return ((TextView) scan.findViewById(R.id.capture_result_text)).getText().toString();
	}
}
