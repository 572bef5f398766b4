/*
 * Tests the change-password screen opened from the More tab: the checks made on the screen, the
 * server's answers, the show-password toggle, and cancel. open sets the more field because the
 * screen's outcome reaches More only as a result handed back by returnResult. submit fills in the
 * three fields, presses OK and returns the latest toast.
 */
package com.cybevio.loaide.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.launch.LoadingActivity;

import org.junit.Test;

public class ChangePwdTest extends AppTestBase {

	private MoreActivity more;

	private ChangePwdActivity open() {
		more = UpgradeTest.more(login(ACCOUNT, PASSWORD));
		click(more.findViewById(R.id.ll_changepwd));
		return open(more, ChangePwdActivity.class);
	}

	private static String submit(ChangePwdActivity cp, String ori, String new1, String new2) {
		type(cp, R.id.et_pwd_change_ori, ori);
		type(cp, R.id.et_pwd_change_new1, new1);
		type(cp, R.id.et_pwd_change_new2, new2);
		click(cp.findViewById(R.id.btn_pwd_change_ok));
		// For a check made on the screen the toast is already there; a server answer comes later,
		// so callers then wait for it instead.
		return lastToast();
	}

	@Test
	public void aChangedPasswordLogsOutAndTheNewOneLogsIn() {
		ChangePwdActivity cp = open();
		submit(cp, PASSWORD, "654321", "654321");
		waitUntil("the answer", cp::isFinishing);
		returnResult(more, cp);
		assertEquals("密码修改成功，请用新密码重新登录", lastToast());
		// After a successful change More finishes and starts the launcher, and the old login is
		// gone.
		assertTrue(more.isFinishing());
		// logged out: the launcher again, where the new password logs in
		assertEquals(LoadingActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(login(ACCOUNT, "654321"));
	}

	@Test
	public void emptyMismatchedOrWrongFieldsAreRefused() {
		ChangePwdActivity cp = open();
		assertEquals("原密码不能为空", submit(cp, "", "654321", "654321"));
		// A new password of one space is treated as empty.
		assertEquals("新密码不能为空", submit(cp, PASSWORD, " ", "654321"));
		assertEquals("新密码不能为空", submit(cp, PASSWORD, "654321", ""));
		assertEquals("两次输入的新密码不一致", submit(cp, PASSWORD, "654321", "654320"));
		// A wrong old password is only found out by the server, and the screen stays open after
		// its message.
		submit(cp, "111111", "654321", "654321");
		waitUntil("the server's message", () -> "原密码不正确".equals(lastToast()));
		assertFalse(cp.isFinishing());
	}

	@Test
	public void showPasswordTogglesTheFields() {
		ChangePwdActivity cp = open();
		TextView ori = cp.findViewById(R.id.et_pwd_change_ori), new2 = cp.findViewById(R.id.et_pwd_change_new2);
		assertTrue(new2.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(cp.findViewById(R.id.ckb_pwd_change));
		assertEquals("隐藏密码", text(cp, R.id.tv_pwd_change_hint));
		assertFalse(ori.getTransformationMethod() instanceof PasswordTransformationMethod);
		// still a text field that the keyboard types into
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ori.getInputType());
		assertFalse(new2.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(cp.findViewById(R.id.ckb_pwd_change));
		assertEquals("显示密码", text(cp, R.id.tv_pwd_change_hint));
		assertTrue(new2.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void cancelSaysNothingAndNoAnswerSaysFailed() {
		ChangePwdActivity cp = open();
		String before = lastToast();
		click(cp.findViewById(R.id.btn_pwd_change_ko));
		returnResult(more, cp);
		// Cancel leaves the last toast unchanged and starts nothing.
		assertEquals(before, lastToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		click(more.findViewById(R.id.ll_changepwd));
		cp = open(more, ChangePwdActivity.class);
		server.stop();
		submit(cp, PASSWORD, "654321", "654321");
		// With the server stopped, the screen still finishes, and More shows the failure toast but
		// stays open.
		waitUntil("the failure", cp::isFinishing);
		returnResult(more, cp);
		assertEquals("密码修改失败，请稍后重试", lastToast());
		assertFalse(more.isFinishing());
	}
}
