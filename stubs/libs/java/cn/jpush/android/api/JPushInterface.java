/*
 * Stand-in for cn.jpush.android.api.JPushInterface, the push service's client library, which no
 * registry serves. It connects to no push service: it keeps what the app hands it (the alias) and
 * names the broadcast actions and extras that the app's receiver compares.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static boolean debugMode;
	private static Context appContext;
	private static String alias;

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static void init(Context ctx) {
		appContext = ctx.getApplicationContext();
	}

	public static boolean isInited() {
		return appContext != null;
	}

	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> tags) {
		alias = newAlias;
	}

	public static String getAlias() {
		return alias;
	}
}
