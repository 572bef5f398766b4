/*
 * Stand-in for com.galhttprequest.GalHttpRequest, an outside HTTP library that no registry serves.
 * Written from the app's callers only: a plain HTTP GET through java.net.HttpURLConnection.
 * The asynchronous form works on its own thread and answers on the main thread.
 */
package com.galhttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GalHttpRequest {

	public interface GalHttpLoadTextCallBack {
		void textLoaded(String text);

		void loadFailed();
	}

	private static final int TIMEOUT_MS = 15000;

	private final String url;
	/** Kept as asked; answers are never taken from a cache, so none hides a fresh one. */
	private boolean cacheEnable;

	private GalHttpRequest(String url) {
		this.url = url;
	}

	public static GalHttpRequest requestWithURL(Context ctx, String url) {
		return new GalHttpRequest(url);
	}

	public void setCacheEnable(boolean on) {
		cacheEnable = on;
	}

	/** Blocks; the body, or null on failure. */
	public String startSyncRequestString() {
		try {
			return get();
		} catch (IOException e) {
			return null;
		}
	}

	public void startAsynRequestString(final GalHttpLoadTextCallBack cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = startSyncRequestString();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (text == null)
							cb.loadFailed();
						else
							cb.textLoaded(text);
					}
				});
			}
		}).start();
	}

	private String get() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	/** Percent-encodes, as UTF-8, what may not stand in a URL as it is (spaces, non-ASCII text). */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^'
					&& c != '`' && c != '{' && c != '|' && c != '}')
				sb.append((char) c);
			else
				sb.append('%').append(String.format("%02X", c));
		}
		return sb.toString();
	}
}
