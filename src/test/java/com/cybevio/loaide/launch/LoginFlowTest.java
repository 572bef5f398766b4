/*
 * Tests start-up, login, automatic login, the main tabs, logout and the launcher shortcut.
 * LoadingActivity opens LoginActivity, and the login screen's answer reaches it only when
 * returnResult hands it back; after a successful login it starts RTabHostActivity. The helpers
 * launcher, dialogText, press and tabs are reused by RegisterFlowTest. The dialog helpers act on
 * the latest dialog shown.
 */
package com.cybevio.loaide.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.Start;
import com.cybevio.loaide.TabHostActivity;
import com.cybevio.loaide.cmanager.CustomerManagementActivity;
import com.cybevio.loaide.financial.FinancialActivity;
import com.cybevio.loaide.home.HomeActivity;
import com.cybevio.loaide.more.MoreActivity;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.ws.SelectorConfig;
import com.cybevio.loaide.ws.WebConfig;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends AppTestBase {

	static LoadingActivity launcher() {
		// setup brings the launcher to a resumed, visible state, so its start-up work has begun
		// when this returns.
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	/** The texts of the dialog shown last, one per line. */
	static String dialogText() {
		// Reading the window's decor view gives the title, message and both buttons, one per line.
		return Start.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static void press(int button) {
		click(ShadowDialog.getLatestDialog().findViewById(button));
	}

	/** Presses login and hands the login screen's answer back to the launcher. */
	static void submit(LoadingActivity loading, LoginActivity login) {
		click(login.findViewById(R.id.login_click));
		// The login screen finishes once it has an answer, success or failure, and only then is
		// its result handed to the launcher.
		waitUntil("the login answer", login::isFinishing);
		returnResult(loading, login);
	}

	static RTabHostActivity tabs(LoadingActivity loading) {
		// Waits until the launcher has started its next activity before opening it as the tab
		// host.
		waitUntil("the main tabs", () -> shadowOf(loading).peekNextStartedActivity() != null);
		return open(loading, RTabHostActivity.class);
	}

	/** Logs in on the login screen that loading shows, with "auto login" ticked. */
	static RTabHostActivity logInAuto(LoadingActivity loading) {
		LoginActivity login = open(loading, LoginActivity.class);
		// Ticking auto login is what lets a later launch skip the login screen.
		click(login.findViewById(R.id.login_auto_ckb));
		type(login, R.id.login_username, ACCOUNT);
		type(login, R.id.login_pwd, PASSWORD);
		submit(loading, login);
		return tabs(loading);
	}

	@Test
	public void logIn() {
		LoadingActivity loading = launcher();
		LoginActivity login = open(loading, LoginActivity.class);
		click(login.findViewById(R.id.login_click));
		// Empty fields are caught on the screen, first the name and then the password.
		assertEquals("请输入用户名", lastToast());
		type(login, R.id.login_username, ACCOUNT);
		click(login.findViewById(R.id.login_click));
		assertEquals("请输入密码", lastToast());
		// nothing was sent: the name is stored only when a login goes out
		assertFalse(login.isFinishing());
		assertNull(RPrefernces.getString("m_name", null));

		type(login, R.id.login_pwd, "654321");
		submit(loading, login);
		assertEquals("账号或密码错误", lastToast());
		// A wrong password gives the error toast and a retry dialog; its left button reopens the
		// login screen with the name kept.
		assertEquals("登录失败\n登录失败，是否重试？\n确定\n取消\n", dialogText());
		press(R.id.dialog_btn_left);
		login = open(loading, LoginActivity.class);
		assertEquals(ACCOUNT, text(login, R.id.login_username));
		type(login, R.id.login_pwd, PASSWORD);
		submit(loading, login);
		tabs(loading);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// After login the push alias is set, regions are loaded and the stored selectors are
		// fetched.
		assertEquals("1001", JPushInterface.getAlias());
		assertTrue(RApplication.is_region_init);
		assertEquals(8, WebConfig.getRegions().length);
		assertEquals("上海抵押贷款", SelectorConfig.getSelectors().get(1).getSname());
	}

	@Test
	public void autoLoginSkipsTheLoginScreenUntilItFails() {
		logInAuto(launcher());
		LoadingActivity loading = launcher();
		tabs(loading);
		assertEquals("1001", JPushInterface.getAlias());

		// With the server stopped, the stored automatic login fails on the next launch, which
		// shows the network toast and the retry dialog.
		server.stop();
		loading = launcher();
		waitUntil("the failed login", () -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录失败\n登录失败，是否重试？\n确定\n取消\n", dialogText());
		press(R.id.dialog_btn_left);
		open(loading, LoginActivity.class);
	}

	@Test
	public void mainTabsInOrderAndNoneWithoutAMember() {
		RTabHostActivity none = Robolectric.buildActivity(RTabHostActivity.class).setup().get();
		// Opened with no member logged in, the tab host finishes at once and starts the launcher,
		// from which the login below runs.
		assertTrue(none.isFinishing());
		TabHost th = logInAuto(open(none, LoadingActivity.class)).getTabHost();
		String[] titles = { "首页", "客户管理", "财务", "更多" };
		int[] icons = { R.drawable.icon_home, R.drawable.icon_cman, R.drawable.icon_financial, R.drawable.icon_more };
		Class<?>[] screens = { HomeActivity.class, CustomerManagementActivity.class, FinancialActivity.class,
				MoreActivity.class };
		assertEquals(titles[0], th.getCurrentTabTag());
		// Tab 0 is current at the start, so counting down from 3 makes each setCurrentTab switch
		// to another tab.
		for (int i = 3; i >= 0; i--) {
			TabHostActivity.setCurrentTab(i);
			assertEquals(titles[i], th.getCurrentTabTag());
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(th).getSpecByTag(titles[i]));
			TextView tv = (TextView) spec.getIndicatorAsView();
			assertEquals(titles[i], tv.getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable, so each icon sits above its
			// title.
			assertEquals(icons[i], shadowOf(tv.getCompoundDrawables()[1]).getCreatedFromResId());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void logOutBringsBackTheLoginScreen() {
		MoreActivity m = tab(logInAuto(launcher()), R.string.tab_more, MoreActivity.class);
		assertEquals("注销", text(m, R.id.top_right_text));
		click(m.findViewById(R.id.top_right_text));
		// auto-login is off: the launcher shows the login screen at once
		open(open(m, LoadingActivity.class), LoginActivity.class);
	}

	@Test
	public void shortcutOnTheFirstStartOnlyAndBackOnTheLoginScreenCancels() {
		LoadingActivity loading = launcher();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shadow application keeps every broadcast sent in this test, so the first launch must
		// have sent exactly one.
		assertEquals(1, sent.size());
		Intent sc = sent.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sc.getAction());
		assertEquals("贷款助手", sc.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = sc.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.cybevio.loaide:drawable/icon", icon.resourceName);
		Intent start = sc.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LoadingActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));

		// back on the login screen: cancelled, and the retry dialog's cancel closes the app
		LoginActivity login = open(loading, LoginActivity.class);
		// Back on the login screen returns no login, and the launcher reports it as cancelled.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnResult(loading, login);
		assertEquals("已取消登录", lastToast());
		// The right button of the retry dialog finishes the launcher.
		press(R.id.dialog_btn_right);
		assertTrue(loading.isFinishing());

		launcher();
		// A second launch in the same test sends no further shortcut, so the count stays at one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
