/*
 * Tests the advanced search: opening it from the home tab, narrowing it with wheel popups, listing
 * results, paging them, and saving it as a selector. The static helpers are shared with other
 * tests and are used in this order: search opens the screen, pick sets one condition, results
 * presses search and waits for a given row count, and save stores the conditions shown. Wheels are
 * turned by synthetic touch drags, so each condition goes through the wheel's own touch handling.
 */
package com.cybevio.loaide.home;

import static com.cybevio.loaide.home.HomeTest.home;
import static com.cybevio.loaide.home.HomeTest.ids;
import static com.cybevio.loaide.home.HomeTest.list;
import static com.cybevio.loaide.home.HomeTest.popup;
import static com.cybevio.loaide.home.HomeTest.pullAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.Start;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.bean.SearchParam;
import com.cybevio.loaide.more.SelectorManActivity;
import com.cybevio.loaide.view.WheelView;


import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	/** The advanced search, opened from the home tab's left text. */
	public static SearchDetailActivity search(HomeActivity home) {
		click(home.findViewById(R.id.top_left_text_dropdown));
		return open(home, SearchDetailActivity.class);
	}

	/** "Search", then the results once rows have come. */
	public static SearchResultActivity results(SearchDetailActivity sd, int rows) {
		click(sd.findViewById(R.id.btn_home_search));
		SearchResultActivity sr = open(sd, SearchResultActivity.class);
		// Waits until the count equals rows exactly, so the number passed must match what the
		// server returns for these conditions.
		waitUntil("the results", () -> list(sr, R.id.plv_needinfo).getCount() == rows);
		return sr;
	}

	/** "Save": the name (null: as filled in), subscribed or not, confirmed; the dialog. */
	public static Dialog save(SearchResultActivity sr, String name, boolean subscribe) {
		click(sr.findViewById(R.id.tv_save));
		// Takes the save dialog as the latest dialog recorded, so it must be the last dialog shown
		// before this line.
		Dialog d = ShadowDialog.getLatestDialog();
		if (name != null)
			((TextView) d.findViewById(R.id.selector_name)).setText(name);
		// One click toggles the subscribe switch; with false it is left alone, and the summaries
		// in these tests then read as not subscribed.
		if (subscribe)
			click(d.findViewById(R.id.switch_describe));
		click(d.findViewById(R.id.dialog_btn_left));
		// The dialog may still be open when it is returned, so callers can wait for it to close or
		// check that a refused name keeps it showing.
		return d;
	}

	/** Opens a row's wheels and drags the left one, then the right one, some rows onwards. */
	public static void pick(Activity a, int row, int left, int right) {
		click(a.findViewById(row));
		View pop = popup().getContentView();
		drag((WheelView) pop.findViewById(R.id.pw_wheel_left), left);
		drag((WheelView) pop.findViewById(R.id.pw_wheel_right), right);
		popup().dismiss();
	}

	static void drag(WheelView w, int rows) {
		// The finger goes down at y 100 and moves up by rows times 36 dp in pixels; with density 1
		// and rows 3, y is 100 - 108 = -8. A negative count gives a y below 100 and drags the
		// other way, as pick(..., -1, 0) does below.
		float y = 100 - rows * 36 * w.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// All three events carry the same time t.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void eachRowsWheelsNarrowTheSearchAndTheResultsOpen() {
		HomeActivity home = home(login(ACCOUNT, PASSWORD)).get();
		SearchDetailActivity sd = search(home);
		assertEquals("返回\n高级搜索\n搜索条件\n信息类型\n不限\n所在地区\n贷款金额\n不限 -> 不限\n担保方式\n不限\n确定搜索\n", shown(sd));
		pick(sd, R.id.ll_type, 1, 1);
		pick(sd, R.id.ll_region, 1, 3); // the cities come from the region table
		pick(sd, R.id.ll_amount, 7, 0);
		pick(sd, R.id.ll_guaranty, 2, 9);
		pick(sd, R.id.ll_industry, 26, 1);
		assertEquals("返回\n高级搜索\n搜索条件\n信息类型\n公司经营->补充经营性流动资金\n所在地区\n上海 -> 浦东新区\n贷款金额\n100万 -> 不限\n"
				+ "担保方式\n厂房/仓库抵押\n所属行业\n软件产业\n确定搜索\n", shown(sd));
		SearchResultActivity sr = results(sd, 1);
		assertTrue(shown(sr).contains("浦东新区软件产业企业融资300万"));
		shadowOf(list(sr, R.id.plv_needinfo)).performItemClick(0);
		// The single result row opens the type 13 detail screen, which gets the request id in the
		// mm_id extra.
		assertEquals("5028", open(sr, InfoDetail13Activity.class).getIntent().getStringExtra("mm_id"));

		// saved, its summary names each condition, the finer kinds too
		Dialog d = save(sr, "软件", false);
		waitUntil("the save", () -> !d.isShowing());
		// The saved search is then checked in the selector list that the edit item of the title
		// popup opens.
		click(home.findViewById(R.id.top_title_dropdown));
		click(popup().getContentView().findViewById(R.id.tv_pop_selector_edit));
		assertTrue(shown(open(home, SelectorManActivity.class)).endsWith("软件\n类型：公司经营，"
				+ "地域：上海-浦东新区，资金范围：100万-不限，担保：厂房/仓库抵押，行业：软件产业，用途：补充经营性流动资金\n未订阅\n"));
	}

	@Test
	public void resultsPageLikeTheHomeList() throws Exception {
		SearchResultActivity sr = results(search(home(login(ACCOUNT, PASSWORD)).get()), 10);
		ListView lv = list(sr, R.id.plv_needinfo);
		// Pages on to 20 rows; the ids at the end show that the second page continues right after
		// the first.
		pullAndWait(sr, R.id.plv_needinfo, false, 20);
		assertTrue(ids(lv).endsWith("5020,5019,5018,5017,5016,5015,5014,5013,5012,5011,5010,5009"));
		// A refresh with nothing newer toasts the no-new-requests message and keeps all 20 rows.
		pullAndWait(sr, R.id.plv_needinfo, true, -1);
		assertEquals("暂无最新需求信息", ShadowToast.getTextOfLatestToast());
		assertEquals(20, lv.getCount());
		// one released in the same second as the first row comes all the same
		server.postRequest("同一时刻", ((NeedInfo) lv.getItemAtPosition(0)).getInupdatetime());
		pullAndWait(sr, R.id.plv_needinfo, true, 21);
		// The request posted with the first row's time comes back first, ahead of 5028, bringing
		// the count to 21.
		assertTrue(ids(lv).startsWith("6028,5028,"));
	}

	@Test
	public void aSavedSearchIsOnTheServerAndInTheHomePopup() {
		HomeActivity home = home(login(ACCOUNT, PASSWORD)).get();
		SearchDetailActivity sd = search(home);
		pick(sd, R.id.ll_type, 3, 3);
		assertEquals("个人消费->装修贷款", text(sd, R.id.s_type));
		SearchResultActivity sr = results(sd, 2);
		assertEquals("5027,5013", ids(list(sr, R.id.plv_needinfo)));

		Dialog d = save(sr, "", true);
		// An empty name is refused with a toast and the dialog stays open, so the same dialog is
		// filled in and confirmed again.
		assertEquals("请输入筛选器名称", lastToast());
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.selector_name)).setText("装修");
		click(d.findViewById(R.id.dialog_btn_left));
		waitUntil("the save", () -> !d.isShowing());
		assertEquals("成功保存筛选器：装修", lastToast());
		// Once the search is saved, its save button is hidden.
		assertEquals(View.GONE, sr.findViewById(R.id.tv_save).getVisibility());

		click(home.findViewById(R.id.top_title_dropdown));
		// The title popup lists all members, the stored selector and the new one, followed by the
		// edit item.
		assertEquals("全部用户\n上海抵押贷款\n装修\n编辑筛选器\n", Start.screenText(popup().getContentView()));
		// on the server, subscribed: the list reloaded from it says so
		click(popup().getContentView().findViewById(R.id.tv_pop_selector_edit));
		assertTrue(shown(open(home, SelectorManActivity.class)).endsWith(
				"装修\n类型：个人消费，地域：不限，资金范围：不限，担保：不限，用途：装修贷款\n已订阅\n"));
	}

	@Test
	public void aNewTypeDropsTheOldTypesPurpose() {
		SearchDetailActivity sd = search(home(login(ACCOUNT, PASSWORD)).get());
		pick(sd, R.id.ll_type, 1, 2);
		assertEquals("公司经营->新项目投资", text(sd, R.id.s_type));
		// Moving the left wheel to another type resets the purpose: the label loses its second
		// part.
		pick(sd, R.id.ll_type, 2, 0);
		assertEquals("个人消费", text(sd, R.id.s_type));
		SearchResultActivity sr = results(sd, 10);
		// The search_param extra sent to the results screen carries purpose 0.
		assertEquals(0, ((SearchParam) sr.getIntent().getParcelableExtra("search_param")).getPurpose());
		assertEquals("5027,5025,5022,5019,5016,5013,5010,5007,5004,5001", ids(list(sr, R.id.plv_needinfo)));
	}

	@Test
	public void anIndustryLeftUnderAnotherTypeIsNotSent() {
		SearchDetailActivity sd = search(home(login(ACCOUNT, PASSWORD)).get());
		pick(sd, R.id.ll_type, 1, 0);
		pick(sd, R.id.ll_industry, 1, 0);
		pick(sd, R.id.ll_type, -1, 0);
		assertEquals("不限", text(sd, R.id.s_type));
		// The industry row is hidden once the type is unrestricted, but the industry picked before
		// is still held by the screen.
		assertTrue(!sd.findViewById(R.id.ll_industry).isShown());
		// all requests come, not only those of the industry no longer shown
		assertEquals("5028,5027,5026,5025,5024,5023,5022,5021,5020,5019", ids(list(results(sd, 10), R.id.plv_needinfo)));
	}

	/** A geocoder that places the device in Suzhou. */
	@Implements(android.location.Geocoder.class)
	public static class SuzhouGeocoder {
		/**
		 * Ignores lat, lon and max and returns one address with only a locality set, so any
		 * location resolves to that city.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("苏州市");
			return Collections.singletonList(a);
		}
	}

	@Test
	@Config(shadows = SuzhouGeocoder.class)
	public void aLocatedCitySetsTheRegion() {
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.3);
		l.setLongitude(120.6);
		l.setTime(System.currentTimeMillis());
		// The last known GPS location is set before the search screen opens; the region is filled
		// in afterwards, which is why its text is polled.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		SearchDetailActivity sd = search(home(login(ACCOUNT, PASSWORD)).get());
		waitUntil("the located region", () -> text(sd, R.id.s_region).length() > 0);
		assertEquals("江苏 -> 苏州市", text(sd, R.id.s_region));
		// Only the two requests in the located city come back.
		assertEquals("5026,5021", ids(list(results(sd, 2), R.id.plv_needinfo)));
	}
}
