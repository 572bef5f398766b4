/*
 * Tests of the call screen, reached through the detail screen. They cover the hints and charge
 * shown, the claim step after calling an unclaimed customer, a member with no balance, phone
 * validation, a repeated tap during a call, and a new calling phone set through
 * ModifyPhoneActivity. Each charge is checked by opening the call screen again and reading the
 * remaining call count.
 */
package com.cybevio.loaide.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CallTest extends CallFlowBase {

	@Test
	public void callingAnUnclaimedCustomerLeadsToTheClaim() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		InfoDetail11Activity d = detail(tabs, InfoDetail11Activity.class, "5027", "装修贷款");
		CallActivity call = call(d);
		assertEquals("13800138000", text(call, R.id.et_call_phone));
		String s = shown(call);
		assertTrue(s, s.contains("本次通话将从您的余额中扣除10元。\n") && s.contains("余额还可支付通话：5次\n"));
		assertTrue(s, s.endsWith("通话后您可以认领并独占该客户。\n"));

		click(call.findViewById(R.id.btn_call));
		waitUntil("the call", call::isFinishing);
		HoldUserActivity hold = open(call, HoldUserActivity.class);
		assertEquals("客户意向贷款额度： 30万元", text(hold, R.id.tv_hold_amount_hint));
		// the server charged the call
		assertTrue(shown(call(d)).contains("余额还可支付通话：4次\n"));
	}

	@Test
	public void aMemberWhoCannotPayGetsTheServersTips() {
		// This member has no balance, so the server refuses the call check; a dialog appears and
		// no call screen is started.
		InfoDetail11Activity d = detail(login("13900139000", "abc123"), InfoDetail11Activity.class, "5027", "装修贷款");
		click(d.findViewById(R.id.top_right_text));
		waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("无法呼叫！", text(dlg, R.id.dialog_title));
		assertEquals("您的余额为0元，不足以支付一次通话（每次10元），请先充值。", text(dlg, R.id.dialog_msg));
		assertNull(shadowOf(d).peekNextStartedActivity());
		click(dlg.findViewById(R.id.dialog_btn_left));
		assertFalse(dlg.isShowing());
	}

	@Test
	public void aBadPhoneIsRefusedAndASecondTapWithin30sWaits() {
		// 5020 is his claimed customer: no claim step after the call
		InfoDetail12Activity d = detail(login(ACCOUNT, PASSWORD), InfoDetail12Activity.class, "5020", "经营贷款");
		CallActivity call = call(d);
		// An 11-digit number starting with 12 fails the phone check locally, with a toast and no
		// call.
		type(call, R.id.et_call_phone, "12800138000");
		click(call.findViewById(R.id.btn_call));
		assertEquals(call.getString(R.string.err_phone_invalid), lastToast());

		type(call, R.id.et_call_phone, "13800138000");
		click(call.findViewById(R.id.btn_call));
		View bar = call.findViewById(R.id.progress_bar);
		// The progress bar hides once the call request is answered; 5020 is already claimed, so
		// the screen stays open instead of going to the claim.
		waitUntil("the call", () -> bar.getVisibility() != View.VISIBLE);
		assertFalse(call.isFinishing());
		// A second tap during the waiting period shows a dialog instead of placing and charging
		// another call.
		click(call.findViewById(R.id.btn_call));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals("云电话正在呼叫中，请稍候...", text(wait, R.id.dialog_msg));
		// one call charged, not two
		assertTrue(shown(call(d)).contains("余额还可支付通话：4次\n"));
	}

	@Test
	public void aNewCallingPhoneComesBackToTheCallScreen() {
		CallActivity call = call(detail(login(ACCOUNT, PASSWORD), InfoDetail11Activity.class, "5027", "装修贷款"));
		click(call.findViewById(R.id.btn_call_phone_m));
		// The new phone screen is started for a result with request code 2, which returnResult
		// later hands back.
		assertEquals(2, shadowOf(call).peekNextStartedActivityForResult().requestCode);
		ModifyPhoneActivity modify = open(call, ModifyPhoneActivity.class);
		// Ten digits are refused with the same message as a bad prefix, and the screen stays open;
		// the 11-digit number is accepted and returned to the call screen.
		type(modify, R.id.et_new_phone, "1351234567");
		click(modify.findViewById(R.id.btn_new_phone));
		assertEquals(call.getString(R.string.err_phone_invalid), lastToast());
		assertFalse(modify.isFinishing());

		type(modify, R.id.et_new_phone, "13512345678");
		click(modify.findViewById(R.id.btn_new_phone));
		assertTrue(modify.isFinishing());
		returnResult(call, modify);
		assertEquals("13512345678", text(call, R.id.et_call_phone));
	}

	/**
	 * Reads a TextView inside a dialog; HoldUserTest uses it too.
	 */
	static String text(Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}
}
