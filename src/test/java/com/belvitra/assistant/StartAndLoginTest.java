/*
 * Drives the app from its splash screen: the timing of the move to login, forced updates that hold
 * the splash, login checks and what a good login saves, the debug screen that sets the server
 * address, and crash capture into the local log. setUp keeps the current HttpUtil.REMOTE_HOST and
 * calls AppDriver.freshServer. tearDown puts the host back and resets the update agent and
 * StubServer, since tests change all three. Helpers build an update answer, test the latest alert
 * dialog's title and search a view tree for a progress bar.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.start.AppDriver;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.CrashHandler;
import com.belvitra.assistant.utility.HttpUtil;
import com.example.haowu_assistant.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Start, log in, the debug screen and crash capture. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	/**
	 * REMOTE_HOST is a static field the tests change, so its value before each test is kept here.
	 */
	private String host;

	@Before
	public void setUp() {
		host = HttpUtil.REMOTE_HOST;
		AppDriver.freshServer();
	}

	@After
	public void tearDown() {
		HttpUtil.REMOTE_HOST = host;
		UmengUpdateAgent.reset();
		StubServer.reset();
	}

	@Test
	public void splashOpensLoginAfterOneSecond() {
		Activity welcome = AppDriver.launch();
		AppDriver.settle(500);
		// Nothing has started after the 900 ms advance, and 200 ms more brings up login, so the
		// switch falls between those two points.
		AppDriver.advance(900);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		AppDriver.advance(200);
		assertTrue(AppDriver.next(welcome) instanceof LoginActivity);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void forcedReleaseKeepsSplashAndAsksToUpdate() {
		StubServer.release().put("force", true);
		UmengUpdateAgent.setAnswer(0, release());
		Activity welcome = AppDriver.launch();
		assertTrue(AppDriver.waitFor(() -> title("新版本更新")));
		// Even 1500 ms after the dialog no screen starts; the negative button then finishes the
		// splash.
		AppDriver.advance(1500);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
		AppDriver.settle(0);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void forcedReleaseOnMobileDataShowsDownloadProgress() {
		StubServer.release().put("force", true);
		// With setAnswer given 2, a 提示 prompt comes before the download. Its positive button
		// starts the download, and the progress dialog reaches 100 with the prompt gone and no
		// screen started.
		UmengUpdateAgent.setAnswer(2, release());
		Activity welcome = AppDriver.launch();
		assertTrue(AppDriver.waitFor(() -> title("提示")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("下载", String.valueOf(shadowOf(progress).getTitle()));
		assertEquals(100, bar(progress.getWindow().getDecorView()).getProgress());
		assertFalse(title("提示"));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
	}

	@Test
	public void goodLoginSavesTheAccountAndOpensMainNowAndAtNextStart() {
		Activity main = AppDriver.loggedIn();
		assertTrue(main instanceof MainActivity);
		assertEquals("assistant", AppPref.getAccount(main));
		assertEquals("1001", AppPref.getAssistantId(main));
		assertEquals("101", AppPref.getProjectId(main));
		assertEquals("李助理", AppPref.getUsername(main));
		assertEquals("0", AppPref.getIsDisabled(main));
		assertEquals("翠湖名苑", AppPref.getHouseName(main));
		assertEquals("8d9caeac5a93e26669b2d5ad07f466b4917cbcd35cfb6ac113aeb16e17c32365", AppPref.getPassword(main)); // SHA-256, no plain text
		assertFalse(StubServer.QUERIES.get("login.do").contains("password")); // sent in the body
		assertFalse(AppPref.getKey(main).isEmpty());
		// A second launch with the saved account goes straight to main after the splash.
		Activity again = AppDriver.launch();
		AppDriver.settle(300);
		AppDriver.advance(1100);
		assertTrue(AppDriver.next(again) instanceof MainActivity);
	}

	@Test
	public void loginChecksFieldsAndNetworkFirst() {
		Activity login = AppDriver.runToScreen();
		EditText account = login.findViewById(R.id.login_editText_account);
		EditText password = login.findViewById(R.id.login_editText_password);
		View button = login.findViewById(R.id.login_button_login);
		button.performClick();
		assertEquals("用户名为空", String.valueOf(account.getError()));
		account.setText("assistant");
		button.performClick();
		assertEquals("密码为空", String.valueOf(password.getError()));
		password.setText("123456");
		// With both fields filled, a disconnected network stops the login before any request: a
		// toast, no next screen and no saved assistant id.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		button.performClick();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		AppDriver.settle(500);
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(AppPref.getAssistantId(login));
	}

	@Test
	public void refusedLoginShowsTheServersDetail() {
		Activity login = AppDriver.runToScreen();
		((EditText) login.findViewById(R.id.login_editText_account)).setText("assistant");
		((EditText) login.findViewById(R.id.login_editText_password)).setText("wrong");
		login.findViewById(R.id.login_button_login).performClick();
		assertTrue(AppDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(AppPref.getAssistantId(login));
	}

	@Test
	public void debugScreenSetsTheServerAddress() {
		Activity login = AppDriver.runToScreen();
		// A long press on the login button opens the debug screen.
		login.findViewById(R.id.login_button_login).performLongClick();
		Activity debug = AppDriver.next(login);
		assertFalse(debug.isFinishing());
		assertTrue(AppDriver.texts(debug).contains("没有Log"));
		View ipRow = debug.findViewById(R.id.setip_view);
		assertEquals(View.GONE, ipRow.getVisibility());
		debug.findViewById(R.id.checkbox_beta).performClick();
		assertEquals(View.VISIBLE, ipRow.getVisibility());
		((EditText) debug.findViewById(R.id.ip_editText)).setText("127.0.0.1:1");
		debug.findViewById(R.id.back_btn).performClick();
		assertTrue(debug.isFinishing());
		assertEquals("http://127.0.0.1:1", HttpUtil.REMOTE_HOST);
		assertEquals("当前IP:http://127.0.0.1:1", ShadowToast.getTextOfLatestToast());
		// The setting survives reopening the screen; unticking and pressing back restores the
		// default address.
		login.findViewById(R.id.login_button_login).performLongClick();
		debug = AppDriver.next(login);
		assertEquals(View.VISIBLE, debug.findViewById(R.id.setip_view).getVisibility());
		debug.findViewById(R.id.checkbox_beta).performClick();
		assertEquals(View.GONE, debug.findViewById(R.id.setip_view).getVisibility());
		debug.onBackPressed();
		assertEquals("http://api.service.example:85", HttpUtil.REMOTE_HOST);
	}

	@Test
	public void crashIsWrittenToTheLocalLogShownOnTheDebugScreen() throws Exception {
		Activity main = AppDriver.loggedIn();
		CrashHandler crash = CrashHandler.getInstance();
		assertSame(crash, Thread.getDefaultUncaughtExceptionHandler());
		// The handler's chained default is swapped for a collector during the crash and restored
		// in finally. The worker's exception is therefore recorded for the test to check instead
		// of reaching the previous handler.
		Thread.UncaughtExceptionHandler prior = ReflectionHelpers.getField(crash, "defaultHandler");
		final List<Throwable> handed = new ArrayList<Throwable>();
		ReflectionHelpers.setField(crash, "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> handed.add(e));
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("测试崩溃");
			}, "worker");
			worker.start();
			worker.join();
		} finally {
			ReflectionHelpers.setField(crash, "defaultHandler", prior);
		}
		assertEquals("测试崩溃", handed.get(0).getMessage());
		// Tapping the big title on main opens the debug screen. Its log must hold the login line,
		// the crash line with thread name and message, and a stack frame from this class, and the
		// address field is disabled there.
		main.findViewById(R.id.big_title).performClick();
		Activity debug = AppDriver.next(main);
		String log = ((TextView) debug.findViewById(R.id.logStrTextView)).getText().toString();
		assertTrue(log, log.contains("登录成功"));
		assertTrue(log, log.contains("崩溃 worker: java.lang.IllegalStateException: 测试崩溃"));
		assertTrue(log, log.contains("at " + StartAndLoginTest.class.getName()));
		assertFalse(debug.findViewById(R.id.ip_editText).isEnabled());
	}

	private static UpdateResponse release() {
		UpdateResponse r = new UpdateResponse();
		r.version = "2";
		r.target_size = "1500000";
		return r;
	}

	private static boolean title(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// True only while the latest alert dialog is showing with exactly this title, so waitFor
		// can keep polling it.
		return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
	}

	private static ProgressBar bar(View v) {
		if (v instanceof ProgressBar) return (ProgressBar) v;
		// Depth-first search from the decor view. The loop condition also covers views that are
		// not groups, which have no children to visit.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ProgressBar b = bar(((ViewGroup) v).getChildAt(i));
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void splashWaitsForALateUpdateAnswer() throws Exception {
		StubServer.release().put("force", true);
		UmengUpdateAgent.setAnswer(0, release());
		Activity welcome;
		// Inside the lock the splash time runs out while the update check is still pending. The
		// splash must not move on, and once the forced release arrives it shows the dialog and
		// keeps the splash open.
		synchronized (Class.forName("stubserver.Backend")) { // the server answers once this block ends
			welcome = AppDriver.launch();
			AppDriver.advance(1500);
		}
		assertTrue(AppDriver.waitFor(() -> title("新版本更新")));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		assertFalse(welcome.isFinishing());

		// With a release that is not forced, the late answer lets the splash go on to login once
		// the lock is released.
		StubServer.release().put("force", false);
		Activity again;
		synchronized (Class.forName("stubserver.Backend")) {
			again = AppDriver.launch();
			AppDriver.advance(1500);
			assertNull(shadowOf(again).peekNextStartedActivity());
		}
		assertTrue(AppDriver.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
		assertTrue(AppDriver.next(again) instanceof LoginActivity);
	}
}
