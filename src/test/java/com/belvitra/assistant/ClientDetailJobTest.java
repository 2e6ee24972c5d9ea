/*
 * Drives the client detail screen against the stub server under Robolectric, after AppDriver has
 * logged in. The tests open the screen from a list or from a hand-built intent, check which action
 * buttons the intent's action and extras reveal, and follow a dial through the call-recording
 * service. detail() builds the intent a list would send and waits for the server's answer. tap()
 * checks a button's label and the screen it starts. recorder() reads the service's private
 * MediaRecorder by reflection, and find() searches a view tree by text.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitra.assistant.activity.BookingFormActivity;
import com.belvitra.assistant.activity.ClientDetailActivity;
import com.belvitra.assistant.activity.ConfirmVisitedActivity;
import com.belvitra.assistant.activity.DealFormActivity;
import com.belvitra.assistant.activity.RefundFormActivity;
import com.belvitra.assistant.activity.RelateActivity;
import com.belvitra.assistant.activity.SelectReportActivity;
import com.belvitra.assistant.activity.UplinkCodeActivity;
import com.belvitra.assistant.service.RecordCallService;
import com.belvitra.assistant.start.AppDriver;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailJobTest {
	@Test
	public void callToClientFromBookingListIsRecordedUntilHangUp() {
		Activity main = AppDriver.loggedIn();
		Context app = RuntimeEnvironment.getApplication();
		// Login starts the recording service, but Robolectric only records the intent, so the test
		// builds the service from that intent itself to watch its recorder field.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RecordCallService.class.getName(), started.getComponent().getClassName());
		RecordCallService service = Robolectric.buildService(RecordCallService.class, started).create().get();

		main.findViewById(R.id.main_button_confirm_booking).performClick();
		Activity tabs = AppDriver.next(main);
		assertTrue(AppDriver.waitFor(() -> find(tabs.getWindow().getDecorView(), "吴强") != null));
		View row = find(tabs.getWindow().getDecorView(), "吴强");
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity detail = AppDriver.next(tabs);
		// The broker name appears only once the detail's server answer has been applied. The
		// screen shows phone numbers masked, while the dial intent below carries the full number.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("周经纪")));
		assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("吴强", "138****0009", "周经纪",
				"139****0003", "城西门店", "12-13 10:00")));

		detail.findViewById(R.id.callIcon1).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000009", dial.getDataString());
		// Dialing alone starts no recording; the recorder exists only after the phone goes off
		// hook.
		AppDriver.settle(0);
		assertNull(recorder(service));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Setting the shadow call state notifies the service's listener at once, so the recorder
		// can be read on the next line.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		MediaRecorder recorder = recorder(service);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		String dir = Environment.getExternalStorageDirectory() + "/record/";
		// The recording file is named after the client plus a run of digits, with a .3gp suffix,
		// in the record folder of external storage.
		assertTrue(shadowOf(recorder).getOutputPath().matches(dir + "吴强_\\d+\\.3gp"));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// On idle the service releases its recorder and clears the field, so the next call starts
		// from null again.
		assertNull(recorder(service));

		// a new call while recording ends the old recording first
		detail.findViewById(R.id.callIcon1).performClick();
		AppDriver.settle(0);
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		recorder = recorder(service);
		// The second icon dials the recommender while the first call is still recording; the
		// earlier recorder must be released before the new dial starts.
		detail.findViewById(R.id.callIcon2).performClick();
		AppDriver.settle(0);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals("tel:13900000003", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void buttonsFollowTheListThatOpenedTheDetail() {
		AppDriver.loggedIn();
		// The intent action names the list that opened the detail, and it alone decides which
		// buttons are shown here.
		Activity d = detail("FillingFragmentAdapter1");
		assertFalse(d.findViewById(R.id.dealview).isShown());
		tap(d, R.id.action_btn_1, "报备", SelectReportActivity.class);
		// The second filing source shows no report button at all.
		assertFalse(detail("FillingFragmentAdapter2").findViewById(R.id.action_btn_1).isShown());

		d = detail("VisitedFragment1");
		tap(d, R.id.action_btn_1, "到访确认", ConfirmVisitedActivity.class);
		tap(d, R.id.action_btn_2, "发送验证码", UplinkCodeActivity.class);

		// Extras are passed as key/value pairs; with isFiling set to 1, the second button stays
		// hidden.
		d = detail("ConfirmBookingListViewAdapter2", "isFiling", "1");
		assertFalse(d.findViewById(R.id.action_btn_2).isShown());
		tap(d, R.id.action_btn_1, "下定确认", BookingFormActivity.class);

		d = detail("ConfirmDealingListAdapter", "canRefund", "1");
		tap(d, R.id.action_btn_1, "关联客户", RelateActivity.class);
		tap(d, R.id.action_btn_3, "成交确认", DealFormActivity.class);
		tap(d, R.id.action_btn_4, "申请退款", RefundFormActivity.class);

		// With canRefund 0 and a linkName present, the relate button hides and the refund button
		// only shows a toast.
		d = detail("ConfirmDealingListAdapter", "canRefund", "0", "linkName", "马小超");
		assertFalse(d.findViewById(R.id.action_btn_1).isShown());
		d.findViewById(R.id.action_btn_4).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals("该客户未下定审核，不能进行退款操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clientTypeThreeHidesRecommenders() {
		AppDriver.loggedIn();
		Activity d = AppDriver.open(new Intent("ConfirmBookingListViewAdapter3")
				.setClass(RuntimeEnvironment.getApplication(), ClientDetailActivity.class)
				.putExtra("name", "孙浩").putExtra("phone", "13800000011").putExtra("id", "2011"));
		// The recommender block is gone only after loading, so the test waits instead of checking
		// at once.
		assertTrue(AppDriver.waitFor(() -> d.findViewById(R.id.tuijianrenRl).getVisibility() == View.GONE));
	}

	/** The detail of client 2012 (马超, one recommender) opened as a list opens it, once loaded. */
	private static Activity detail(String action, String... extras) {
		Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), ClientDetailActivity.class)
				.putExtra("name", "马超").putExtra("phone", "13800000012").putExtra("id", "2012");
		// Reads extras two at a time as key then value; an odd count throws
		// ArrayIndexOutOfBoundsException on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		Activity d = AppDriver.open(intent);
		// Children in the recommender container mean the server answer has been applied, and the
		// buttons depend on that answer.
		assertTrue(AppDriver.waitFor(() -> ((ViewGroup) d.findViewById(R.id.tuijianrenRl)).getChildCount() > 0));
		return d;
	}

	private static void tap(Activity d, int id, String label, Class<?> opens) {
		TextView button = (TextView) d.findViewById(id);
		// isShown is true only if the button and all its ancestors are visible, so a hidden parent
		// fails this too.
		assertTrue(label, button.isShown());
		assertEquals(label, button.getText().toString());
		button.performClick();
		// getNextStartedActivity consumes the queued intent, so each tap checks only what it
		// started itself.
		assertEquals(opens.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	private static MediaRecorder recorder(RecordCallService service) {
		// The service keeps its recorder in a field named recorder; it is null whenever no call is
		// being recorded.
		return ReflectionHelpers.getField(service, "recorder");
	}

	private static TextView find(View v, String text) {
		// A depth-first search that returns the first TextView whose whole text equals the given
		// text, in child order, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	@Test
	public void recommenderWithoutPhoneIsNotCalled() {
		AppDriver.loggedIn();
		// Changes the stub server's record before the detail loads, so the first recommender comes
		// back with no phone.
		StubServer.client("马超").getJSONArray("recommenders").getJSONObject(0).remove("brokerPhone");
		Activity d = detail("ConfirmDealingListAdapter", "canRefund", "1");
		d.findViewById(R.id.callIcon2).performClick();
		// With no phone, tapping the call icon starts nothing.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void walkInClientWithoutRecommendersIsShownAsTheServerHasIt() {
		AppDriver.loggedIn();
		// The server's name differs from the intent's extra, so the displayed name shows which
		// source the screen used.
		StubServer.client("孙浩").put("clientName", "孙浩然");
		ShadowToast.reset();
		Activity d = AppDriver.open(new Intent("ConfirmBookingListViewAdapter3")
				.setClass(RuntimeEnvironment.getApplication(), ClientDetailActivity.class)
				.putExtra("name", "孙浩").putExtra("phone", "13800000011").putExtra("id", "2011"));
		assertTrue(AppDriver.waitFor(() -> d.findViewById(R.id.tuijianrenRl).getVisibility() == View.GONE));
		assertEquals("孙浩然", ((TextView) d.findViewById(R.id.bookingForm_textView_identifer)).getText().toString());
		// No toast means the missing recommenders were not treated as an error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
