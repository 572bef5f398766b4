/*
 * Tests the two lists of saved searches: SelectorManActivity, reached from the home title popup,
 * and SubscribeListActivity, reached from the More tab. Rows are changed through long-press menus
 * or tap popups, and each change is checked by its toast and by the list text. Applying a selector
 * finishes the list, and the home tab shows the selector's requests after it is paused and
 * resumed. Row 0 is the all-members entry and row 1 is the stored selector.
 */
package com.cybevio.loaide.more;

import static com.cybevio.loaide.home.HomeTest.home;
import static com.cybevio.loaide.home.HomeTest.ids;
import static com.cybevio.loaide.home.HomeTest.list;
import static com.cybevio.loaide.home.HomeTest.popup;
import static com.cybevio.loaide.home.SearchTest.pick;
import static com.cybevio.loaide.home.SearchTest.results;
import static com.cybevio.loaide.home.SearchTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.Start;
import com.cybevio.loaide.home.HomeActivity;
import com.cybevio.loaide.home.SearchDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SelectorManTest extends AppTestBase {

	/** Long-presses a selector row; picks item from its menu and returns the menu's items. */
	static String longPress(Activity a, int row, String item) {
		ListView lv = (ListView) a.findViewById(R.id.base_listview);
		// getChildAt counts only the rows laid out on screen, so the row index must be visible.
		lv.getChildAt(row).performLongClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView ml = d.getListView();
		String items = "";
		for (int i = 0; i < ml.getCount(); i++) {
			// Every item is added, each followed by a space, even after the match is clicked, so
			// the result lists the whole menu.
			items += ml.getItemAtPosition(i) + " ";
			if (item.equals(ml.getItemAtPosition(i).toString()))
				shadowOf(ml).performItemClick(i);
		}
		// Idling the main looper runs the work the click posted before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return items;
	}

	/** Taps a row of the selector list, then (pos >= 0) the popup's item at pos. */
	static void tap(SubscribeListActivity a, int row, int pos) {
		shadowOf((ListView) a.findViewById(R.id.base_listview)).performItemClick(row);
		// The popup is shown only once the posted work runs, so the looper is idled before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		if (pos >= 0)
			shadowOf((ListView) popup().getContentView().findViewById(R.id.lv_pop_subscribe)).performItemClick(pos);
	}

	static SubscribeListActivity subscribeList(RTabHostActivity tabs) {
		MoreActivity more = tab(tabs, R.string.tab_more, MoreActivity.class);
		// Tab 3 is More in the tab order that LoginFlowTest checks.
		tabs.getTabHost().setCurrentTab(3);
		click(more.findViewById(R.id.ll_selectors));
		return open(more, SubscribeListActivity.class);
	}

	@Test
	public void selectorManSubscribesAppliesAndDeletes() {
		ActivityController<HomeActivity> c = home(login(ACCOUNT, PASSWORD));
		HomeActivity home = c.get();
		click(home.findViewById(R.id.top_title_dropdown));
		click(popup().getContentView().findViewById(R.id.tv_pop_selector_edit));
		SelectorManActivity sm = open(home, SelectorManActivity.class);
		assertEquals("返回\n筛选器管理\n添加\n全部用户\n类型：不限，地域：不限，资金范围：不限，担保：不限，用途：\n未订阅\n"
				+ "上海抵押贷款\n类型：不限，地域：上海，资金范围：10万-不限，担保：抵押，用途：\n已订阅\n", shown(sm));
		// A subscribed row offers unsubscribe; afterwards the same menu offers subscribe instead.
		assertEquals("删除 取消订阅 ", longPress(sm, 1, "取消订阅"));
		waitUntil("the unsubscribe", () -> "已取消订阅".equals(lastToast()));
		waitUntil("the row redrawn", () -> shown(sm).endsWith("未订阅\n"));
		assertEquals("删除 订阅 ", longPress(sm, 1, "订阅"));
		waitUntil("the subscribe", () -> "订阅成功".equals(lastToast()));
		// "add": a saved search is in the list when the screen comes back
		click(sm.findViewById(R.id.top_right_text));
		Dialog saved = save(results(open(sm, SearchDetailActivity.class), 10), "新的", false);
		waitUntil("the save", () -> !saved.isShowing());
		// Pausing and resuming the manager reloads its list, which then ends with the new row.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(sm);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(sm);
		waitUntil("the new row", () -> shown(sm).endsWith("已订阅\n新的\n类型：不限，地域：不限，资金范围：不限，担保：不限，用途：\n未订阅\n"));

		// Clicking a row applies that selector: the manager finishes, and the home tab, once
		// resumed, loads its five requests.
		shadowOf((ListView) sm.findViewById(R.id.base_listview)).performItemClick(1);
		assertTrue(sm.isFinishing());
		c.pause().resume();
		ListView lv = list(home, R.id.base_plvlistview);
		waitUntil("the selector's requests", () -> lv.getCount() == 5);
		assertEquals("上海抵押贷款", text(home, R.id.top_title_dropdown));

		click(home.findViewById(R.id.top_title_dropdown));
		click(popup().getContentView().findViewById(R.id.tv_pop_selector_edit));
		SelectorManActivity sm2 = open(home, SelectorManActivity.class);
		// Deleting row 1 leaves two rows, all members and the one just added.
		longPress(sm2, 1, "删除");
		waitUntil("the list without it", () -> ((ListView) sm2.findViewById(R.id.base_listview)).getCount() == 2);
		assertEquals("删除成功", lastToast());
	}

	@Test
	public void anEditIsSavedUnderItsIdAndTheSummaryNamesItsPurpose() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		ActivityController<HomeActivity> c = home(tabs);
		SubscribeListActivity sl = subscribeList(tabs);
		tap(sl, 1, -1);
		// With -1, tap only opens the popup; item 1 of the popup is edit.
		assertEquals("直接访问\n编辑\n删除\n取消订阅\n", Start.screenText(popup().getContentView()));
		shadowOf((ListView) popup().getContentView().findViewById(R.id.lv_pop_subscribe)).performItemClick(1);
		SearchDetailActivity sd = open(sl, SearchDetailActivity.class);
		assertEquals("返回\n高级搜索\n搜索条件\n信息类型\n不限\n所在地区\n上海\n贷款金额\n10万 -> 不限\n担保方式\n抵押\n确定搜索\n", shown(sd));
		pick(sd, R.id.ll_type, 3, 3);
		// With a null name the selector keeps its own name, and it is saved under its id, so the
		// list still has two rows.
		Dialog d = save(results(sd, 2), null, false); // under its name
		waitUntil("the save", () -> !d.isShowing());
		// under its id: still two rows
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(sl);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(sl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("返回\n筛选器管理\n添加\n全部用户\n类型：不限，地域：不限，资金范围：不限，担保：不限，用途：\n未订阅\n上海抵押贷款\n"
				+ "类型：个人消费，地域：上海，资金范围：10万-不限，担保：抵押，用途：装修贷款\n未订阅\n", shown(sl));
		// edited again, the purpose wheel turns on from the saved purpose
		tap(sl, 1, 1);
		SearchDetailActivity again = open(sl, SearchDetailActivity.class);
		// The right wheel moves one row on from the saved purpose, not from its first row.
		pick(again, R.id.ll_type, 0, 1);
		assertEquals("个人消费->教育培训贷款", text(again, R.id.s_type));

		// a visit applies it on the home tab
		tap(sl, 1, 0);
		assertTrue(sl.isFinishing());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		c.pause().resume();
		ListView lv = list(c.get(), R.id.base_plvlistview);
		waitUntil("the edited selector's requests", () -> lv.getCount() == 2);
		assertEquals("5027,5013", ids(lv));
	}

	@Test
	public void aSelectorVisitedBeforeTheFirstLoadCameLoadsAlone() throws Exception {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		// the network is down while the home tab first loads
		System.setProperty("http.proxyPort", "1");
		ActivityController<HomeActivity> c = home(tabs);
		waitUntil("the failed load", () -> !c.get().isProgressBarShown());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		tap(subscribeList(tabs), 1, 0);
		c.pause().resume();
		ListView lv = list(c.get(), R.id.base_plvlistview);
		waitUntil("the selector's requests", () -> lv.getCount() == 5);
		// no second load of all requests follows
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5028,5027,5020,5013,5012", ids(lv));
	}

	@Test
	public void theRowPopupUnsubscribesSubscribesAndDeletes() {
		SubscribeListActivity sl = subscribeList(login(ACCOUNT, PASSWORD));
		// Item 3 unsubscribes; the popup then offers subscribe at the same place.
		tap(sl, 1, 3);
		waitUntil("the unsubscribe", () -> "已取消订阅".equals(lastToast()));
		waitUntil("the row redrawn", () -> shown(sl).endsWith("未订阅\n"));
		tap(sl, 1, -1);
		assertEquals("直接访问\n编辑\n删除\n订阅\n", Start.screenText(popup().getContentView()));
		shadowOf((ListView) popup().getContentView().findViewById(R.id.lv_pop_subscribe)).performItemClick(3);
		waitUntil("the subscribe", () -> "订阅成功".equals(lastToast()));
		// Item 2 deletes the selector, leaving only the all-members row.
		tap(sl, 1, 2);
		waitUntil("the list without it", () -> ((ListView) sl.findViewById(R.id.base_listview)).getCount() == 1);
		assertEquals("删除成功", lastToast());
		// 全部用户 is applied at once
		tap(sl, 0, -1);
		assertTrue(sl.isFinishing());
	}
}
