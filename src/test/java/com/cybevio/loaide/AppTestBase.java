package com.cybevio.loaide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cybevio.loaide.launch.LoadingActivity;
import com.cybevio.loaide.launch.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app as its host does, with the replacement server in this JVM: screens are started from
 * the intents the app sends, and results are handed back to the screen that asked for them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** A seeded member whose balance pays several calls. */
	protected static final String ACCOUNT = "13800138000";
	protected static final String PASSWORD = "123456";

	protected StubServer server;

	@Before
	public void startServer() {
		server = Start.startServer();
		// Statics outlive the Application of a test; the region table of this test starts empty.
		RApplication.is_region_init = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs what the main thread has queued until cond holds; answers arrive from other threads. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts, as the host would, the next screen that from started, which must be a cls. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started by " + from.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Hands child's result back to the screen that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What a screen shows: the texts of its visible views, one per line. */
	public static String shown(Activity a) {
		return Start.screenText(a.getWindow().getDecorView());
	}

	/** What the tab of that title starts. */
	public static Intent tabIntent(RTabHostActivity tabs, int title) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(title))).getContentAsIntent();
	}

	/** The tab of that title, started as the tab host would start it. */
	public static <T extends Activity> T tab(RTabHostActivity tabs, int title, Class<T> cls) {
		return Robolectric.buildActivity(cls, tabIntent(tabs, title)).setup().get();
	}

	public static String lastToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the launcher, logs in on the login screen and returns the main tabs. */
	public static RTabHostActivity login(String account, String password) {
		return login(null, account, password, RTabHostActivity.class);
	}

	/** As login, from a launcher started by launch; returns the screen it then opens, a cls. */
	public static <T extends Activity> T login(Intent launch, String account, String password, Class<T> cls) {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		LoginActivity login = open(loading, LoginActivity.class);
		type(login, R.id.login_username, account);
		type(login, R.id.login_pwd, password);
		click(login.findViewById(R.id.login_click));
		waitUntil("the login answer", login::isFinishing);
		returnResult(loading, login);
		waitUntil("the main tabs", () -> shadowOf(loading).peekNextStartedActivity() != null);
		return open(loading, cls);
	}
}
