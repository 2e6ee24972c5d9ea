/*
 * Drives the filing tabs, which hold the pending, passed and failed lists, against the stub
 * server. filings() logs in, opens the tab screen and waits until all three tab labels show their
 * counts. page() and list() reach each tab's fragment through the ViewPager fragment tag. tick()
 * and buttons() work the checkboxes and bottom bar of the first tab. The tests pass or fail ticked
 * clients, report on one client from its detail, feed the adapter answers directly and trigger
 * reloads, then check the labels, the rows and the stub's filing and stage values.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belvitra.assistant.activity.FillingTabActivity;
import com.belvitra.assistant.activity.SelectReportActivity;
import com.belvitra.assistant.activity.adapter.FillingFragmentAdapterNew;
import com.belvitra.assistant.reqdatamode.ReqItem;
import com.belvitra.assistant.start.AppDriver;
import com.belvitra.assistant.utility.HttpUtil;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FilingJobTest {

	/** Taps 待报备 on the main screen; the filings screen once its three lists came. */
	private static FillingTabActivity filings() {
		Activity main = AppDriver.loggedIn();
		main.findViewById(R.id.main_button_waitBaobei).performClick();
		FillingTabActivity a = AppDriver.next(main);
		// Also waits for rows on the first tab, because tick() only sees laid-out children.
		assertTrue(AppDriver.waitFor(() -> shows(a, "未报备(3)") && shows(a, "报备成功(9)")
				&& shows(a, "报备失败(1)") && list(a, 0).getChildCount() > 0));
		return a;
	}

	/** Whether the screen shows that text (a tab's label with its count). */
	private static boolean shows(FillingTabActivity a, String text) {
		return AppDriver.texts(a).contains(text);
	}

	private static View page(FillingTabActivity a, int tab) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; tabs 0, 1
		// and 2 are pending, passed and failed.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	private static ListView list(FillingTabActivity a, int tab) {
		return ((PullToRefreshListViewPinned) page(a, tab).findViewById(R.id.filing_listview)).getRefreshableView();
	}

	private static List<String> names(FillingTabActivity a, int tab) {
		List<String> out = new ArrayList<String>();
		ListView l = list(a, tab);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			ReqItem item = (ReqItem) l.getAdapter().getItem(i);
			// Only entries of type 0 are clients; other entry types are skipped, so indexes here
			// differ from adapter positions.
			if (item.type == 0) out.add(item.getClientObj().getClientName());
		}
		return out;
	}

	/** Taps the checkbox of the client's row on the 未报备 tab. */
	private static void tick(FillingTabActivity a, String name) {
		ListView l = list(a, 0);
		// Searches laid-out rows by displayed name and fails the test when none match.
		for (int i = 0; i < l.getChildCount(); i++) {
			View row = l.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.filingListView_item_name)).getText().toString())) {
				row.findViewById(R.id.filingListView_item_checkBox).performClick();
				return;
			}
		}
		fail("no row " + name);
	}

	private static int buttons(FillingTabActivity a) {
		// Returns the visibility of the first tab's bottom button bar.
		return page(a, 0).findViewById(R.id.filing_bottom_btns).getVisibility();
	}

	@Test
	public void passingTwoTickedClientsMovesThemToPassed() {
		FillingTabActivity a = filings();
		tick(a, "张伟");
		tick(a, "王芳");
		page(a, 0).findViewById(R.id.filing_button_pass).performClick();
		// Passing two clients moves the counts from 3 to 1 pending and from 9 to 11 passed.
		assertTrue(AppDriver.waitFor(() -> shows(a, "未报备(1)") && shows(a, "报备成功(11)")));
		assertEquals(Arrays.asList("刘洋"), names(a, 0));
		assertTrue(names(a, 1).containsAll(Arrays.asList("张伟", "王芳")));
		assertEquals("您还有1个客户未报备", ((TextView) page(a, 0).findViewById(R.id.filing_header)).getText().toString());
		// Passing also moves the client's stage to visiting on the stub.
		assertEquals("visiting", StubServer.client("王芳").getString("stage"));
		assertEquals(View.GONE, buttons(a));
	}

	@Test
	public void bottomButtonsFollowTicksAndFailMovesToFailedOnPull() {
		FillingTabActivity a = filings();
		assertEquals(View.GONE, buttons(a));
		tick(a, "刘洋");
		// The bar shows while any box is ticked. Tick A shows it; tick B then untick A keeps it,
		// since B is still ticked; untick B hides it.
		assertEquals(View.VISIBLE, buttons(a));
		tick(a, "张伟");
		tick(a, "刘洋");
		assertEquals(View.VISIBLE, buttons(a));
		tick(a, "张伟");
		assertEquals(View.GONE, buttons(a));
		tick(a, "刘洋");
		page(a, 0).findViewById(R.id.filing_button_fail).performClick();
		assertTrue(AppDriver.waitFor(() -> shows(a, "未报备(2)")));
		assertEquals(View.GONE, buttons(a));
		// The stub stores filing 2 after a fail and 1 after a pass.
		assertEquals(2, StubServer.client("刘洋").getIntValue("filing"));
		// A fail leaves the passed count unchanged.
		assertTrue(shows(a, "报备成功(9)"));
		// the 报备失败 list shows it once pulled down
		View pull = page(a, 2).findViewById(R.id.filing_listview);
		// Fakes a pull-down on the failed tab: press at y 10, drag to y 300, release. That tab
		// refreshes only on such a pull, so its count goes from 1 to 2.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		assertTrue(AppDriver.waitFor(() -> shows(a, "报备失败(2)")));
		assertTrue(names(a, 2).containsAll(Arrays.asList("刘洋", "陈静")));
	}

	@Test
	public void detailReportPassesOrFailsOneClient() {
		FillingTabActivity a = filings();
		ListView l = list(a, 0);
		// The index among clients is shifted by one to match the list's item positions.
		l.performItemClick(null, names(a, 0).indexOf("张伟") + 1, 0);
		Activity detail = AppDriver.next(a);
		assertEquals("FillingFragmentAdapter1", detail.getIntent().getAction());
		// The detail is opened with the filing action and the client's id, 2001.
		assertEquals("2001", detail.getIntent().getStringExtra("id"));
		detail.findViewById(R.id.action_btn_1).performClick();
		SelectReportActivity report = AppDriver.next(detail);
		report.findViewById(R.id.selectReport_button_pass).performClick();
		assertTrue(AppDriver.waitFor(report::isFinishing));
		assertEquals("报备完成", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServer.client("张伟").getIntValue("filing"));
		// a second answer for the same client is refused and the screen stays
		detail.findViewById(R.id.action_btn_1).performClick();
		SelectReportActivity again = AppDriver.next(detail);
		again.findViewById(R.id.selectReport_button_fail).performClick();
		// The stub refuses a second report for the same client with a message naming its id. The
		// report screen stays open and filing stays 1.
		assertTrue(AppDriver.waitFor(() -> "客户2001不在待报备状态".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
		assertEquals(1, StubServer.client("张伟").getIntValue("filing"));
		// The report screen also works on its own when given a reportId extra; a fail there sets
		// that client's filing to 2.
		SelectReportActivity other = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SelectReportActivity.class)
				.putExtra("reportId", "2002"));
		other.findViewById(R.id.selectReport_button_fail).performClick();
		assertTrue(AppDriver.waitFor(other::isFinishing));
		assertEquals(2, StubServer.client("王芳").getIntValue("filing"));
	}

	@Test
	public void listAnswersShowTheirRowsAndEndThePull() {
		FillingTabActivity a = filings();
		// The ViewSwitcher stays on child 0 while the tab has rows.
		assertEquals(0, ((ViewSwitcher) page(a, 0).findViewById(R.id.empty_view)).getDisplayedChild());
		FillingFragmentAdapterNew adapter = (FillingFragmentAdapterNew) list(a, 0).getAdapter();
		String url = HttpUtil.REMOTE_HOST + HttpUtil.GET_FILING_LIST_URL;
		// A direct answer replaces the pending list: one client gives a label count of 1, and the
		// null clients group is tolerated.
		adapter.onSuccess(url, 200, "{\"ok\":true,\"data\":{\"content\":[{\"time\":\"2026-12-15\",\"clients\":"
				+ "[{\"followId\":\"2001\",\"clientName\":\"张伟\"}]},{\"time\":\"2026-12-14\",\"clients\":null}]}}");
		assertEquals(Arrays.asList("张伟"), names(a, 0));
		assertTrue(shows(a, "未报备(1)"));
		// a pull whose answer has no body
		ViewGroup pull = (ViewGroup) page(a, 0).findViewById(R.id.filing_listview);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		// During a pull, the pull view's first child is showing.
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		adapter.onSuccess(url, 200, "");
		// An empty 200 answer still ends the pull and hides that child.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
	}

	@Test
	public void loadingTheListAgainCountsEachClientOnce() {
		FillingTabActivity a = filings();
		// Setting filing back to 0 makes a fourth client pending. After loadData the label must
		// read 4, not the old rows counted again.
		StubServer.client("陈静").put("filing", 0);
		((FillingFragmentAdapterNew) list(a, 0).getAdapter()).loadData();
		assertTrue(AppDriver.waitFor(() -> shows(a, "未报备(4)")));
		assertEquals("您还有4个客户未报备", ((TextView) page(a, 0).findViewById(R.id.filing_header)).getText().toString());
	}
}
