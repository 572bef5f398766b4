package com.cybevio.loaide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybevio.loaide.launch.LoadingActivity;
import com.cybevio.loaide.launch.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start: the replacement server, then the launcher screen under Robolectric, as the host starts
 * it; prints what the screen then shows. Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		StubServer server = startServer();
		Result r = JUnitCore.runClasses(Start.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		server.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** The replacement server on a free port; the proxy setting sends the app's requests to it. */
	static StubServer startServer() {
		StubServer server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	@Test
	public void launcher() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Activity screen = loading;
		if (shadowOf(loading).peekNextStartedActivity() != null)
			screen = AppTestBase.open(loading, LoginActivity.class);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println(screenText(screen.getWindow().getDecorView()));
	}

	/** The texts of the visible views, in layout order, one per line. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String s = tv.getText().toString();
			if (s.isEmpty() && tv.getHint() != null)
				s = "[" + tv.getHint() + "]";
			if (!s.isEmpty())
				sb.append(s).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				sb.append(screenText(g.getChildAt(i)));
		}
		return sb.toString();
	}
}
