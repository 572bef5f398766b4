/*
 * Robolectric tests of the customer-management menu and its four list screens: outgoing calls,
 * favourites, requests sent to the member, and messages. Each test logs in, opens the customer
 * tab, opens a list by its menu row, and reads the titles of the rows laid out on screen. The
 * static helpers locate views by id and then wait, so each call returns only after the screen has
 * answered. Starring, paging by pull gestures and placing a call change the server's state, and
 * later lists in the same test must show that change. placeCall and openList are public so the
 * finance tests can place a charged call.
 */
package com.cybevio.loaide.cmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.home.CallActivity;
import com.cybevio.loaide.home.HoldUserActivity;
import com.cybevio.loaide.home.InfoDetail11Activity;
import com.cybevio.loaide.home.InfoDetail12Activity;
import com.cybevio.loaide.home.InfoDetail13Activity;
import com.cybevio.loaide.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class CustomerListsTest extends AppTestBase {
	/**
	 * Row titles of the seeded requests; the number in each name is that request's mm_id. For
	 * example, T5027 heads the outgoing list, and tapping that row opens a detail whose mm_id is
	 * "5027".
	 */
	static final String T5027 = "黄浦区王先生装修贷款30万", T5026 = "苏州市李女士经营贷款50万", T5025 = "朝阳区陈先生信用贷款10万",
			T5024 = "杭州市电子商务企业融资500万", T5020 = "闵行区孙先生经营贷款100万", T5018 = "海淀区物流企业融资200万",
			T5016 = "宁波市郑先生教育培训贷款8万", T5015 = "深圳市电子元器件企业融资1000万", T5012 = "黄浦区建筑施工企业融资2000万",
			T5011 = "杭州市许先生经营贷款20万", T5009 = "青岛市食品企业融资150万", T5008 = "东城区高女士经营贷款40万",
			T5004 = "无锡市梁女士旅游贷款6万";

	/** Taps row pos of the customer-management menu and waits for the list it opens. */
	public static <T extends Activity> T openList(CustomerManagementActivity cm, int pos, Class<T> cls) {
		// Only laid-out children can be clicked, so pos must be a visible menu row; 0 to 3 are the
		// four lists, in the order the first test checks.
		ListView menu = cm.findViewById(R.id.base_listview);
		menu.performItemClick(menu.getChildAt(pos), pos, pos);
		T list = open(cm, cls);
		// Waiting for rows lets callers read titles at once; a list that loads no rows never
		// satisfies this wait.
		waitUntil("the list", () -> !titles(list).isEmpty());
		return list;
	}

	/** The row titles the list shows, top to bottom. */
	static List<String> titles(Activity a) {
		// Reads child views, not the adapter, so only rows laid out on screen are listed; the
		// paging test uses a 2000dp-tall screen so that all 13 rows fit.
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.plv_needinfo)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++)
			out.add(((TextView) l.getChildAt(i).findViewById(R.id.tv_need_title)).getText().toString());
		return out;
	}

	static void tapRow(Activity a, int pos) {
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.plv_needinfo)).getRefreshableView();
		l.performItemClick(l.getChildAt(pos), pos, pos);
	}

	/** Taps the star of row pos and waits until it is answered. */
	static void star(Activity a, int pos) {
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.plv_needinfo)).getRefreshableView();
		click(l.getChildAt(pos).findViewById(R.id.iv_is_fav));
		// The progress bar in the row stays shown until the star request is answered; the lambda
		// looks up the row again on each check.
		waitUntil("the star", () -> !l.getChildAt(pos).findViewById(R.id.pb_is_fav).isShown());
	}

	/** Drags the list from y0 to y1: down (y0 < y1) for newer rows, up for older ones. */
	static void pull(Activity a, int y0, int y1) {
		PullToRefreshListView p = a.findViewById(R.id.plv_needinfo);
		// All three events share one time stamp as both down and event time, x stays at 100, and a
		// single MOVE jumps straight to y1.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, y0 }, { MotionEvent.ACTION_MOVE, y1 },
				{ MotionEvent.ACTION_UP, y1 } })
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
	}

	/** Pulls and returns the toast the load then shows. */
	static String pullForToast(Activity a, int y0, int y1) {
		// Counting first means only a toast raised after this pull can end the wait, so an earlier
		// toast is never returned.
		int shown = ShadowToast.shownToastCount();
		pull(a, y0, y1);
		waitUntil("the toast", () -> ShadowToast.shownToastCount() > shown);
		return lastToast();
	}

	/** From a list, opens row pos's detail and places a call to that customer, as CallActivity does. */
	public static void placeCall(Activity list, int pos, Class<? extends Activity> detailCls) {
		tapRow(list, pos);
		Activity detail = open(list, detailCls);
		click(detail.findViewById(R.id.top_right_text));
		// The call check runs on the server; only when it passes does the detail start the call
		// screen, so a started activity marks success.
		waitUntil("the call check", () -> shadowOf(detail).peekNextStartedActivity() != null);
		CallActivity call = open(detail, CallActivity.class);
		// The call button is pressed only after the hints have loaded and the progress bar is
		// hidden.
		waitUntil("the call hints", () -> !call.isProgressBarShown());
		click(call.findViewById(R.id.btn_call));
		waitUntil("the call", () -> shadowOf(call).peekNextStartedActivity() != null);
		// Ends on the claim screen, which the call screen starts once the call has gone through.
		open(call, HoldUserActivity.class);
	}

	@Test
	public void eachListShowsTheMembersCustomersNewestFirst() {
		CustomerManagementActivity cm = tab(login(ACCOUNT, PASSWORD), R.string.tab_customer_management,
				CustomerManagementActivity.class);
		assertTrue(shown(cm)
				.contains("客户管理\n已拨打的客户\n我的收藏\n向我申请的客户\n给我留言的客户\n"));
		// Each row gives the screen class, its title, the toast shown when nothing more loads, the
		// expected titles, the detail class of row 0, and row 0's mm_id.
		Object[][] lists = {
				{ OutgoingActivity.class, "已拨打的客户", "没有更多去电客户", Arrays.asList(T5027, T5020, T5012),
						InfoDetail11Activity.class, "5027" },
				{ FavoriteActivity.class, "我的收藏", "没有更多收藏客户", Arrays.asList(T5026, T5020, T5015, T5008),
						InfoDetail12Activity.class, "5026" },
				{ ApplyToMeActivity.class, "向我申请的客户", "没有更多向我申请的客户", Arrays.asList(T5025, T5018, T5011, T5004),
						InfoDetail11Activity.class, "5025" },
				{ LeaveMessageActivity.class, "给我留言的客户", "没有更多我留言过的客户", Arrays.asList(T5024, T5016, T5009),
						InfoDetail13Activity.class, "5024" } };
		// k is both the menu position and the index in lists, so the rows must follow the menu's
		// order.
		for (int k = 0; k < lists.length; k++) {
			Object[] l = lists[k];
			Activity list = openList(cm, k, (Class<Activity>) l[0]);
			assertEquals(l[1], text(list, R.id.top_title));
			assertEquals(l[3], titles(list));
			// Each list already holds all its rows, so a pull in either direction brings only the
			// end-of-list toast and leaves the titles unchanged, as the next asserts check.
			assertEquals("pull down", l[2], pullForToast(list, 50, 300));
			assertEquals("pull up", l[2], pullForToast(list, 300, 20));
			assertEquals(l[3], titles(list));
			tapRow(list, 0);
			assertEquals(l[5], open(list, (Class<Activity>) l[4]).getIntent().getStringExtra("mm_id"));
			// The left top text finishes the list, so the next openList starts a fresh screen from
			// the menu.
			click(list.findViewById(R.id.top_left_text));
			assertTrue(list.isFinishing());
		}
	}

	@Test
	public void aFavouriteSetAndACallPlacedShowUpInTheirLists() {
		CustomerManagementActivity cm = tab(login(ACCOUNT, PASSWORD), R.string.tab_customer_management,
				CustomerManagementActivity.class);
		Activity outgoing = openList(cm, 0, OutgoingActivity.class);
		// Row 0 of the outgoing list is T5027, which is not yet a favourite; starring it adds it
		// to the front of the favourite list.
		star(outgoing, 0);
		assertEquals("已收藏", lastToast());
		click(outgoing.findViewById(R.id.top_left_text));

		Activity fav = openList(cm, 1, FavoriteActivity.class);
		assertEquals(Arrays.asList(T5027, T5026, T5020, T5015, T5008), titles(fav));
		// Row 2 is now T5020, which is already starred, so the tap removes it; the right top text
		// reloads, and the wait for 4 rows confirms the removal.
		star(fav, 2);
		click(fav.findViewById(R.id.top_right_text));
		waitUntil("the reload", () -> titles(fav).size() == 4);
		assertEquals(Arrays.asList(T5027, T5026, T5015, T5008), titles(fav));

		// Calls T5026, row 1 of the reloaded favourites; it then takes its place between T5027 and
		// T5020 in the outgoing list.
		placeCall(fav, 1, InfoDetail12Activity.class);
		assertEquals(Arrays.asList(T5027, T5026, T5020, T5012), titles(openList(cm, 0, OutgoingActivity.class)));
	}

	/**
	 * Pulling up brings the older rows, those sharing the release time of the page's last row too;
	 * pulling down puts newer rows on top.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void pagingBringsTheRestOfATiedPageEndAndNewerRowsOnTop() {
		CustomerManagementActivity cm = tab(login(ACCOUNT, PASSWORD), R.string.tab_customer_management,
				CustomerManagementActivity.class);
		// favourites 5026..5009 fill the first page; 5008 has 5009's release time, 5004 is older
		int[][] stars = { { 0, 2 }, { 2, 0 }, { 2, 1 }, { 2, 2 }, { 2, 3 }, { 3, 0 }, { 3, 1 }, { 3, 2 } };
		// The favourite list is never a source of stars, so its slot is null.
		Class<?>[] screens = { OutgoingActivity.class, null, ApplyToMeActivity.class, LeaveMessageActivity.class };
		for (int[] s : stars) {
			Activity list = openList(cm, s[0], (Class<Activity>) screens[s[0]]);
			star(list, s[1]);
			click(list.findViewById(R.id.top_left_text));
		}
		Activity fav = openList(cm, 1, FavoriteActivity.class);
		assertEquals(Arrays.asList(T5026, T5025, T5024, T5020, T5018, T5016, T5015, T5012, T5011, T5009), titles(fav));
		pull(fav, 300, 20);
		waitUntil("the older page", () -> titles(fav).size() > 10);
		assertEquals(Arrays.asList(T5008, T5004), titles(fav).subList(10, titles(fav).size()));

		// meanwhile the member stars a newer customer
		star(openList(cm, 0, OutgoingActivity.class), 0);
		// T5027, starred after the first page loaded, comes back on top, making 13 rows; the next
		// pull finds nothing newer.
		pull(fav, 50, 300);
		waitUntil("the newer page", () -> titles(fav).size() > 12);
		assertEquals(Arrays.asList(T5027, T5026), titles(fav).subList(0, 2));
		assertEquals(13, titles(fav).size());
		assertEquals("没有更多收藏客户", pullForToast(fav, 50, 300));
	}
}
