/*
 * Drives the deal-confirmation list and the forms it opens, against the stub server. openDeals()
 * logs in and builds DealingActivity through a kept ActivityController. That controller lets
 * back() pause the list, deliver a form's RESULT_OK and resume it, as a device would, after which
 * the list reloads from the server. row() finds a client's row among the laid-out children, and
 * tap() returns the for-result launch a row button made. Other tests feed adapter and form
 * callbacks answers directly, or check the older list adapter's phone masking.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belvitra.assistant.activity.ClientDetailActivity;
import com.belvitra.assistant.activity.DealFormActivity;
import com.belvitra.assistant.activity.DealingActivity;
import com.belvitra.assistant.activity.RefundFormActivity;
import com.belvitra.assistant.activity.adapter.ConfirmDealingListAdapterNew;
import com.belvitra.assistant.start.AppDriver;
import com.belvitra.assistant.uibean.DealingCustomer;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.widget.ConfirmDealingListViewAdapter;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DealJobTest {
	/**
	 * Kept as a field so back() can drive the list's lifecycle around a delivered result.
	 */
	private ActivityController<DealingActivity> deals;

	/** Logs in and taps 确认成交; waits for the list of 3. */
	private DealingActivity openDeals() {
		Activity main = AppDriver.loggedIn();
		main.findViewById(R.id.main_button_confirm_deal).performClick();
		// The list is built from the intent the main screen started, not through AppDriver.next,
		// so its controller stays available.
		deals = Robolectric.buildActivity(DealingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The title carries the row count, here 3.
		assertTrue(AppDriver.waitFor(() -> title().equals("成交确认(3)") && row("马超") != null));
		return deals.get();
	}

	private String title() {
		return ((TextView) deals.get().findViewById(R.id.title_textview)).getText().toString();
	}

	private View row(String name) {
		// Only children the list has laid out are searched, so rows scrolled off screen are not
		// found.
		ListView list = ((PullToRefreshListViewPinned) deals.get().findViewById(R.id.dealing_listview)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Children whose RelativeLayout1 is not visible are skipped, so only client entries
			// can match.
			if (v.findViewById(R.id.RelativeLayout1).getVisibility() == View.VISIBLE
					&& name.equals(((TextView) v.findViewById(R.id.confirmDealing_textView_name)).getText().toString()))
				return v;
		}
		return null;
	}

	/** Taps a row's button; the form it opens (for a result). */
	private IntentForResult tap(String name, int button) {
		row(name).findViewById(button).performClick();
		// The same launch is also queued as a plain started activity; popping it here keeps later
		// "nothing started" checks honest.
		shadowOf(deals.get()).getNextStartedActivity();
		return shadowOf(deals.get()).getNextStartedActivityForResult();
	}

	/** The form closed with RESULT_OK: the list screen gets the result and comes back, as on a device. */
	private void back(IntentForResult request, Activity form) {
		// Waits for the form to finish on its own server answer before its result is delivered.
		assertTrue(AppDriver.waitFor(form::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		deals.pause();
		// The result goes to the list between pause and resume, the order a device uses, so the
		// list's result handling and its resume-time reload both run.
		shadowOf(deals.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
		deals.resume();
		// Gives the reload half a second to answer before rows and title are read.
		AppDriver.settle(500);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private DealFormActivity fillDeal(IntentForResult request, String idCard) {
		DealFormActivity form = AppDriver.open(request.intent);
		type(form, R.id.dealForm_editText_contractNum, "HT9001");
		type(form, R.id.dealForm_edittext_moneyAmount, "1200000");
		// The notes field sits in the deal layout under an id also used by the refund form.
		type(form, R.id.refundForm_editText_notes, "3");
		type(form, R.id.dealForm_editText_apartment, "301");
		type(form, R.id.chinapidedit, idCard);
		// Submitting runs the form's field checks before any request goes out.
		form.findViewById(R.id.dealForm_button_submit).performClick();
		return form;
	}

	@Test
	public void relateOneClientAndConfirmTheDealOfAnother() throws Exception {
		openDeals();
		IntentForResult relateRequest = tap("马超", R.id.confirmDealing_button_relate);
		Activity relate = AppDriver.open(relateRequest.intent);
		type(relate, R.id.relateForm_editText_relationship, "配偶");
		type(relate, R.id.relateForm_editText_name, "马丽");
		type(relate, R.id.relateForm_editText_phone, "13900000099");
		relate.findViewById(R.id.relateForm_textView_idCard).performClick();
		IntentForResult pick = shadowOf(relate).getNextStartedActivityForResult();
		// A real JPEG in the cache directory gives the relate form a readable file at the path
		// returned by the picker.
		File photo = new File(relate.getCacheDir(), "idcard.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker answers with the photo's location in a "path" extra.
		shadowOf(relate).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		TextView idCard = relate.findViewById(R.id.relateForm_textView_idCard);
		// The label changes only after the picture upload has finished.
		assertTrue(AppDriver.waitFor(() -> idCard.getText().toString().equals("上传身份证图片成功")));
		relate.findViewById(R.id.relateForm_button_submit).performClick();
		back(relateRequest, relate);
		TextView relateButton = row("马超").findViewById(R.id.confirmDealing_button_relate);
		assertEquals("已关联", relateButton.getText().toString());
		assertFalse(relateButton.isEnabled());
		// The link keeps the uploaded picture's id, and the stub's file record for that id carries
		// businessType "3".
		String picId = StubServer.client("马超").getJSONObject("link").getString("idCardPicIds");
		assertEquals("3", StubServer.state().getJSONObject("files").getJSONObject(picId).getString("businessType"));
		// Relating a client leaves the row in place, so the count stays 3.
		assertEquals("成交确认(3)", title());

		IntentForResult dealRequest = tap("朱琳", R.id.confirmDealing_button_confirm);
		back(dealRequest, fillDeal(dealRequest, "330102199001011234"));
		// Confirming a deal removes the row after the reload, so 3 becomes 2.
		assertEquals("成交确认(2)", title());
		assertNull(row("朱琳"));
		assertEquals("dealt", StubServer.client("朱琳").getString("stage"));
	}

	@Test
	public void dealFormTakesOnlyIdCardsOf15Or18() {
		openDeals();
		IntentForResult request = tap("胡军", R.id.confirmDealing_button_confirm);
		// A 17-digit number is neither 15 nor 18 digits long, so the field shows an error.
		DealFormActivity form = fillDeal(request, "33010219900101123");
		assertEquals("身份证长度有误", ((EditText) form.findViewById(R.id.chinapidedit)).getError().toString());
		// After 300 ms the client is still at the dealing stage, which shows no request was sent.
		AppDriver.settle(300);
		assertEquals("dealing", StubServer.client("胡军").getString("stage"));
		// A 15-digit number passes the check, and the deal goes through.
		type(form, R.id.chinapidedit, "330102900101123");
		form.findViewById(R.id.dealForm_button_submit).performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing));
		assertEquals("dealt", StubServer.client("胡军").getString("stage"));
	}

	@Test
	public void searchSendsTheKeyword() {
		openDeals();
		type(deals.get(), R.id.dealing_editText_search, "朱琳");
		// Typing filters on the server side: the title drops to 1 and the other rows disappear.
		assertTrue(AppDriver.waitFor(() -> title().equals("成交确认(1)")));
		AppDriver.settle(200);
		assertNull(row("马超"));
		// Clearing the keyword brings back the full list of 3.
		type(deals.get(), R.id.dealing_editText_search, "");
		assertTrue(AppDriver.waitFor(() -> title().equals("成交确认(3)") && row("马超") != null));
	}

	@Test
	public void refundRefusedWhenCanRefundIsZero() {
		DealingActivity list = openDeals();
		// canRefund is 0 for this client, so the refund button shows a toast and starts nothing.
		row("朱琳").findViewById(R.id.confirmDealing_button_undeal).performClick();
		assertEquals("该客户未下定审核，不能进行退款操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(RefundFormActivity.class.getName(),
				tap("马超", R.id.confirmDealing_button_undeal).intent.getComponent().getClassName());

		ListView listView = ((PullToRefreshListViewPinned) list.findViewById(R.id.dealing_listview)).getRefreshableView();
		View zhu = row("朱琳");
		int position = listView.getPositionForView(zhu);
		// Tapping the row itself opens the detail with the action ConfirmDealingListAdapter, and
		// that detail applies the same refund rule.
		listView.performItemClick(zhu, position, position);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals("ConfirmDealingListAdapter", detailIntent.getAction());
		ClientDetailActivity detail = AppDriver.open(detailIntent);
		ShadowToast.reset();
		detail.findViewById(R.id.action_btn_4).performClick();
		assertEquals("该客户未下定审核，不能进行退款操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void listShowsTheAnswersRows() {
		DealingActivity list = openDeals();
		// The ViewSwitcher stays on child 0 while the list has rows.
		assertEquals(0, ((ViewSwitcher) list.findViewById(R.id.empty_view)).getDisplayedChild());
		ListView listView = ((PullToRefreshListViewPinned) list.findViewById(R.id.dealing_listview)).getRefreshableView();
		((ConfirmDealingListAdapterNew) listView.getAdapter()).onSuccess(HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_DEALING_LIST_URL, 200,
				"{\"ok\":true,\"data\":{\"content\":[{\"time\":\"2026-12-14\",\"clients\":"
				+ "[{\"followId\":\"2012\",\"clientName\":\"马超\"}]},{\"time\":\"2026-12-13\",\"clients\":null}]}}");
		// The title counts clients only: one client gives 1.
		assertEquals("成交确认(1)", title());
		assertEquals(2, listView.getAdapter().getCount());
	}

	@Test
	public void oldListDrawsAShortPhone() {
		DealingCustomer c = new DealingCustomer();
		c.customer = new DealingCustomer.Customer();
		c.customer.name = "马超";
		c.customer.phone = "87654321";
		ArrayList<DealingCustomer> rows = new ArrayList<DealingCustomer>();
		rows.add(c);
		// The older adapter masks an 8-digit phone by keeping the first three and the last three
		// digits and starring the two in between.
		View row = new ConfirmDealingListViewAdapter(RuntimeEnvironment.getApplication(), rows).getView(0, null, null);
		assertEquals("876**321", ((TextView) row.findViewById(R.id.confirmDealing_textView_phoneNumber)).getText().toString());
	}

	@Test
	public void emptyAnswerToTheDealFreesTheForm() {
		openDeals();
		DealFormActivity form = fillDeal(tap("胡军", R.id.confirmDealing_button_confirm), "330102900101123");
		View overlay = form.findViewById(R.id.dealForm_notification_layout);
		assertTrue(overlay.isShown());
		// The form's private request URL is passed in, so the empty reply counts as the answer to
		// its own deal request.
		form.onSuccess(ReflectionHelpers.getField(form, "dealActionUrl"), 200, "");
		// An empty body still hides the waiting overlay instead of leaving the form blocked.
		assertFalse(overlay.isShown());
		assertTrue(AppDriver.waitFor(form::isFinishing)); // the server's own answer
	}
}
