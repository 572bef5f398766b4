/*
 * Tests registration reached from the login screen: the phone step, the policy dialog and page,
 * the code step, and how the register screen's result comes back to the login screen.
 * registerScreen sets the loading and login fields that the tests pass to returnResult, so each
 * test calls it first. The preferences m_name and auth_code are set before the screen opens to
 * decide what it fills in and which step it shows.
 */
package com.cybevio.loaide.launch;

import static com.cybevio.loaide.launch.LoginFlowTest.dialogText;
import static com.cybevio.loaide.launch.LoginFlowTest.launcher;
import static com.cybevio.loaide.launch.LoginFlowTest.press;
import static com.cybevio.loaide.launch.LoginFlowTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.RPrefernces;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class RegisterFlowTest extends AppTestBase {

	/**
	 * A phone that is not yet registered on the test server, unlike ACCOUNT.
	 */
	private static final String NEW_PHONE = "13700137000";

	/**
	 * Set by registerScreen; returnResult hands the login and register results back to these.
	 */
	private LoadingActivity loading;
	private LoginActivity login;

	/** From the launcher, the register screen that the login screen's register button starts. */
	private RegisterActivity registerScreen() {
		loading = launcher();
		login = open(loading, LoginActivity.class);
		click(login.findViewById(R.id.register_click));
		return open(login, RegisterActivity.class);
	}

	private static boolean shown(RegisterActivity reg, int id) {
		// isShown is false when the view or any of its ancestors is hidden, so it tells which step
		// is on screen.
		return reg.findViewById(id).isShown();
	}

	@Test
	public void registerThenLogIn() {
		RegisterActivity reg = registerScreen();
		assertEquals("注册", text(reg, R.id.top_title));
		// Ten digits are refused before the policy is asked about.
		type(reg, R.id.et_reg_phonenumber, "1370013700");
		click(reg.findViewById(R.id.btn_reg_next));
		assertEquals("请输入正确的手机号码", lastToast());

		// Dashes and spaces are dropped, so the code goes to NEW_PHONE.
		type(reg, R.id.et_reg_phonenumber, "137-0013 7000");
		click(reg.findViewById(R.id.btn_reg_next));
		// With the policy box unticked, this dialog comes first; the right button opens the policy
		// page, and the left one ticks the box and goes on.
		assertEquals("温馨提示\n注册前请阅读并同意《服务条款》\n同意并继续\n阅读条款\n", dialogText());
		press(R.id.dialog_btn_right);
		open(reg, WebkitPolicyActivity.class);
		click(reg.findViewById(R.id.btn_reg_next));
		press(R.id.dialog_btn_left);
		assertTrue(((CheckBox) reg.findViewById(R.id.ckb_read_policy)).isChecked());
		waitUntil("the second step", () -> shown(reg, R.id.view_register2));
		assertEquals("验证码已发送至" + NEW_PHONE, lastToast());
		assertFalse(shown(reg, R.id.view_register1));
		// When a phone has just been typed, the second step keeps its own phone field hidden.
		assertFalse(shown(reg, R.id.et_reg_phone2));

		// server.phoneCode gives the code the test server issued for that phone.
		type(reg, R.id.et_reg_authcode, server.phoneCode(NEW_PHONE));
		type(reg, R.id.et_reg_pwd1, "pw2468");
		type(reg, R.id.et_reg_pwd2, "pw2469");
		click(reg.findViewById(R.id.btn_reg_authcode));
		// Mismatched passwords are caught on the screen, before anything is sent.
		assertEquals("两次输入的密码不一致，请重新输入！", lastToast());
		type(reg, R.id.et_reg_pwd2, "pw2468");
		click(reg.findViewById(R.id.btn_reg_authcode));
		waitUntil("the new member", reg::isFinishing);
		// The login screen gets the result, fills in the new phone and logs in without another
		// click, so the test only waits for it to finish.
		returnResult(login, reg);
		assertEquals("注册成功", lastToast());
		assertEquals(NEW_PHONE, text(login, R.id.login_username));
		waitUntil("the login answer", login::isFinishing);
		returnResult(loading, login);
		tabs(loading);
		assertEquals("1003", JPushInterface.getAlias());
	}

	@Test
	public void policyPageShowsItsTitleAndLoadsItsAddress() {
		RegisterActivity reg = registerScreen();
		click(reg.findViewById(R.id.tv_reg_read_policy));
		WebkitPolicyActivity web = open(reg, WebkitPolicyActivity.class);
		assertEquals("服务条款", text(web, R.id.top_title));
		// The policy WebView is the first child of base_middle.
		WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.base_middle)).getChildAt(0);
		assertEquals("http://www.app-service.example/iphoneapi/regdeal", shadowOf(page).getLastLoadedUrl());
		click(web.findViewById(R.id.top_left_text));
		assertTrue(web.isFinishing());
	}

	@Test
	public void cancelAndRefusalsComeBackToTheLoginScreen() {
		RegisterActivity reg = registerScreen();
		click(reg.findViewById(R.id.top_left_text));
		returnResult(login, reg);
		assertEquals("已取消注册", lastToast());
		assertFalse(login.isFinishing());

		// a registered phone gets no code: the server's text shows on the login screen
		click(login.findViewById(R.id.register_click));
		RegisterActivity again = open(login, RegisterActivity.class);
		type(again, R.id.et_reg_phonenumber, ACCOUNT);
		((CheckBox) again.findViewById(R.id.ckb_read_policy)).setChecked(true);
		click(again.findViewById(R.id.btn_reg_next));
		// A refused phone finishes the register screen, and the server's text reaches the login
		// screen through the result.
		waitUntil("the refusal", again::isFinishing);
		returnResult(login, again);
		assertEquals("该手机号码已注册，请直接登录", lastToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aTypedPhoneIsKeptOverTheStoredOne() {
		// the phone of the last login is stored and filled in
		RPrefernces.putString("m_name", ACCOUNT);
		RegisterActivity reg = registerScreen();
		assertEquals(ACCOUNT, text(reg, R.id.et_reg_phonenumber));
		type(reg, R.id.et_reg_phonenumber, NEW_PHONE);
		((CheckBox) reg.findViewById(R.id.ckb_read_policy)).setChecked(true);
		click(reg.findViewById(R.id.btn_reg_next));
		waitUntil("the second step", () -> shown(reg, R.id.view_register2));
		assertEquals("验证码已发送至" + NEW_PHONE, lastToast());
	}

	@Test
	public void secondStepAsksForThePhoneWhenNoneIsStored() {
		// a code was asked for before, but no phone is stored
		RPrefernces.putBoolean("auth_code", true);
		RegisterActivity reg = registerScreen();
		assertTrue(shown(reg, R.id.et_reg_phone2));
		type(reg, R.id.et_reg_authcode, "123456");
		type(reg, R.id.et_reg_pwd1, "pw2468");
		type(reg, R.id.et_reg_pwd2, "pw2468");
		// A number that starts with 2 is refused on the screen, which stays open.
		type(reg, R.id.et_reg_phone2, "2370013700");
		click(reg.findViewById(R.id.btn_reg_authcode));
		assertEquals("手机号码输入有误，请重新输入！", lastToast());
		assertFalse(reg.isFinishing());

		type(reg, R.id.et_reg_phone2, NEW_PHONE);
		click(reg.findViewById(R.id.btn_reg_authcode));
		waitUntil("the server's answer", reg::isFinishing);
		returnResult(login, reg);
		// The code is checked only by the server, whose wrong-code answer closes the screen and
		// shows on the login screen.
		assertEquals("验证码错误", lastToast());
	}
}
