/*
 * Tests how the app handles an opened push notification. opened builds a broadcast shaped like the
 * push library's opened-notification intent, with the alert and the JSON extras. It lets the app's
 * receiver handle it and checks that the receiver launches LoadingActivity. Each test then logs in
 * from that launch and checks where the user lands. With in_type 11, the user reaches the home tab
 * and the detail of request mm_id. With in_type 14, missing extras, or extras that are not JSON,
 * the user reaches NotificationActivity showing the alert.
 */
package com.cybevio.loaide.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.home.HomeActivity;
import com.cybevio.loaide.home.InfoDetail11Activity;
import com.cybevio.loaide.launch.LoadingActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

	/** Broadcasts an opened notification as the push service does; returns the launch it causes. */
	private static Intent opened(String alert, String extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.putExtra("cn.jpush.android.ALERT", alert);
		push.putExtra("cn.jpush.android.EXTRA", extras);
		app.sendBroadcast(push);
		// sendBroadcast only queues delivery on the main looper, so the looper must be idled
		// before the receiver has run and its launch can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(app).getNextStartedActivity();
		// The receiver always starts the loading screen, never the target screen directly; the
		// login that follows starts from this intent.
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		return launch;
	}

	@Test
	public void aPushedRequestOpensInItsDetailScreenAfterLogin() {
		// in_type 11 with mm_id 5027 selects the detail screen of request 5027.
		Intent launch = opened("新的借款需求", "{\"mm_id\":\"5027\",\"in_type\":\"11\"}");
		RTabHostActivity tabs = login(launch, ACCOUNT, PASSWORD, RTabHostActivity.class);
		HomeActivity h = tab(tabs, R.string.tab_home, HomeActivity.class);
		InfoDetail11Activity detail = open(h, InfoDetail11Activity.class);
		// the alert is its title; the rest is request 5027 from the server
		waitUntil("the request", () -> shown(detail)
				.startsWith("返回\n信息详情\n拨打电话\n新的借款需求\n贷款信息\n借款金额\n30万元\n"));
		assertTrue(shown(detail).contains("现单位名称\n黄浦区某医院\n"));
	}

	@Test
	public void otherPushesShowTheMessage() {
		Intent launch = opened("系统维护通知", "{\"mm_id\":\"5027\",\"in_type\":\"14\"}");
		NotificationActivity n = login(launch, ACCOUNT, PASSWORD, NotificationActivity.class);
		assertTrue(shown(n).contains("系统维护通知"));

		// a notification with no extras at all
		launch = opened("今日新增需求", null);
		// The same account logs in again from the new launch intent.
		n = login(launch, ACCOUNT, PASSWORD, NotificationActivity.class);
		assertTrue(shown(n).contains("今日新增需求"));

		launch = opened("欢迎使用", "not json");
		n = login(launch, ACCOUNT, PASSWORD, NotificationActivity.class);
		// Exact text: besides back and the screen title, only the alert appears, with nothing
		// taken from the extras that are not JSON.
		assertEquals("返回\n推送消息\n欢迎使用\n", shown(n));
	}
}
