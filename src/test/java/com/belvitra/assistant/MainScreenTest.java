/*
 * Drives the logged-in main screen under Robolectric: each test gets the main activity from
 * AppDriver.loggedIn, reads the four count badges, clicks entries and checks what was started or
 * shown. The badge helper reads a hidden badge as null, so a zero count is tested as the badge's
 * absence. The update agent, the push manager, MyApplication.hasUpdateFlag and StubServer are all
 * static, so tearDown resets them after every test to keep one test's answers and client stages
 * out of the next.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.belvitra.assistant.activity.BookingTabActivity;
import com.belvitra.assistant.activity.DealingActivity;
import com.belvitra.assistant.activity.FillingTabActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.PersonalSettingActivity;
import com.belvitra.assistant.activity.VisitedTabActivity;
import com.belvitra.assistant.core.CaptureActivity;
import com.belvitra.assistant.start.AppDriver;
import com.example.haowu_assistant.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Badge views in the same order as the entry buttons; badge(main, i) indexes into this array,
	 * so index 0 is the waiting list and 3 the deal list.
	 */
	private static final int[] BADGES = {R.id.main_imageView_waitBaobei, R.id.main_imageView_confirmVisiting,
			R.id.main_imageView_confirm_booking, R.id.main_imageView_confirm_deal};

	@After
	public void tearDown() {
		UmengUpdateAgent.reset();
		PushManager.reset();
		MyApplication.hasUpdateFlag = false;
		StubServer.reset();
	}

	@Test
	public void mainShowsCountsRegistersAndOpensEachEntry() {
		UpdateResponse update = new UpdateResponse();
		update.version = "2";
		// Queues an update answer with version "2" before the app starts, which is what brings up
		// the new-version dialog and sets hasUpdateFlag below.
		UmengUpdateAgent.setAnswer(0, update);
		final Activity main = AppDriver.loggedIn();
		// Only the first badge is waited on; by then the other counts are expected to be set too,
		// so they are read directly.
		assertTrue(AppDriver.waitFor(() -> "3".equals(badge(main, 0))));
		assertEquals("4", badge(main, 1));
		assertEquals("3", badge(main, 2));
		assertEquals("3", badge(main, 3));
		assertEquals("发现新版本", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertTrue(MyApplication.hasUpdateFlag);
		assertTrue(PushManager.isWorking());
		assertEquals("local-push-key", PushManager.getApiKey());
		assertTrue(PushManager.getTags().contains("101"));
		assertTrue(PushManager.getNotificationBuilder(1) != null);
		// Entries and expected screens are parallel arrays: a click on entries[i] must start
		// screens[i]. getNextStartedActivity consumes each intent, so every pass checks only the
		// one its own click started.
		int[] entries = {R.id.main_button_waitBaobei, R.id.main_button_confirmVisiting, R.id.main_button_confirm_booking,
				R.id.main_button_confirm_deal, R.id.main_button_scan, R.id.main_button_setting};
		Class<?>[] screens = {FillingTabActivity.class, VisitedTabActivity.class, BookingTabActivity.class,
				DealingActivity.class, CaptureActivity.class, PersonalSettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The first back press only shows the toast. After AppDriver.settle(2100) a press counts
		// as a first press again, so the exit window is shorter than 2100 ms, and only two presses
		// close together finish the activity.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		AppDriver.settle(2100);
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void countsRefreshOnReturnAndAZeroCountHidesItsBadge() {
		final Activity main = AppDriver.loggedIn();
		assertTrue(AppDriver.waitFor(() -> "3".equals(badge(main, 3))));
		main.findViewById(R.id.main_button_waitBaobei).performClick();
		assertEquals(View.GONE, main.findViewById(BADGES[0]).getVisibility());
		// The expected counts show that three of these clients leave the deal list and one leaves
		// booking. Pausing and resuming main is what makes it fetch the counts again.
		for (String name : new String[] {"马超", "朱琳", "胡军", "徐丽"}) StubServer.client(name).put("stage", "dealt");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		assertTrue(AppDriver.waitFor(() -> "2".equals(badge(main, 2))));
		assertEquals("3", badge(main, 0));
		assertEquals("4", badge(main, 1));
		assertEquals(null, badge(main, 3));
	}

	/** The shown text of the count badge, null when it is hidden. */
	private static String badge(Activity main, int i) {
		// Returns null rather than the old text for a hidden badge, so a GONE badge that still
		// holds a number reads as no count.
		TextView v = main.findViewById(BADGES[i]);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	private static void back(Activity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
