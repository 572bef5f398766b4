/*
 * Tests of the financial tab: the balance, the remaining call count and the order list with its
 * three filter tabs. After a call placed through the customer list helpers, a reload shows the new
 * charge. A reload after the test server has stopped shows refresh prompts. rows flattens each
 * laid-out order row into one space-separated line.
 */
package com.cybevio.loaide.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.Start;
import com.cybevio.loaide.cmanager.CustomerListsTest;
import com.cybevio.loaide.cmanager.CustomerManagementActivity;
import com.cybevio.loaide.cmanager.FavoriteActivity;
import com.cybevio.loaide.home.InfoDetail12Activity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class FinanceTest extends AppTestBase {

	/** The rows the order list shows, the column header first, each as its texts joined by spaces. */
	static List<String> rows(Activity a) {
		ListView l = a.findViewById(R.id.base_listview);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++)
			out.add(Start.screenText(l.getChildAt(i)).trim().replaceAll("\\s*\n", " "));
		return out;
	}

	static void showTab(Activity a, int index) {
		// Index 0 shows all orders, 1 only recharges and 2 only charges, as the first test shows.
		click(((ViewGroup) a.findViewById(R.id.finan_main_nav_layout)).getChildAt(index));
	}

	static FinancialActivity financeTab(RTabHostActivity tabs) {
		FinancialActivity f = tab(tabs, R.string.tab_financial, FinancialActivity.class);
		// The balance text ends with the currency character only once the server has answered, so
		// this waits for the load.
		waitUntil("the balance", () -> text(f, R.id.tv_finan_mpoints).endsWith("元"));
		return f;
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void theBalanceAndOrdersShowAndACallShowsUpAsACharge() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		FinancialActivity f = financeTab(tabs);
		assertTrue(shown(f)
				.contains("当前余额：50元\n剩余通话次数：5次\n全部\n充值记录\n消费记录\n"));
		String head = "类型 金额 日期 剩余金额";
		assertEquals(Arrays.asList(head, "消费 10元 2025-06-21 10:05:00 50元", "消费 10元 2025-06-18 14:00:00 60元",
				"充值 30元 2025-06-15 09:30:00 70元", "消费 10元 2025-06-12 16:30:00 40元",
				"充值 50元 2025-05-01 10:00:00 50元"), rows(f));
		showTab(f, 1);
		assertEquals(Arrays.asList(head, "充值 30元 2025-06-15 09:30:00 70元", "充值 50元 2025-05-01 10:00:00 50元"),
				rows(f));
		showTab(f, 2);
		// The header plus the three 10-yuan charges.
		assertEquals(4, rows(f).size());
		assertTrue(rows(f).stream().skip(1).allMatch(r -> r.startsWith("消费 10元 ")));

		CustomerManagementActivity cm = tab(tabs, R.string.tab_customer_management,
				CustomerManagementActivity.class);
		// Calls favourite row 0, which costs one 10-yuan charge.
		CustomerListsTest.placeCall(CustomerListsTest.openList(cm, 1, FavoriteActivity.class), 0,
				InfoDetail12Activity.class);

		click(f.findViewById(R.id.top_right_text));
		// 50 minus the 10-yuan charge gives 40, and the call count drops from 5 to 4.
		waitUntil("the reload", () -> text(f, R.id.tv_finan_mpoints).equals("当前余额：40元"));
		assertEquals("剩余通话次数：4次", text(f, R.id.tv_finan_callcounts));
		List<String> all = rows(f);
		// The header, the five earlier orders and the new charge, which comes first and is dated
		// today.
		assertEquals(7, all.size());
		assertTrue(all.get(1), all.get(1).matches("消费 10元 " + LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d 40元"));
	}

	@Test
	public void aFailedReloadAsksForARefresh() {
		FinancialActivity f = financeTab(login(ACCOUNT, PASSWORD));
		// With the server stopped, the reload fails, and both fields and a toast report it.
		server.stop();
		click(f.findViewById(R.id.top_right_text));
		waitUntil("the failure", () -> text(f, R.id.tv_finan_mpoints).equals("当前余额：请刷新"));
		assertEquals("剩余通话次数：请刷新", text(f, R.id.tv_finan_callcounts));
		assertEquals(f.getString(R.string.net_err), lastToast());
	}
}
