/*
 * Drives the visit-confirmation flow of the app under Robolectric, against the in-process stub
 * server. Each test logs in afresh through AppDriver and opens the visits screen from the main
 * screen's button, then walks from a tab's list to the client detail and on to the code-entry
 * screen. The helpers build on one another in that order: visits, list, row, confirmScreen, enter.
 * Network answers are awaited by pumping the main looper with AppDriver.waitFor. Outcomes are
 * checked on screen (dialogs, toasts, row styles, started intents) and also in the stub server's
 * client records, whose stage field moves from visiting to booking when a visit is confirmed.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitra.assistant.activity.ClientDetailActivity;
import com.belvitra.assistant.activity.ConfirmVisitedActivity;
import com.belvitra.assistant.activity.UplinkCodeActivity;
import com.belvitra.assistant.activity.VisitedTabActivity;
import com.belvitra.assistant.reqdatamode.RepVisitingMode.VisitingObj;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.start.AppDriver;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitJobTest {

	/**
	 * Every call starts from a fresh login, and that login re-seeds the stub server, so no test
	 * sees state changed by another.
	 */
	private static VisitedTabActivity visits() {
		Activity main = AppDriver.loggedIn();
		main.findViewById(R.id.main_button_confirmVisiting).performClick();
		return AppDriver.next(main);
	}

	/** The list of tab 0 (合伙人) or 1 (社会), once its answer came. */
	private static ListView list(VisitedTabActivity a, int tab) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so tab 1 is
		// found under the pager id followed by :1. If that page was never created, the lookup
		// gives null and getView throws a NullPointerException.
		ListView l = (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.visited_listview);
		// A non-null adapter is taken as the sign that the list answer arrived. waitFor gives
		// false after 30 s of real time, and that fails the assertion here.
		assertTrue(AppDriver.waitFor(() -> l.getAdapter() != null));
		return l;
	}

	/**
	 * Linear scan of the adapter's items. Items whose client object is null are skipped, and -1
	 * means no item carries that name, which the first test relies on after a confirmation.
	 */
	private static int row(ListView l, String name) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			VisitingObj o = ((ReqItemVisited) l.getAdapter().getItem(i)).getClientObj();
			if (o != null && name.equals(o.getClientName())) return i;
		}
		return -1;
	}

	/** Taps the client in the tab, then 到访确认 on its detail; the code screen. */
	private static ConfirmVisitedActivity confirmScreen(VisitedTabActivity visits, int tab, String name, String action) {
		ListView l = list(visits, tab);
		// The click starts the detail screen, and the started intent's action names the tab's
		// fragment. peekNextStartedActivity leaves that intent queued, so AppDriver.next can still
		// consume it and open it.
		l.performItemClick(null, row(l, name), 0);
		assertEquals(action, shadowOf(visits).peekNextStartedActivity().getAction());
		ClientDetailActivity detail = AppDriver.next(visits);
		// Waits for the recommender rows to be filled from the detail answer before pressing the
		// screen's first action button.
		assertTrue(AppDriver.waitFor(() -> ((LinearLayout) detail.findViewById(R.id.tuijianrenRl)).getChildCount() > 0));
		detail.findViewById(R.id.action_btn_1).performClick();
		return AppDriver.next(detail);
	}

	/**
	 * Writes the code into the field and presses submit. The request is asynchronous, so callers
	 * must then wait for its dialog or toast.
	 */
	private static void enter(ConfirmVisitedActivity confirm, String code) {
		((EditText) confirm.findViewById(R.id.verificationCodeDialog_editText)).setText(code);
		confirm.findViewById(R.id.dialog_paymentPick_button_posonce).performClick();
	}

	@Test
	public void rightCodeConfirmsVisitAndClientWaitsForBooking() {
		VisitedTabActivity visits = visits();
		// Tab 0 with the VisitedFragment1 action. The client must still be visiting with an
		// unexpired code, because the stub refuses an expired visit code with 验证码已过期.
		ConfirmVisitedActivity confirm = confirmScreen(visits, 0, "杨帆", "VisitedFragment1");
		enter(confirm, "246810");
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The phone appears masked in this message. The last test checks that an 8-digit phone is
		// shown whole. The 30 days must equal the protectDays that the stub returns for the
		// client's project.
		assertEquals("已成功提交，杨帆 (138**000005) 已进入到访保护,保护期30天", shadowOf(dialog).getMessage().toString());
		// Pressing the positive button is what starts the refreshed visits screen that the next
		// lines wait for and open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
		// The confirmed client has left the visiting list while another client of the same tab
		// remains, which shows the list was reloaded rather than emptied.
		ListView agents = list(AppDriver.next(confirm), 0);
		assertEquals(-1, row(agents, "杨帆"));
		assertTrue(row(agents, "黄磊") >= 0);
		// On the server side, checkVisitingClientVerifyCode.do is the call that switches an
		// existing client's stage to booking.
		assertEquals("booking", StubServer.client("杨帆").getString("stage"));
	}

	@Test
	public void wrongCodeIsRefusedAndClientStays() {
		VisitedTabActivity visits = visits();
		ConfirmVisitedActivity confirm = confirmScreen(visits, 1, "赵敏", "VisitedFragment2");
		// A code that matches neither the client's visit code nor its uplink code draws 验证码错误 from
		// the stub. The screen must stay open and start nothing, and the stage must stay visiting.
		enter(confirm, "000000");
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(confirm.isFinishing());
		assertNull(shadowOf(confirm).peekNextStartedActivity());
		assertEquals("visiting", StubServer.client("赵敏").getString("stage"));
	}

	@Test
	public void expiredCodeShowsDisabledStyle() {
		VisitedTabActivity visits = visits();
		ListView agents = list(visits, 0);
		// Both rows are built from the adapter with no convert view, so each call inflates a fresh
		// row for its own client.
		View expired = agents.getAdapter().getView(row(agents, "黄磊"), null, agents);
		View live = agents.getAdapter().getView(row(agents, "杨帆"), null, agents);
		// A client whose remaining code time is 0 gets the disabled background and a hidden
		// minutes label. A client with time left keeps the selector background.
		assertEquals(R.drawable.common_button_disabled,
				shadowOf(expired.findViewById(R.id.confirmVisitedLv_button_confirm).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.common_button_selector,
				shadowOf(live.findViewById(R.id.confirmVisitedLv_button_confirm).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, expired.findViewById(R.id.confirmVisitedListView_textView_time).getVisibility());
		// The item at position 0 carries the tab's group title rather than a client.
		assertEquals("合伙人", ((TextView) agents.getAdapter().getView(0, null, agents).findViewById(R.id.RelativeLayout0)).getText().toString());
	}

	@Test
	public void searchDialogListsClientsByKeyword() {
		VisitedTabActivity visits = visits();
		visits.findViewById(R.id.search_btn).performClick();
		// Opening the search dialog is scheduled on the main looper, so the clock is advanced
		// before the dialog is read.
		AppDriver.advance(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.search_edit);
		ListView results = (ListView) dialog.findViewById(R.id.listview01);
		field.setText("1");
		// Advancing 600 ms runs what the typing scheduled, and settle gives half a second of real
		// time for an answer. The test requires that the keyword 1 sets no result adapter.
		AppDriver.advance(600);
		AppDriver.settle(500);
		assertNull(results.getAdapter());
		field.setText("赵");
		AppDriver.advance(600);
		assertTrue(AppDriver.waitFor(() -> results.getAdapter() != null));
		// The stub groups search hits by source and the adapter flattens them. Item 0 is the group
		// entry whose text is the source name, so two items mean one heading and one client.
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("social", ((ReqItemVisited) results.getAdapter().getItem(0)).getText());
		// Position 1 is the client under the social heading. Its intent carries the second tab's
		// action and sourceWay 1, the numeric source that the stub's SOURCES table maps to social.
		results.performItemClick(null, 1, 1);
		Intent detail = shadowOf(visits).getNextStartedActivity();
		assertEquals("VisitedFragment2", detail.getAction());
		assertEquals(1, detail.getIntExtra("sourceWay", 0));
		assertEquals("2006", ((VisitingObj) detail.getSerializableExtra("item")).getFollowId());
		// A keyword that matches nobody must show the no-data text and hide the list, rather than
		// leave the earlier results visible.
		field.setText("无此人");
		AppDriver.advance(600);
		TextView none = (TextView) dialog.findViewById(R.id.tv_no_data);
		assertTrue(AppDriver.waitFor(() -> none.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void uplinkCodeScreenShowsCodeAndNumberOrRefusal() {
		Activity main = AppDriver.loggedIn();
		// Opens the detail screen directly with the extras a list click would pass, skipping the
		// visits screen.
		ClientDetailActivity detail = AppDriver.open(new Intent(main, ClientDetailActivity.class)
				.setAction("VisitedFragment2").putExtra("id", "2006").putExtra("name", "赵敏").putExtra("phone", "13800000006"));
		LinearLayout recommenders = (LinearLayout) detail.findViewById(R.id.tuijianrenRl);
		assertTrue(AppDriver.waitFor(() -> recommenders.getChildCount() > 0));
		// The second action button of the first recommender row opens the uplink code screen.
		recommenders.getChildAt(0).findViewById(R.id.action_btn_2).performClick();
		UplinkCodeActivity uplink = AppDriver.next(detail);
		TextView code = (TextView) uplink.findViewById(R.id.uplink_code);
		TextView number = (TextView) uplink.findViewById(R.id.uplink_number);
		assertTrue(AppDriver.waitFor(() -> code.length() > 0 && number.length() > 0));
		// The shown code must be the one the stub has just stored on the client through
		// createUpperSideIdentifyCode.do. The shown number must be the stub's fixed uplinkNumber.
		assertEquals(StubServer.client("赵敏").getString("uplinkCode"), code.getText().toString());
		assertEquals(StubServer.state().getString("uplinkNumber"), number.getText().toString());

		// This client is not in the visiting stage, so the stub refuses the code request. The
		// screen shows the refusal as a toast and leaves the code empty.
		UplinkCodeActivity refused = AppDriver.open(new Intent(main, UplinkCodeActivity.class)
				.putExtra("followid", "2009").putExtra("clientphone", "13900000003"));
		assertTrue(AppDriver.waitFor(() -> "该客户不在待到访状态".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", ((TextView) refused.findViewById(R.id.uplink_code)).getText().toString());
	}

	@Test
	public void recycledRowShowsOnlyItsOwnClientsMinutes() {
		Activity main = AppDriver.loggedIn();
		// The expiry is set before the list loads. The stub rounds the remaining time up to whole
		// minutes: 1,199,000 ms left gives (1,199,000 + 59,999) / 60000 = 20, so the row reads
		// 20分钟.
		StubServer.client("周婷").put("codeExpires", System.currentTimeMillis() + 20 * 60000);
		main.findViewById(R.id.main_button_confirmVisiting).performClick();
		ListView social = list(AppDriver.next(main), 1);
		View row = social.getAdapter().getView(row(social, "周婷"), null, social);
		TextView minutes = (TextView) row.findViewById(R.id.confirmVisitedListView_textView_time);
		assertEquals("20分钟", minutes.getText().toString());
		// Rebinding the same row view to a client with no time left must hide the label, so a
		// recycled row never keeps the previous client's minutes.
		social.getAdapter().getView(row(social, "赵敏"), row, social);
		assertEquals(View.INVISIBLE, minutes.getVisibility());
	}

	@Test
	public void shortClientPhoneIsShownWholeAfterConfirmation() {
		Activity main = AppDriver.loggedIn();
		// The confirm screen is fed a hand-built client with an 8-digit phone. The stub looks the
		// client up by followId alone, so the code from the first test is still accepted.
		VisitingObj client = new VisitingObj();
		client.setFollowId("2005");
		client.setClientName("杨帆");
		client.setClientPhone("87654321");
		ConfirmVisitedActivity confirm = AppDriver.open(new Intent(main, ConfirmVisitedActivity.class).putExtra("item", client));
		enter(confirm, "246810");
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("已成功提交，杨帆 (87654321) 已进入到访保护,保护期30天",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
