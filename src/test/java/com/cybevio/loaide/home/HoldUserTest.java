/*
 * Tests of the claim screen shown after a call. A valid claim reaches the server, and calling the
 * customer again then shows it as claimed. The loan-variety spinner decides which rate and term
 * fields show and are checked. Each field check refuses its bad value with a toast, a claim
 * already held elsewhere gives a dialog, and giving up goes through DropUserActivity with a
 * required reason. screen builds the claim screen directly from its intent, and fill types every
 * field in one call.
 */
package com.cybevio.loaide.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HoldUserTest extends CallFlowBase {

	@Test
	public void aValidClaimGoesToTheServer() {
		HoldUserActivity hold = claimScreen();
		fill(hold, "200", "12.5", "8", "6", "已电话沟通 & 客户同意");
		click(hold.findViewById(R.id.btn_hold_user));
		waitUntil("the claim", hold::isFinishing);
		assertEquals("认领成功，该客户已由您独占", lastToast());
		// The 12.5 percent typed reaches the server's claim record as 0.125 under rate2.
		assertEquals("0.125", server.hold("5028").optString("rate2"));
		assertEquals("已电话沟通 & 客户同意", server.hold("5028").optString("remark"));
		// the server holds the claim: calling him again says so
		String s = shown(call(detail(hold, InfoDetail13Activity.class, "5028", "融资")));
		assertTrue(s, s.endsWith("该客户已被认领。\n"));
	}

	@Test
	public void theCreditVarietyShowsItsFields() {
		HoldUserActivity hold = screen(login(ACCOUNT, PASSWORD), "5028");
		// Expected fields by spinner position: 0 shows rate and term, 1 neither, 2 and 3 term
		// only, 4 rate only.
		String[] shown = {"rate term", "", "term", "term", "rate"};
		for (int i = 4; i >= 0; i--) {
			variety(hold, i);
			// trim removes the trailing space when only the rate shows.
			String s = (visible(hold, R.id.view_hold_rate) ? "rate " : "") + (visible(hold, R.id.view_hold_deadline) ? "term" : "");
			assertEquals("variety " + i, shown[i], s.trim());
		}
	}

	@Test
	public void eachCheckRefusesItsBadValue() {
		HoldUserActivity hold = screen(login(ACCOUNT, PASSWORD), "5028");
		// Every field but the amount is valid, so the empty amount is the first error; the checks
		// that follow fix one field at a time.
		fill(hold, "", "12", "20", "6", "x");
		refused(hold, "请输入五位以内数的额度值！");
		type(hold, R.id.et_hold_amount, "100001");
		// 100001 has six digits, so it gets the same refusal as the empty amount.
		refused(hold, "请输入五位以内数的额度值！");
		type(hold, R.id.et_hold_amount, "100");
		// A remark of only a space counts as missing.
		type(hold, R.id.et_hold_supplement, " ");
		refused(hold, "请输入补充说明！");
		type(hold, R.id.et_hold_supplement, "x");
		// Each bad value is tried in both rate fields, and the valid 12 or 20 is restored after
		// each; the messages set the allowed range at 7.00 to 25.00.
		String[][] rates = {{"", "年利率输入不完整！"}, {"0", "输入的年利率不能为0！"}, {"6.9", "年利率不能低于7.00%！"},
				{"25.1", "年利率不能高于25.00%！"}, {".", "输入的年利率必须是数字！"}};
		for (String[] r : rates) {
			type(hold, R.id.et_hold_rate1, r[0]);
			refused(hold, r[1]);
			type(hold, R.id.et_hold_rate1, "12");
			type(hold, R.id.et_hold_rate2, r[0]);
			refused(hold, r[1]);
			type(hold, R.id.et_hold_rate2, "20");
		}
		type(hold, R.id.et_hold_deadline, "");
		refused(hold, "请输入期限！");
		type(hold, R.id.et_hold_deadline, "0");
		refused(hold, "输入的期限不能为0！");
		// a variety checks only the fields it shows
		variety(hold, 4);
		type(hold, R.id.et_hold_rate1, "");
		refused(hold, "年利率输入不完整！");
		variety(hold, 2);
		refused(hold, "输入的期限不能为0！");
	}

	@Test
	public void aFailedClaimShowsTheServersMessage() {
		// 5022 is claimed by another member
		HoldUserActivity hold = screen(login(ACCOUNT, PASSWORD), "5022");
		// Position 1 shows neither rate nor term, so the blank fields pass the local checks and
		// the refusal comes from the server.
		variety(hold, 1);
		fill(hold, "5", "", "", "", "想跟进");
		click(hold.findViewById(R.id.btn_hold_user));
		waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("认领并独占失败", CallTest.text(d, R.id.dialog_title));
		assertEquals("该客户已被其他会员认领", CallTest.text(d, R.id.dialog_msg));
		assertFalse(hold.isFinishing());
	}

	@Test
	public void givingUpAfterTheCallSendsTheReason() {
		HoldUserActivity hold = claimScreen();
		click(hold.findViewById(R.id.btn_drop_user));
		DropUserActivity drop = open(hold, DropUserActivity.class);
		// Cancelling returns to the claim screen without finishing it.
		click(drop.findViewById(R.id.btn_drop_cancel));
		returnResult(hold, drop);
		assertFalse(hold.isFinishing());

		click(hold.findViewById(R.id.btn_drop_user));
		drop = open(hold, DropUserActivity.class);
		click(drop.findViewById(R.id.btn_drop_sure));
		// An empty reason is refused locally and the drop screen stays open.
		assertEquals("请输入放弃理由！", lastToast());
		assertFalse(drop.isFinishing());
		type(drop, R.id.et_du, "客户暂无资金需求 & 已另找渠道");
		click(drop.findViewById(R.id.btn_drop_sure));
		waitUntil("the answer", drop::isFinishing);
		assertEquals("客户暂无资金需求 & 已另找渠道", server.drops().get(0).optString("remark"));
		// Once the drop result is handed back, the claim screen toasts and finishes.
		returnResult(hold, drop);
		assertEquals("已放弃该客户", lastToast());
		assertTrue(hold.isFinishing());
	}

	/** The claim screen with the intent the call screen sends. */
	static HoldUserActivity screen(RTabHostActivity from, String id) {
		// The extras are the request id and the intended amount.
		Intent i = new Intent(from, HoldUserActivity.class).putExtra("i_id", id).putExtra("in_amount", "100");
		return Robolectric.buildActivity(HoldUserActivity.class, i).setup().get();
	}

	static void variety(HoldUserActivity hold, int position) {
		((Spinner) hold.findViewById(R.id.sp_hold_user)).setSelection(position);
		waitUntil("the variety", () -> true);
	}

	static boolean visible(HoldUserActivity hold, int id) {
		return hold.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void fill(HoldUserActivity hold, String amount, String rate1, String rate2, String term, String remark) {
		type(hold, R.id.et_hold_amount, amount);
		type(hold, R.id.et_hold_rate1, rate1);
		type(hold, R.id.et_hold_rate2, rate2);
		type(hold, R.id.et_hold_deadline, term);
		type(hold, R.id.et_hold_supplement, remark);
	}

	static void refused(HoldUserActivity hold, String msg) {
		// Clearing toasts first means the assert right after the click sees only this check's
		// message, which also shows the checks run on the click itself.
		ShadowToast.reset();
		click(hold.findViewById(R.id.btn_hold_user));
		assertEquals(msg, lastToast());
	}
}
