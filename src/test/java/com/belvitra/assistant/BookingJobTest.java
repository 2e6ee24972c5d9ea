package com.belvitra.assistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.activity.BookingFormActivity;
import com.belvitra.assistant.activity.BookingTabActivity;
import com.belvitra.assistant.activity.GalleryPickImageActivity;
import com.belvitra.assistant.activity.SpecialBookingActivity;
import com.belvitra.assistant.activity.adapter.ConfirmBookingListViewAdapterNew;
import com.belvitra.assistant.reqdatamode.ReqItemConfirm;
import com.belvitra.assistant.start.AppDriver;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {
	private static String tab(Activity a, int i) {
		ViewGroup tabs = (ViewGroup) a.findViewById(android.R.id.tabs);
		return ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_widget_content)).getText().toString();
	}

	private static ListView list(BookingTabActivity a, int tab) {
		View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
		ViewSwitcher empty = (ViewSwitcher) page.findViewById(R.id.empty_view);
		assertTrue(AppDriver.waitFor(() -> empty.getDisplayedChild() == 1 || empty.getVisibility() != View.VISIBLE));
		return ((PullToRefreshListViewPinned) page.findViewById(R.id.confirmBooking_endlessListview)).getRefreshableView();
	}

	private static int row(ListView l, String name) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			ReqItemConfirm item = (ReqItemConfirm) l.getAdapter().getItem(i);
			if (item.getType() == 0 && name.equals(item.getWaitClientItem().getClientName())) return i;
		}
		return -1;
	}

	private static void text(View v, int id, String s) {
		((TextView) v.findViewById(id)).setText(s);
	}

	private static void pos(ViewGroup rows, int row, String s) {
		text(rows.getChildAt(row), R.id.bookingForm_pos_editText, s);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** House type (by row), deposit, contract and receipt numbers. */
	private static void fill(BookingFormActivity form, int type, String deposit) {
		assertTrue(AppDriver.waitFor(() -> {
			form.findViewById(R.id.relativieLayout_houseType).performClick();
			return popup() != null && popup().isShowing();
		}));
		ListView types = (ListView) popup().getContentView().findViewById(R.id.tv_houseType);
		assertEquals("洋房", ((TextView) types.getAdapter().getView(1, null, types)).getText().toString());
		types.performItemClick(null, type, type);
		View v = form.getWindow().getDecorView();
		text(v, R.id.dealForm_editText_contractNum, deposit);
		text(v, R.id.refundForm_editText_receiptNum, "HT01");
		text(v, R.id.refundForm_editText_posNum, "SJ01");
	}

	private static void uploaded(BookingFormActivity form, int textView, String shown) {
		assertTrue(AppDriver.waitFor(() -> shown.equals(((TextView) form.findViewById(textView)).getText().toString())));
	}

	/** Picks image i (newest first: contract.jpg, receipt.png; not notes.txt) for the contract (0) or receipt (1). */
	private static void pick(BookingFormActivity form, int i) throws Exception {
		String[] names = {"DCIM/notes.txt", "DCIM/contract.jpg", "DCIM/receipt.png"};
		for (int n = 0; n < 3; n++) {
			File f = new File(Environment.getExternalStorageDirectory(), names[n]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), names[n].getBytes());
			f.setLastModified(2000000000000L - n * 1000000L);
		}
		form.findViewById(i == 0 ? R.id.bookingForm_layout_contract : R.id.bookingForm_layout_receipt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_b).performClick();
		IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		GalleryPickImageActivity gallery = AppDriver.open(request.intent);
		ListView images = (ListView) gallery.findViewById(R.id.gallery_list);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals("contract.jpg", images.getAdapter().getItem(0));
		images.performItemClick(null, i, i);
		shadowOf(form).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
	}

	private static void pictures(BookingFormActivity form) throws Exception {
		pick(form, 0);
		pick(form, 1);
		uploaded(form, R.id.conformBooking_contract_textView, "上传团购合同图片成功");
		uploaded(form, R.id.bookingForm_receipt_textView, "上传收据图片成功");
	}

	/** The form as the list's 下定 opens it. */
	private static BookingFormActivity form(String name) {
		Activity main = AppDriver.loggedIn();
		JSONObject c = StubServer.client(name);
		String id = c.getString("followId");
		return AppDriver.open(new Intent(main, BookingFormActivity.class).putExtra("id", id).putExtra("followId", id).putExtra("name", name)
				.putExtra("phone", c.getString("clientPhone")).putExtra("isFiling", c.getIntValue("filing") == 1 ? "1" : "0"));
	}

	@Test
	public void bookingFromMainScreenMovesClientToDeals() throws Exception {
		Activity main = AppDriver.loggedIn();
		main.findViewById(R.id.main_button_confirm_booking).performClick();
		BookingTabActivity bookings = AppDriver.next(main);
		assertTrue(AppDriver.waitFor(() -> "合伙人(1)".equals(tab(bookings, 0)) && "社会(1)".equals(tab(bookings, 1))
				&& "自然来访(1)".equals(tab(bookings, 2))));
		ListView agents = list(bookings, 0);
		agents.getAdapter().getView(row(agents, "吴强"), null, agents).findViewById(R.id.confirmBooking_button_confirm).performClick();
		BookingFormActivity form = AppDriver.next(bookings);
		fill(form, 1, "20000");
		pictures(form);
		form.findViewById(R.id.bookingForm_button_submit).performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing));

		JSONObject client = StubServer.client("吴强");
		assertEquals("dealing", client.getString("stage"));
		JSONObject booking = client.getJSONObject("booking");
		assertEquals("12", booking.getString("projectTypeId"));
		assertEquals("20000", booking.getString("receivedAmount"));
		assertEquals("HT01", booking.getString("contractNo"));
		assertEquals("SJ01", booking.getString("invoiceNo"));
		JSONObject files = StubServer.state().getJSONObject("files");
		assertEquals("2", files.getJSONObject(booking.getString("contractPicId")).getString("type"));
		assertArrayEquals("DCIM/contract.jpg".getBytes(), files.getJSONObject(booking.getString("contractPicId")).getBytes("bytes"));
		assertEquals("1", files.getJSONObject(booking.getString("invoicePicId")).getString("type"));

		BookingTabActivity after = AppDriver.next(form);
		assertEquals(0, list(after, 0).getAdapter().getCount());
		assertTrue(AppDriver.waitFor(() -> "合伙人".equals(tab(after, 0)) && "社会(1)".equals(tab(after, 1))));
	}

	@Test
	public void posRowsMustDifferAndPosAmountMustNotExceedDeposit() throws Exception {
		BookingFormActivity form = form("吴强");
		fill(form, 0, "30000");
		pictures(form);
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.bookingForm_layout_extraRowsContainer);
		form.findViewById(R.id.bookingForm_layout_payment).performClick();
		popup().getContentView().findViewById(R.id.dialog_paymentPick_button_multipos).performClick();
		rows.getChildAt(0).findViewById(R.id.bookForm_add_pos_button).performClick();
		assertEquals(2, rows.getChildCount());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.bookForm_remove_pos_button).getVisibility());
		pos(rows, 0, "P1");
		pos(rows, 1, "P1");
		View submit = form.findViewById(R.id.bookingForm_button_submit);
		submit.performClick();
		assertEquals("pos参考号重复", ShadowToast.getTextOfLatestToast());
		rows.getChildAt(1).findViewById(R.id.bookForm_remove_pos_button).performClick();
		assertEquals(1, rows.getChildCount());

		form.findViewById(R.id.bookingForm_layout_payment).performClick();
		popup().getContentView().findViewById(R.id.dialog_paymentPick_button_posAndCash).performClick();
		pos(rows, 0, "40000");
		pos(rows, 1, "P1");
		rows.getChildAt(1).findViewById(R.id.bookForm_add_pos_button).performClick();
		pos(rows, 2, "P2");
		submit.performClick();
		assertEquals("请检查您输入的金额", ShadowToast.getTextOfLatestToast());

		pos(rows, 0, "10000");
		submit.performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing));
		JSONObject booking = StubServer.client("吴强").getJSONObject("booking");
		assertEquals("poswithcash", booking.getString("payWay"));
		assertEquals("10000", booking.getString("invoiceAmount"));
		assertEquals("P1,P2", booking.getString("posNos"));
	}

	@Test
	public void unfiledClientIsWarnedBeforeBooking() throws Exception {
		BookingFormActivity form = form("徐丽");
		fill(form, 0, "5000");
		pictures(form);
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			form.findViewById(R.id.bookingForm_button_submit).performClick();
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("该客户尚未报备,可能存在风险。", shadowOf(warning).getTitle().toString());
			AppDriver.settle(300);
			assertEquals("booking", StubServer.client("徐丽").getString("stage"));
			warning.getButton(button).performClick();
		}
		assertTrue(AppDriver.waitFor(form::isFinishing));
		assertEquals("dealing", StubServer.client("徐丽").getString("stage"));
	}

	@Test
	public void failedUploadIsReportedAndFormFreed() throws Exception {
		BookingFormActivity form = form("吴强");
		StubServer.stop();
		pick(form, 0);
		assertTrue(AppDriver.waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, form.findViewById(R.id.bookingForm_notification_layout).getVisibility());
		assertEquals("", ((TextView) form.findViewById(R.id.conformBooking_contract_textView)).getText().toString());
	}

	@Test
	public void keywordSearchListsClientsBySource() {
		AppDriver.loggedIn();
		BookingTabActivity bookings = Robolectric.buildActivity(BookingTabActivity.class).setup().get();
		bookings.findViewById(R.id.search_btn).performClick();
		AppDriver.advance(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.search_edit);
		ListView results = (ListView) dialog.findViewById(R.id.listview01);
		field.setText("1380000001");
		AppDriver.advance(600);
		assertTrue(AppDriver.waitFor(() -> results.getAdapter() != null));
		assertEquals(4, results.getAdapter().getCount());
		assertEquals("social", ((ReqItemConfirm) results.getAdapter().getItem(0)).getText());
		results.performItemClick(null, 1, 1);
		Intent detail = shadowOf(bookings).getNextStartedActivity();
		assertEquals("2010", detail.getStringExtra("id"));
		assertEquals("0", detail.getStringExtra("isFiling"));
		field.setText("无此人");
		AppDriver.advance(600);
		TextView none = (TextView) dialog.findViewById(R.id.tv_no_data);
		assertTrue(AppDriver.waitFor(() -> none.getVisibility() == View.VISIBLE));
	}

	@Test
	public void walkInClientIsListedUnderNaturalVisits() {
		AppDriver.loggedIn();
		ActivityController<BookingTabActivity> controller = Robolectric.buildActivity(BookingTabActivity.class).setup();
		BookingTabActivity bookings = controller.get();
		assertTrue(AppDriver.waitFor(() -> "自然来访(1)".equals(tab(bookings, 2))));
		bookings.findViewById(R.id.right_imgview).performClick();
		SpecialBookingActivity walkIn = AppDriver.next(bookings);
		controller.pause();
		walkIn.findViewById(R.id.specialBooking_button_submit).performClick();
		assertNotNull(((EditText) walkIn.findViewById(R.id.specialBooking_editText_name)).getError());
		text(walkIn.getWindow().getDecorView(), R.id.specialBooking_editText_name, "林峰");
		walkIn.findViewById(R.id.specialBooking_button_submit).performClick();
		assertNotNull(((EditText) walkIn.findViewById(R.id.specialBooking_editText_phone)).getError());
		assertFalse(walkIn.isFinishing());
		text(walkIn.getWindow().getDecorView(), R.id.specialBooking_editText_phone, "13800000099");
		walkIn.findViewById(R.id.specialBooking_button_submit).performClick();
		assertTrue(AppDriver.waitFor(walkIn::isFinishing));
		assertEquals("录入成功", ShadowToast.getTextOfLatestToast());

		controller.resume();
		assertTrue(AppDriver.waitFor(() -> "自然来访(2)".equals(tab(bookings, 2))));
		assertTrue(row(list(bookings, 2), "林峰") >= 0);
		assertEquals("booking", StubServer.client("林峰").getString("stage"));
	}

	@Test
	public void galleryWithoutImagesSaysSo() {
		Activity gallery = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GalleryPickImageActivity.class));
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_empty).getVisibility());
	}

	@Test
	public void listShowsTheAnswersRowsAndSearchSendsTheKeyword() {
		AppDriver.loggedIn();
		BookingTabActivity bookings = Robolectric.buildActivity(BookingTabActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> "合伙人(1)".equals(tab(bookings, 0))));
		ListView agents = list(bookings, 0);
		ViewSwitcher empty = (ViewSwitcher) ((View) agents.getParent().getParent()).findViewById(R.id.empty_view);
		assertEquals(0, empty.getDisplayedChild());
		ConfirmBookingListViewAdapterNew adapter = (ConfirmBookingListViewAdapterNew) agents.getAdapter();
		adapter.searchReloadData("无此人");
		assertTrue(AppDriver.waitFor(() -> agents.getAdapter().getCount() == 0 && "合伙人".equals(tab(bookings, 0))));
		adapter.onSuccess("", 200, "{\"ok\":true,\"data\":{\"content\":[{\"time\":\"2026-12-15\",\"clients\":"
				+ "[{\"followId\":\"2009\",\"clientName\":\"吴强\"}]},{\"time\":\"2026-12-14\",\"clients\":null}]}}");
		assertEquals(1, row(agents, "吴强"));
		assertEquals("合伙人(1)", tab(bookings, 0));
		adapter.onSuccess("", 200, "{\"ok\":true,\"data\":{\"content\":[{\"time\":\"2026-12-15\",\"clients\":[]}]}}");
		assertEquals(0, agents.getAdapter().getCount());
		assertEquals("合伙人", tab(bookings, 0));
		assertEquals(1, empty.getDisplayedChild());
	}

	@Test
	public void contractPhotoTakenWhileFormIsRecreatedIsUploaded() throws Exception {
		BookingFormActivity form = form("吴强");
		form.findViewById(R.id.bookingForm_layout_contract).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_a).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "shot".getBytes());
		Bundle saved = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(form, saved);
		BookingFormActivity again = Robolectric.buildActivity(BookingFormActivity.class, form.getIntent()).setup(saved).get();
		shadowOf(again).receiveResult(request, Activity.RESULT_OK, null);
		uploaded(again, R.id.conformBooking_contract_textView, "上传团购合同图片成功");
	}
}
