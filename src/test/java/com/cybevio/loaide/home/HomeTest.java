/*
 * Tests of the home tab's request list. They cover the first page and its row icons, opening a
 * detail screen chosen by request type, the read mark and the star, paging by pull gestures with
 * cursors at tied release times, the selector popup, and opening a request kept from a
 * notification. Requests added through arrive or postRequest get new ids, and the asserts expect
 * them from 6028 upward in order of posting. The public helpers build the screen, read the
 * adapter's ids, drive pulls and wait on their answers.
 */
package com.cybevio.loaide.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.Start;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.view.PullToRefreshListView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HomeTest extends AppTestBase {

	/** The home tab's screen, started as the tab starts it. */
	public static ActivityController<HomeActivity> home(RTabHostActivity tabs) {
		// Returns the controller, not the activity, so a test can pause and resume the screen.
		return Robolectric.buildActivity(HomeActivity.class, tabIntent(tabs, R.string.tab_home)).setup();
	}

	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The i_id of every row, in order. */
	public static String ids(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Reads the adapter through getCount and getItemAtPosition, so every loaded row is listed,
		// not only the ones laid out.
		for (int i = 0; i < lv.getCount(); i++)
			sb.append(i == 0 ? "" : ",").append(((NeedInfo) lv.getItemAtPosition(i)).getMMid());
		return sb.toString();
	}

	/** A pull on the list: down (newer) or up (older, with every row laid out so the last shows). */
	public static void pull(Activity a, int id, boolean down) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(id);
		ListView lv = p.getRefreshableView();
		// For an upward pull, the list is laid out 100000 px tall so every row is a child and the
		// last row counts as shown.
		if (!down) {
			lv.measure(MeasureSpec.makeMeasureSpec(lv.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
			lv.layout(0, 0, lv.getWidth(), 100000);
		}
		// Down drags from 50 to 300; up drags from 300 to 20.
		int from = down ? 50 : 300, to = down ? 300 : 20;
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Pulls, then waits for the toast or the row count the answer brings. */
	public static void pullAndWait(Activity a, int id, boolean down, int rows) {
		// Clearing toasts means that, for rows < 0, only a toast raised by this pull ends the
		// wait.
		ShadowToast.reset();
		pull(a, id, down);
		ListView lv = list(a, id);
		// A negative rows waits for a toast; otherwise it waits for exactly that many rows.
		waitUntil("the pull's answer", () -> rows < 0 ? ShadowToast.getLatestToast() != null : lv.getCount() == rows);
	}

	/** n loan requests reach the server, the last the newest, released some minutes ago. */
	public static void arrive(StubServer s, int n, int minutesAgo) throws Exception {
		// Request i is released i minutes after t, so the last is newest; arrive(s, 2, 5) posts
		// one 5 and one 4 minutes ago.
		LocalDateTime t = LocalDateTime.now().minusMinutes(minutesAgo);
		for (int i = 0; i < n; i++)
			s.postRequest("新需求" + i, t.plusMinutes(i).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static int resOf(ImageView v) {
		// Identifies an image by the resource id its drawable was created from.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeListShowsOpensMarksReadAndStars() {
		ActivityController<HomeActivity> c = home(login(ACCOUNT, PASSWORD));
		HomeActivity home = c.get();
		ListView lv = list(home, R.id.base_plvlistview);
		waitUntil("the first page", () -> lv.getCount() == 10);
		// The first page is the ten newest requests, newest first.
		assertEquals("5028,5027,5026,5025,5024,5023,5022,5021,5020,5019", ids(lv));
		assertTrue(shown(home).startsWith(
				"搜索\n全部需求信息\n刷新\n2025-06-20\n浦东新区软件产业企业融资300万\n2025-06-20\n黄浦区王先生装修贷款30万\n"));
		// 5028: purpose 1, vip, authenticated, guaranty, prospectus; 5025: purpose 7, none of them
		View r0 = lv.getChildAt(0), r3 = lv.getChildAt(3);
		assertEquals(R.drawable.usage_1, resOf(r0.findViewById(R.id.iv_need_usage)));
		assertEquals(R.drawable.usage_7, resOf(r3.findViewById(R.id.iv_need_usage)));
		for (int id : new int[] { R.id.iv_isvip, R.id.iv_auth, R.id.iv_guaranty }) {
			assertEquals(View.VISIBLE, r0.findViewById(id).getVisibility());
			assertEquals(View.GONE, r3.findViewById(id).getVisibility());
		}
		assertTrue(((TextView) r0.findViewById(R.id.tv_in_update_time)).getCompoundDrawables()[0] != null);

		// each type opens its own detail screen
		Class<?>[] screens = { InfoDetail13Activity.class, InfoDetail11Activity.class, InfoDetail12Activity.class };
		// Rows 0 to 2 have three different types, and each opens its own detail class with its
		// mm_id.
		for (int i = 0; i < 3; i++) {
			shadowOf(lv).performItemClick(i);
			Intent d = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), d.getComponent().getClassName());
			assertEquals(((NeedInfo) lv.getItemAtPosition(i)).getMMid(), d.getStringExtra("mm_id"));
		}
		// an unread row, once opened, shows as read when the home screen comes back
		assertEquals(0xFFFFFFFF, ((ColorDrawable) r3.getBackground()).getColor());
		shadowOf(lv).performItemClick(3);
		assertEquals("朝阳区陈先生信用贷款10万", shadowOf(home).getNextStartedActivity().getStringExtra("title"));
		c.pause();
		// The read mark is awaited while the screen is paused; after resume, the row is redrawn
		// grey.
		waitUntil("the read mark", () -> ((NeedInfo) lv.getItemAtPosition(3)).getViewCount() > 0);
		c.resume();
		waitUntil("the row redrawn", () -> ((ColorDrawable) lv.getChildAt(3).getBackground()).getColor() == 0xFFE6E6E6);

		// the star: on, on the server too (a reload shows it)
		assertEquals(R.drawable.fav_off2on, resOf(lv.getChildAt(3).findViewById(R.id.iv_is_fav)));
		click(lv.getChildAt(3).findViewById(R.id.iv_is_fav));
		waitUntil("the favourite", () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		click(home.findViewById(R.id.top_right_text_dropdown));
		waitUntil("the reload", () -> lv.getCount() == 10);
		// Running the main looper applies the redrawn rows before their drawables are read.
		shadowOf(Looper.getMainLooper()).idle();
		// After the reload, the star is on and the row is still grey, so both states came back
		// from the server.
		assertEquals(R.drawable.fav_on2off, resOf(lv.getChildAt(3).findViewById(R.id.iv_is_fav)));
		assertEquals(0xFFE6E6E6, ((ColorDrawable) lv.getChildAt(3).getBackground()).getColor());
	}

	@Test
	public void pagesFollowTheCursorsAndTheCountAtTheBoundary() throws Exception {
		HomeActivity home = home(login(ACCOUNT, PASSWORD)).get();
		ListView lv = list(home, R.id.base_plvlistview);
		waitUntil("the first page", () -> lv.getCount() == 10);
		// 5019, 5018 and 5017 share one time: the next page skips only the one held
		pullAndWait(home, R.id.base_plvlistview, false, 20);
		assertTrue(ids(lv).endsWith("5020,5019,5018,5017,5016,5015,5014,5013,5012,5011,5010,5009"));
		// Only 8 older rows remain, 5008 to 5001, making 28; the next upward pull finds none and
		// toasts.
		pullAndWait(home, R.id.base_plvlistview, false, 28);
		assertTrue(ids(lv).endsWith("5010,5009,5008,5007,5006,5005,5004,5003,5002,5001"));
		pullAndWait(home, R.id.base_plvlistview, false, -1);
		assertEquals("暂无最新需求信息", ShadowToast.getTextOfLatestToast());
		// nothing newer: the newest row is not fetched again
		pullAndWait(home, R.id.base_plvlistview, true, -1);
		assertEquals(28, lv.getCount());
		// one released in the same second as the newest row comes all the same
		server.postRequest("同一时刻", ((NeedInfo) lv.getItemAtPosition(0)).getInupdatetime());
		pullAndWait(home, R.id.base_plvlistview, true, 29);
		assertTrue(ids(lv).startsWith("6028,5028,"));
		// fewer than 10 newer go on top, newest first, shown by how long ago
		arrive(server, 2, 5);
		// 6029 and 6030 arrive 5 and 4 minutes ago; with fewer than 10 newer rows, they go on top
		// of the 29 rows, making 31.
		pullAndWait(home, R.id.base_plvlistview, true, 31);
		assertTrue(ids(lv).startsWith("6030,6029,6028,5028,"));
		shadowOf(Looper.getMainLooper()).idle();
		// Running the looper lets the rows show their times as minutes ago.
		assertTrue(Start.screenText(lv).startsWith("4分钟前\n新需求1\n5分钟前\n新需求0\n"));
		// 10 or more newer replace the list
		arrive(server, 12, 1);
		// 12 newer rows, 6031 to 6042, are at least 10, so the list is replaced by a single page
		// of 10 starting at 6042.
		pullAndWait(home, R.id.base_plvlistview, true, 10);
		assertTrue(ids(lv).startsWith("6042,6041,"));
	}

	@Test
	public void thePopupPicksASelectorAndTheRightTextReloads() throws Exception {
		HomeActivity home = home(login(ACCOUNT, PASSWORD)).get();
		ListView lv = list(home, R.id.base_plvlistview);
		waitUntil("the first page", () -> lv.getCount() == 10);
		click(home.findViewById(R.id.top_title_dropdown));
		PopupWindow pop = popup();
		assertEquals("全部用户\n上海抵押贷款\n编辑筛选器\n", Start.screenText(pop.getContentView()));
		// Picking the second entry loads only the requests that selector matches and closes the
		// popup.
		shadowOf((ListView) pop.getContentView().findViewById(R.id.lv_pop_selector)).performItemClick(1);
		waitUntil("the selector's requests", () -> lv.getCount() == 5);
		assertEquals("5028,5027,5020,5013,5012", ids(lv));
		assertEquals("上海抵押贷款", text(home, R.id.top_title_dropdown));
		assertTrue(!pop.isShowing());

		// the reload keeps the selector and brings what arrived meanwhile
		arrive(server, 1, 3);
		click(home.findViewById(R.id.top_right_text_dropdown));
		// The reload keeps the selector, and the newly arrived 6028 matches it, so 6 rows show.
		waitUntil("the reload", () -> lv.getCount() == 6);
		assertEquals("6028,5028,5027,5020,5013,5012", ids(lv));
	}

	@Test
	public void aNotificationsRequestOpensOnceOnTheHomeTab() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		// what LoadingActivity keeps of an opened notification
		RPrefernces.putBoolean("is_jpush", true);
		RPrefernces.putInt("jpush_info_type", 12);
		RPrefernces.putString("jpush_mmid", "5026");
		RPrefernces.putString("jpush_title", "苏州市李女士经营贷款50万");
		HomeActivity home = home(tabs).get();
		Intent d = shadowOf(home).getNextStartedActivity();
		assertEquals(InfoDetail12Activity.class.getName(), d.getComponent().getClassName());
		assertEquals("5026", d.getStringExtra("mm_id"));
		assertEquals("苏州市李女士经营贷款50万", d.getStringExtra("title"));
		// A second home screen opens nothing, so the kept request is used only once.
		assertNull(shadowOf(home(tabs).get()).getNextStartedActivity());
	}
}
