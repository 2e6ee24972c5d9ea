/*
 * Exercises the refund form reached from the deals list. form() opens it from one client's row,
 * and helpers fill fields, drive the bank and city pickers, feed photos through the gallery or
 * camera path and press submit. The tests then read what StubServer recorded for that client. Pay
 * way decides which parts of the form show and which checks run. Further cases cover a holder name
 * that differs from the client, a form recreated while the camera is out, and a failed load.
 */
package com.belvitra.assistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.activity.DealingActivity;
import com.belvitra.assistant.activity.GalleryPickImageActivity;
import com.belvitra.assistant.activity.RefundFormActivity;
import com.belvitra.assistant.start.AppDriver;
import com.belvitra.assistant.utility.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.example.haowu_assistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

/** Refunds. The app is created once the server is up, so its start-time province fetch reaches it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RefundJobTest {
	/**
	 * Main activity of the logged-in app, set again before each test; form() always starts from
	 * its deal button.
	 */
	private Activity main;

	@Before
	public void start() {
		main = AppDriver.loggedIn();
	}

	@Test
	public void refundFromDealsList() throws IOException {
		RefundFormActivity form = form("马超");
		// form() returns only once the info has loaded, so name with phone, pay way, amount and
		// both numbers can be read at once.
		assertTrue(AppDriver.texts(form).containsAll(Arrays.asList("马超    13800000012", "现金", "20000.00元", "YD2012", "SJ2012")));
		pick(form, R.id.refundForm_bank_start_layout, R.id.bankcard_type_listview, "招商银行");
		// City picking is two taps in one picker, province first and then city. The form keeps the
		// picked city's id on the city view, as the hand-set tag later shows, which is how 320500
		// reaches the refund below.
		pick(form, R.id.refundForm_city_start_layout, R.id.bankcity_listview, "江苏省", "苏州市");
		assertEquals("苏州市", text(form, R.id.refundForm_textView_cityname));
		set(form, R.id.refundForm_textView_bankCardNum, "6222000055556666");
		set(form, R.id.refundForm_textView_cardHolderName, "马超");
		// writePhoto colours each picture by file name, so the two uploads differ and can be told
		// apart byte for byte.
		File card = photo("card"), id = photo("id");
		gallery(form, R.id.refundForm_bank_card_pic_layout, card, R.id.refundForm_card_pic_textView, "上传银行卡图片成功");
		gallery(form, R.id.refundForm_identifer_layout, id, R.id.refundForm_identifer_textView, "上传身份证图片成功");
		// Clears earlier start requests so that the next started activity checked after submit is
		// the one the submit itself caused.
		shadowOf(form).clearNextStartedActivities();
		form.findViewById(R.id.refundForm_button_submit).performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing));

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(DealingActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JSONObject client = StubServer.client("马超"), refund = client.getJSONObject("refund");
		assertEquals("refunded", client.getString("stage")); // out of the deals (stage "dealing")
		assertEquals("招商银行|320500|6222000055556666|马超|20000", refund.getString("bankName") + "|" + refund.getString("cityId")
				+ "|" + refund.getString("bankCardNo") + "|" + refund.getString("name") + "|" + refund.getString("amount"));
		assertArrayEquals(Files.readAllBytes(card.toPath()), uploaded(refund.getString("bankCardPicId")));
		assertArrayEquals(Files.readAllBytes(id.toPath()), uploaded(refund.getString("idCardPicId")));
		// No handwritten statement is sent, because the holder name here matches the client.
		assertNull(refund.get("handWritePicId"));
	}

	@Test
	public void payWayDecidesWhichChecksApply() {
		// pos: no bank part and no checks; a bare refund goes through
		StubServer.client("朱琳").put("canRefund", "1");
		// With the client marked refundable just above, the pos-only form submits with no bank
		// fields at all: bankName stays null and payWay is pos.
		RefundFormActivity pos = form("朱琳");
		assertEquals(View.VISIBLE, pos.findViewById(R.id.refundForm_pos_number_layout).getVisibility());
		assertEquals(View.GONE, pos.findViewById(R.id.refundForm_bankInfo_layout).getVisibility());
		assertEquals("6222000011112222", text(pos, R.id.refundForm_editText_posNum));
		pos.findViewById(R.id.refundForm_button_submit).performClick();
		assertTrue(AppDriver.waitFor(pos::isFinishing));
		assertNull(StubServer.client("朱琳").getJSONObject("refund").get("bankName"));
		assertEquals("pos", StubServer.client("朱琳").getJSONObject("refund").get("payWay"));

		// pos with cash: both parts, and every bank check applies in turn
		RefundFormActivity mixed = form("胡军");
		// Each submitError call presses submit once and reads the error on one field. Filling the
		// fields one by one shows that the checks run in a fixed order and stop at the first empty
		// field.
		assertEquals(View.VISIBLE, mixed.findViewById(R.id.refundForm_pos_number_layout).getVisibility());
		assertEquals(View.VISIBLE, mixed.findViewById(R.id.refundForm_bankInfo_layout).getVisibility());
		assertEquals("开户行为空", submitError(mixed, R.id.refundForm_textView_cardBankName));
		set(mixed, R.id.refundForm_textView_cardBankName, "中国银行");
		assertEquals("开户城市为空", submitError(mixed, R.id.refundForm_textView_cityname));
		set(mixed, R.id.refundForm_textView_cityname, "杭州市");
		assertEquals("银行卡号为空", submitError(mixed, R.id.refundForm_textView_bankCardNum));
		set(mixed, R.id.refundForm_textView_bankCardNum, "6222000077778888");
		assertEquals("账户姓名为空", submitError(mixed, R.id.refundForm_textView_cardHolderName));
		set(mixed, R.id.refundForm_textView_cardHolderName, "胡军");
		// The last check reached is the bank card photo, since no photo is added to this form.
		assertEquals("银行卡图片为空", submitError(mixed, R.id.refundForm_card_pic_textView));

		// cash: the bank part only, with the same checks
		RefundFormActivity cash = form("马超");
		assertEquals(View.GONE, cash.findViewById(R.id.refundForm_pos_number_layout).getVisibility());
		assertEquals(View.VISIBLE, cash.findViewById(R.id.refundForm_bankInfo_layout).getVisibility());
		assertEquals("开户行为空", submitError(cash, R.id.refundForm_textView_cardBankName));
	}

	@Test
	public void holderOtherThanClientNeedsHandwrittenStatement() throws IOException {
		RefundFormActivity form = form("马超");
		set(form, R.id.refundForm_textView_cardBankName, "中国银行");
		set(form, R.id.refundForm_textView_cityname, "北京市");
		// The city id is set as the view's tag by hand, because this form skips the city picker.
		form.findViewById(R.id.refundForm_textView_cityname).setTag("110100");
		set(form, R.id.refundForm_textView_bankCardNum, "6222000099990000");
		set(form, R.id.refundForm_textView_cardHolderName, "马小超");
		gallery(form, R.id.refundForm_bank_card_pic_layout, photo("card"), R.id.refundForm_card_pic_textView, "上传银行卡图片成功");
		gallery(form, R.id.refundForm_identifer_layout, photo("id"), R.id.refundForm_identifer_textView, "上传身份证图片成功");
		// The holder name differs from the client, so even with both photos the statement photo is
		// still demanded, and the refused submit leaves the client in stage dealing.
		assertEquals("手写声明图片为空", submitError(form, R.id.refundForm_statment_textView));
		assertEquals("dealing", StubServer.client("马超").getString("stage"));

		// the statement photographed with the camera
		form.findViewById(R.id.refundForm_statment_layout).performClick();
		// button_a of the photo dialog is the camera choice; button_b, used in gallery(), is the
		// gallery one.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_a).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		// The camera is expected to write to the file the form named in EXTRA_OUTPUT, so the test
		// writes its photo there and then returns RESULT_OK with no data.
		File shot = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePhoto(shot);
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(AppDriver.waitFor(() -> "上传手写声明图片成功".equals(text(form, R.id.refundForm_statment_textView))));
		form.findViewById(R.id.refundForm_button_submit).performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing));
		JSONObject refund = StubServer.client("马超").getJSONObject("refund");
		assertEquals("马小超", refund.getString("name"));
		assertArrayEquals(Files.readAllBytes(shot.toPath()), uploaded(refund.getString("handWritePicId")));
	}

	/** The refund form opened with 退款 on the client's row of the deals list (确认成交 on the main screen). */
	private RefundFormActivity form(String name) {
		main.findViewById(R.id.main_button_confirm_deal).performClick();
		Activity deals = AppDriver.next(main);
		ListView list = ((PullToRefreshListViewPinned) deals.findViewById(R.id.dealing_listview)).getRefreshableView();
		View[] row = new View[1];
		// The list fills asynchronously. The one-slot array lets the lambda hand the found row out
		// to the code below.
		assertTrue(AppDriver.waitFor(() -> (row[0] = row(list, name)) != null));
		row[0].findViewById(R.id.confirmDealing_button_undeal).performClick();
		// The deals screen starts the form for a result, so the form is built from that request
		// intent.
		RefundFormActivity form = AppDriver.open(shadowOf(deals).getNextStartedActivityForResult().intent);
		// A non-empty payment field marks the info load as finished, so callers can read every
		// field.
		assertTrue(AppDriver.waitFor(() -> !text(form, R.id.refundForm_editText_payment).isEmpty()));
		return form;
	}

	/**
	 * Looks only at rows currently laid out as children and skips those whose name view is not
	 * shown. Returns null when no visible row has the name, which waitFor treats as not yet.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.confirmDealing_textView_name);
			if (shown.isShown() && name.equals(shown.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the row, then the given rows of the picker it opens, and hands the picker's result back. */
	private static void pick(Activity form, int row, int listId, String... rows) {
		form.findViewById(row).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity picker = AppDriver.open(request);
		ListView list = (ListView) picker.findViewById(listId);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		for (String text : rows) {
			int i = 0;
			// Builds each item view from the adapter until its text matches. Each text is looked
			// up in the list as it stands after the previous tap, which lets one list serve
			// province and then city.
			while (!text.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
				i++;
			}
			list.performItemClick(null, i, i);
		}
		// The last tap must have finished the picker. Its result code and intent are then fed back
		// to the form as the answer to the original request.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks the file through the gallery choice of the photo dialog and waits for its upload. */
	private static void gallery(Activity form, int row, File file, int status, String done) {
		form.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_b).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(GalleryPickImageActivity.class.getName(), request.getComponent().getClassName());
		// The gallery answer carries the file's path in the "path" extra; no gallery activity
		// actually runs.
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
		assertTrue(AppDriver.waitFor(() -> done.equals(text(form, status))));
	}

	private static String submitError(Activity form, int field) {
		form.findViewById(R.id.refundForm_button_submit).performClick();
		// Gives the submit handler 300 ms before the error is read; null means the field has no
		// error.
		AppDriver.settle(300);
		CharSequence error = ((TextView) form.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	private static void set(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the bytes StubServer keeps under an uploaded file id, so uploads can be compared with
	 * the files on disk.
	 */
	private static byte[] uploaded(String fileId) {
		return (byte[]) StubServer.state().getJSONObject("files").getJSONObject(fileId).get("bytes");
	}

	private static File photo(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		writePhoto(file);
		return file;
	}

	private static void writePhoto(File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		// OR-ing in 0xff000000 forces full alpha. The colour taken from the name's hash gives
		// "card", "id" and the camera file different pictures.
		bitmap.eraseColor(file.getName().hashCode() | 0xff000000);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void statementPhotoTakenWhileFormIsRecreatedIsUploaded() throws IOException {
		RefundFormActivity form = form("马超");
		form.findViewById(R.id.refundForm_statment_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_a).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		writePhoto(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Bundle saved = new Bundle();
		// Saves state while the camera is out, then builds a new form from the same intent and
		// bundle. The result goes to the new instance, so the upload only happens if the output
		// path came through the saved state.
		new Instrumentation().callActivityOnSaveInstanceState(form, saved);
		RefundFormActivity again = Robolectric.buildActivity(RefundFormActivity.class, form.getIntent()).setup(saved).get();
		shadowOf(again).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(AppDriver.waitFor(() -> "上传手写声明图片成功".equals(text(again, R.id.refundForm_statment_textView))));
		assertTrue(AppDriver.waitFor(() -> "20000.00元".equals(text(again, R.id.refundForm_editText_refundAmount))));
	}

	@Test
	public void failedInfoOffersReloadAndEmptySubmitAnswerFreesTheForm() {
		String host = HttpUtil.REMOTE_HOST;
		// Port 1 on the local host makes the info request fail. The host is put back in finally as
		// soon as the failure shows, so the reload below reaches the server.
		HttpUtil.REMOTE_HOST = "http://127.0.0.1:1";
		RefundFormActivity form;
		try {
			form = AppDriver.open(new Intent(main, RefundFormActivity.class).putExtra("id", "2013").putExtra("name", "朱琳"));
			assertTrue(AppDriver.waitFor(() -> "点击重新加载".equals(text(form, R.id.refundForm_notification_textView))));
		} finally {
			HttpUtil.REMOTE_HOST = host;
		}
		View overlay = form.findViewById(R.id.refundForm_notification_layout);
		assertTrue(overlay.isShown());
		overlay.performClick();
		assertTrue(AppDriver.waitFor(() -> "pos".equals(text(form, R.id.refundForm_editText_payment))));

		form.findViewById(R.id.refundForm_button_submit).performClick();
		// Submit shows the overlay while the request is out.
		assertTrue(overlay.isShown());
		// Calls onSuccess by hand with the form's own refund URL and an empty body. The overlay
		// must go away, and the form stays open until back is pressed.
		form.onSuccess(ReflectionHelpers.getField(form, "refundActionUrl"), 200, "");
		assertFalse(overlay.isShown());
		int toasts = ShadowToast.shownToastCount();
		form.onBackPressed();
		assertTrue(form.isFinishing());
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the server's own answer
	}
}
