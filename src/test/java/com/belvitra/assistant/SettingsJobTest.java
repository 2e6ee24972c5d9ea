/*
 * Covers the settings screen opened from main: changing the linked project, changing the password
 * and logging out. pickOther drives the project list to its second entry and returns the
 * confirmation popup. The tests either let the popup close on its own or press undo, then feed the
 * result back to settings by hand. updatePsw fills the three password fields and presses the
 * button, leaving the checks to the caller.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.baidu.android.pushservice.PushManager;
import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.start.AppDriver;
import com.belvitra.assistant.utility.AppPref;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static Activity settings(Activity main) {
		main.findViewById(R.id.main_button_setting).performClick();
		return AppDriver.next(main);
	}

	/** Opens 关联项目, waits for the list, picks 江畔花园 and confirms; the popup shown. */
	private static PopupWindow pickOther(Activity settings, ShadowActivity.IntentForResult[] req) {
		// req is a one-slot out-parameter: the caller needs the request to deliver the result
		// later, while the popup is the return value.
		settings.findViewById(R.id.relate).performClick();
		req[0] = shadowOf(settings).getNextStartedActivityForResult();
		final Activity change = AppDriver.open(req[0].intent);
		final LinearLayout list = (LinearLayout) change.findViewById(R.id.projectView);
		// Two projects are listed. The first, the current one, shows its tick, and the confirm
		// button stays disabled until another row is tapped.
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2));
		assertFalse(change.findViewById(R.id.change_project_button).isEnabled());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_img).getVisibility());
		list.getChildAt(1).findViewById(R.id.item_lin).performClick();
		assertTrue(change.findViewById(R.id.change_project_button).isEnabled());
		change.findViewById(R.id.change_project_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static Activity updatePsw(Activity settings, String old, String psw, String again) {
		settings.findViewById(R.id.updatepsw_txt).performClick();
		Activity upd = AppDriver.next(settings);
		type(upd, R.id.updatepsw_old, old);
		type(upd, R.id.updatepsw_new, psw);
		type(upd, R.id.updatepsw_again, again);
		upd.findViewById(R.id.updatepsw_button).performClick();
		return upd;
	}

	@Test
	public void changeProjectAndPasswordThenLogOut() {
		final Activity main = AppDriver.loggedIn();
		assertTrue(AppDriver.waitFor(() -> "3".equals(text(main, R.id.main_imageView_waitBaobei))));
		Activity settings = settings(main);
		// Settings show the logged-in user's name and the current project.
		assertTrue(AppDriver.texts(settings).contains("李助理"));
		assertEquals("翠湖名苑", text(settings, R.id.housestitle2));

		ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
		PopupWindow popup = pickOther(settings, req);
		// Advancing 1000 ms lets the popup close by itself. Only after that is the OK result
		// delivered, and that is what updates the project name shown.
		AppDriver.advance(1000);
		assertFalse(popup.isShowing());
		shadowOf(settings).receiveResult(req[0].intent, Activity.RESULT_OK, null);
		assertEquals("江畔花园", text(settings, R.id.housestitle2));

		// 江畔花园: 何洁 waits for filing, 高远 for a visit, 罗斌 for the deal, no booking
		new Instrumentation().callActivityOnResume(main);
		// Resuming main fetches the counts again for the new project; the zero booking count hides
		// its badge.
		assertTrue(AppDriver.waitFor(() -> "1".equals(text(main, R.id.main_imageView_waitBaobei))));
		assertEquals("1", text(main, R.id.main_imageView_confirmVisiting));
		assertEquals("1", text(main, R.id.main_imageView_confirm_deal));
		assertEquals(View.GONE, main.findViewById(R.id.main_imageView_confirm_booking).getVisibility());

		final Activity upd = updatePsw(settings, "123456", "abc789", "abc789");
		// The saved password is replaced by the digest of the new one once the change is accepted
		// and the screen finishes.
		assertTrue(AppDriver.waitFor(upd::isFinishing));
		assertEquals("b2a6bf6286ddf94156c83b6d7dc8612067f27478ee647a3e71e5f4837206d298", AppPref.getPassword(upd)); // SHA-256
		assertFalse(StubServer.QUERIES.get("modifyPassword.do").contains("Password")); // sent in the body

		settings.findViewById(R.id.personalSetting_button_logout).performClick();
		Intent toLogin = shadowOf(settings).peekNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Logout starts login with CLEAR_TASK and has already cleared the saved account before the
		// new screen runs.
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(AppPref.getAccount(settings));
		final Activity login = AppDriver.next(settings);
		type(login, R.id.login_editText_account, "assistant");
		type(login, R.id.login_editText_password, "123456");
		login.findViewById(R.id.login_button_login).performClick();
		// The old password is now refused and the new one accepted, which shows the server kept
		// the change.
		assertTrue(AppDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(login, R.id.login_editText_password, "abc789");
		login.findViewById(R.id.login_button_login).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
	}

	@Test
	public void undoKeepsTheProject() {
		Activity settings = settings(AppDriver.loggedIn());
		ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
		PopupWindow popup = pickOther(settings, req);
		// Undo keeps the project id, the house name and the push tag on the old project; logout
		// then drops that tag.
		popup.getContentView().findViewById(R.id.undo).performClick();
		AppDriver.advance(2000);
		assertFalse(popup.isShowing());
		assertEquals("101", AppPref.getProjectId(settings));
		assertEquals("翠湖名苑", AppPref.getHouseName(settings));
		assertTrue(PushManager.getTags().contains("101"));
		settings.findViewById(R.id.personalSetting_button_logout).performClick();
		assertFalse(PushManager.getTags().contains("101"));
	}

	@Test
	public void passwordFormChecksAndWrongOldPasswordIsRefused() {
		Activity settings = settings(AppDriver.loggedIn());
		Activity upd = updatePsw(settings, "", "abc789", "abc789");
		// The checks run in the order old, new, repeat. Each one blocks the submit with an error
		// on its own field, and the form stays open.
		assertEquals("原密码为空", ((EditText) upd.findViewById(R.id.updatepsw_old)).getError().toString());
		type(upd, R.id.updatepsw_old, "123456");
		type(upd, R.id.updatepsw_new, "");
		upd.findViewById(R.id.updatepsw_button).performClick();
		assertEquals("新密码为空", ((EditText) upd.findViewById(R.id.updatepsw_new)).getError().toString());
		type(upd, R.id.updatepsw_new, "abc789");
		type(upd, R.id.updatepsw_again, "abc780");
		upd.findViewById(R.id.updatepsw_button).performClick();
		assertEquals("两次输入的新密码不一致", ((EditText) upd.findViewById(R.id.updatepsw_again)).getError().toString());
		assertFalse(upd.isFinishing());

		final Activity wrong = updatePsw(settings, "111111", "abc789", "abc789");
		assertTrue(AppDriver.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(wrong.isFinishing());
		// A wrong old password is refused by the server, and the saved digest stays the one
		// written at login.
		assertEquals("8d9caeac5a93e26669b2d5ad07f466b4917cbcd35cfb6ac113aeb16e17c32365", AppPref.getPassword(wrong));
	}

	@Test
	public void savedProjectNoLongerListedCanBeChanged() {
		Activity settings = settings(AppDriver.loggedIn());
		// With the saved project removed from the server's list, one entry remains. Tapping it
		// ticks it and enables the button even though nothing matched the saved project.
		StubServer.state().getJSONArray("projects").remove(0); // 翠湖名苑, the saved project
		settings.findViewById(R.id.relate).performClick();
		Activity change = AppDriver.open(shadowOf(settings).getNextStartedActivityForResult().intent);
		LinearLayout list = (LinearLayout) change.findViewById(R.id.projectView);
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1));
		list.getChildAt(0).findViewById(R.id.item_lin).performClick();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_img).getVisibility());
		assertTrue(change.findViewById(R.id.change_project_button).isEnabled());
	}
}
