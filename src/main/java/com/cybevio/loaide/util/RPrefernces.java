package com.cybevio.loaide.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybevio.loaide.RApplication;

/**
 * 全应用共用的一个偏好文件, 不需 Context 参数; 写入后立即可读
 */
public class RPrefernces {
	private static final String NAME = "loaide_prefs";

	private static SharedPreferences prefs() {
		return RApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
