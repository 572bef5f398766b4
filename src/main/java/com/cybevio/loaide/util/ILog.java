package com.cybevio.loaide.util;

import android.util.Log;

/**
 * 日志工具: 各部分以空格连成一行, 可在任何线程调用, null 也可
 */
public class ILog {
	private static final String TAG = "loaide";

	public static void i(Object... parts) {
		Log.i(TAG, join(parts));
	}

	public static void d(Object... parts) {
		Log.d(TAG, join(parts));
	}

	public static void e(Object... parts) {
		Log.e(TAG, join(parts));
	}

	public static void w(Object... parts) {
		Log.w(TAG, join(parts));
	}

	private static String join(Object[] parts) {
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(o);
		}
		return sb.toString();
	}
}
