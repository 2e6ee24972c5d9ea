/*
 * Plays the device's part for the tests and the start command. freshServer starts and re-seeds the
 * stub server, then patches the app's two static async HTTP clients. open and next create
 * activities through Robolectric from intents that were started. advance moves the simulated
 * clock, while waitFor and settle pump the main looper in real time so that answers from real
 * worker threads can land. loggedIn chains these in a fixed order: fresh server, launch, follow
 * screens, fill in the login. texts and screenshot read the window that results.
 */
package com.belvitra.assistant.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.utility.HttpUtil;
import com.example.haowu_assistant.R;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the device's part for the app under Robolectric: starts the back end's stand-in, launches the
 * app from its launcher, runs the started activities, lets time pass and waits for network answers.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** The back end's stand-in, started once and re-seeded; the app's HTTP clients given a context per thread. */
	public static void freshServer() {
		StubServer.start();
		StubServer.reset();
		try {
			// Both clients are static, so one patch lasts across every activity created
			// afterwards.
			contextPerThread(HttpUtil.class.getDeclaredField("client"));
			contextPerThread(ApiRequestClient.class.getDeclaredField("client"));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * android-async-http 1.4.6 hands one HttpContext to all its worker threads, so two requests at once can read each
	 * other's connection from it and fail with "Connection has been shut down". Each thread here gets its own context.
	 */
	private static void contextPerThread(Field staticClient) throws ReflectiveOperationException {
		staticClient.setAccessible(true);
		// AsyncHttpClient passes this private field to each request it runs, so replacing it
		// changes the context that every worker thread sees.
		Field field = AsyncHttpClient.class.getDeclaredField("httpContext");
		field.setAccessible(true);
		Object client = staticClient.get(null);
		// The instanceof guard stops a later freshServer in the same JVM from wrapping the
		// wrapper.
		if (!(field.get(client) instanceof PerThreadContext)) {
			field.set(client, new PerThreadContext((HttpContext) field.get(client)));
		}
	}

	/** An HttpContext of its own for each thread, falling back on the client's shared one. */
	private static final class PerThreadContext implements HttpContext {
		private final ThreadLocal<HttpContext> own;

		PerThreadContext(HttpContext shared) {
			// Each thread's context is made on first use, with the client's original context as
			// parent, so attributes stored there are still found by lookups that miss the thread's
			// own map.
			own = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
		}

		@Override
		public Object getAttribute(String id) {
			return own.get().getAttribute(id);
		}

		@Override
		public void setAttribute(String id, Object value) {
			// Writes go only to the calling thread's context and never reach the shared parent.
			own.get().setAttribute(id, value);
		}

		@Override
		public Object removeAttribute(String id) {
			return own.get().removeAttribute(id);
		}
	}

	/** The launcher activity, created and resumed as a device starts it (with its storage and media store). */
	public static Activity launch() {
		// Storage state and the provider are set before the activity is created, so the launcher
		// sees them from its first lifecycle call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** The activity that the intent names, created and resumed with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The intent needs an explicit component. An intent with only an action gives a
			// NullPointerException here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible in turn.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next activity that the given one started, opened; null when it started none. */
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call opens
		// the following screen. The tests peek first when they only want to check an intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : AppDriver.<T>open(intent);
	}

	/** Lets the app's clock run on by the given time, running what falls due. */
	public static void advance(long millis) {
		// Only simulated time passes, which runs the main-looper tasks due by then. Real network
		// threads are not waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (network answers arrive on it); false after 30 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// Real time bounds the wait because answers come from worker threads. Each pass idles the
		// looper to deliver posted callbacks, tests the condition, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored for the caller, and the condition is reported as
				// not met.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Lets outstanding network answers arrive for the given real time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition ignores app state, so the looper is pumped for the whole span.
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Launches the app and follows each screen it opens until one stays; that screen. */
	public static Activity runToScreen() {
		Activity current = launch();
		// Follows at most 10 screens. Each step gives answers 500 ms of real time and then 1.5 s
		// of looper time. The loop stops at the first screen that starts no other.
		for (int i = 0; i < 10; i++) {
			settle(500);
			advance(1500);
			Activity next = next(current);
			if (next == null) {
				break;
			}
			current = next;
		}
		settle(500);
		return current;
	}

	/** A fresh start of the app, logged in with the seed account; the main screen it opens. */
	public static Activity loggedIn() {
		// Re-seeding first means every login meets the same starting data and gets a fresh key.
		freshServer();
		final Activity login = runToScreen();
		((EditText) login.findViewById(R.id.login_editText_account)).setText("assistant");
		((EditText) login.findViewById(R.id.login_editText_password)).setText("123456");
		login.findViewById(R.id.login_button_login).performClick();
		// The main screen is started from the login answer's callback. If it never comes, next
		// returns null.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity main = next(login);
		settle(300);
		return main;
	}

	/** The texts (and empty fields' hints) of the shown views, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field is reported by its hint. A view with neither text nor hint adds
			// nothing.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** A PNG of the activity's window as it is drawn now. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, which a window not yet laid out has, so each side is
		// at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The result of mkdirs is not checked; a failure to create the folder surfaces as the
		// stream's IOException.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
