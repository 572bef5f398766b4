/*
 * Stand-in for com.galhttprequest.GalDownLoadTask, part of an outside library that no registry serves.
 * Written from the app's callers only: downloads one URL into a file with java.net.HttpURLConnection
 * on the AsyncTask thread; the listener is called on the main thread.
 */
package com.galhttprequest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class GalDownLoadTask extends AsyncTask<GalDownloadParams, Long, Integer> {

	/** err of onLoadFailed: the HTTP status when it is not 2xx, else -1 (no connection, read or write failure). */
	public interface GalDownLoadTaskListener {
		void onLoadProgress(Context ctx, GalDownloadParams p, int progress, long allsize, int kbpersecond);

		void onLoadFinish(Context ctx, GalDownloadParams p);

		/** true: keep the file and finish; false: download it again. */
		boolean onLoadFileExisting(Context ctx, GalDownloadParams p);

		void onLoadFailed(Context ctx, GalDownloadParams p, int err);

		void onLoadCancel(Context ctx, GalDownloadParams p);
	}

	private static final int TIMEOUT_MS = 15000;
	/** Running downloads by save path. */
	private static final Map<String, GalDownLoadTask> RUNNING = new HashMap<>();

	private final Context ctx;
	private final GalDownLoadTaskListener listener;
	private GalDownloadParams params;

	public GalDownLoadTask(Context ctx, GalDownLoadTaskListener l) {
		this.ctx = ctx;
		this.listener = l;
	}

	public static boolean isDownLoadingFile(String savePath) {
		synchronized (RUNNING) {
			return RUNNING.containsKey(savePath);
		}
	}

	/** Stops the download to savePath, if one runs; its partial file is removed. */
	public static boolean cancelDownload(String savePath) {
		GalDownLoadTask t;
		synchronized (RUNNING) {
			t = RUNNING.remove(savePath);
		}
		return t != null && t.cancel(true);
	}

	/** The download runs, for the main thread, from here until its listener hears the end. */
	public AsyncTask<GalDownloadParams, Long, Integer> execute(GalDownloadParams p) {
		params = p;
		synchronized (RUNNING) {
			RUNNING.put(p.savePath, this);
		}
		return super.execute(new GalDownloadParams[] { p });
	}

	private void ended() {
		synchronized (RUNNING) {
			RUNNING.remove(params.savePath, this);
		}
	}

	@Override
	protected Integer doInBackground(GalDownloadParams... ps) {
		return download(new File(params.savePath));
	}

	private int download(File file) {
		if (file.exists()) {
			FutureTask<Boolean> ask = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return listener.onLoadFileExisting(ctx, params);
				}
			});
			new Handler(Looper.getMainLooper()).post(ask);
			try {
				if (ask.get())
					return 0;
			} catch (Exception e) {
				return -1; // interrupted by a cancel, or the listener threw
			}
		}
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(GalHttpRequest.escape(params.url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			if (code / 100 != 2)
				return code;
			long all = conn.getContentLengthLong(), done = 0, start = System.currentTimeMillis();
			long last = -1, kbps = 0;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; !isCancelled() && (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					kbps = done * 1000 / 1024 / Math.max(1, System.currentTimeMillis() - start);
					long pct = all > 0 ? done * 100 / all : 0;
					if (pct != last)
						publishProgress(last = pct, all, kbps);
				}
			}
			if (isCancelled()) {
				file.delete();
				return -1;
			}
			if (last != 100)
				publishProgress(100L, all > 0 ? all : done, kbps);
			return 0;
		} catch (IOException e) {
			file.delete();
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Long... v) {
		listener.onLoadProgress(ctx, params, v[0].intValue(), v[1], v[2].intValue());
	}

	@Override
	protected void onPostExecute(Integer err) {
		ended();
		if (err == 0)
			listener.onLoadFinish(ctx, params);
		else
			listener.onLoadFailed(ctx, params, err);
	}

	@Override
	protected void onCancelled(Integer err) {
		ended();
		listener.onLoadCancel(ctx, params);
	}
}
