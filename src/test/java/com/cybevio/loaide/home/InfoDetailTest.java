/*
 * Checks what the request detail screens show after login. One test finds request 5027 in the home
 * list, clicks its row and reads the detail screen that opens. The other opens each detail screen
 * type by request id through the detail helper. Screens are compared as newline-joined texts from
 * shown, so the order of labels and values is part of every check.
 */
package com.cybevio.loaide.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.view.PullToRefreshListView;

import org.junit.Test;

public class InfoDetailTest extends CallFlowBase {

	@Test
	public void homeRowOpensTheRequestsDetail() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		HomeActivity home = tab(tabs, R.string.tab_home, HomeActivity.class);
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.base_plvlistview)).getRefreshableView();
		// Waiting for ten rows makes sure the first page has loaded before the list is searched
		// for request 5027.
		waitUntil("the home list", () -> lv.getCount() >= 10);
		// Clicks the row whose NeedInfo has id 5027; the instanceof check skips any item that is
		// not a NeedInfo.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof NeedInfo && ((NeedInfo) lv.getItemAtPosition(i)).getMMid().equals("5027"))
				lv.performItemClick(null, i, 0);
		InfoDetail11Activity d = open(home, InfoDetail11Activity.class);
		// The rows come in after the screen opens, so its text is polled until the loan section
		// heading is there.
		waitUntil("the detail rows", () -> shown(d).contains("贷款信息"));
		String s = shown(d);
		assertTrue(s, s.contains("黄浦区王先生装修贷款30万\n贷款信息\n借款金额\n30万元\n借款期限\n12个月\n担保方式\n抵押-住宅抵押\n"));
		assertTrue(s, s.contains("月利率范围\n0.8%~1.5%\n"));
		// he called this customer: the address is his to see
		assertTrue(s, s.contains("借款人信息\n生日\n1986-05\n") && s.contains("房产详细地址\n黄浦区解放路107号\n"));
	}

	@Test
	public void eachTypeShowsItsSectionsAndLeavesOutEmptyRows() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		String s = shown(detail(tabs, InfoDetail11Activity.class, "5025", "朝阳区陈先生信用贷款10万"));
		assertTrue(s, s.contains("自有房产\n无\n房产所在地域\n北京 朝阳区\n房产详细地址\n*******\n"));
		// Rows with no value are left out entirely, so these labels must not appear for this
		// credit loan.
		assertFalse(s, s.contains("房产类型") || s.contains("房产现值"));

		s = shown(detail(tabs, InfoDetail12Activity.class, "5026", "苏州市李女士经营贷款50万"));
		assertTrue(s, s.contains("借款金额\n50万元\n借款期限\n24个月\n"));
		assertTrue(s, s.contains("经营信息\n行业\n批发零售-零售\n行业经验\n5年\n") && s.contains("借款人信息\n出生年月\n1980-09\n"));

		s = shown(detail(tabs, InfoDetail13Activity.class, "5028", "浦东新区软件产业企业融资300万"));
		assertTrue(s, s.contains("融资金额\n300万元\n") && s.contains("所在地域\n上海 浦东新区\n"));
		assertTrue(s, s.contains("企业信息\n企业名称\n*******\n主营行业\nIT-软件产业\n"));

		// An unknown id still opens the screen, but it shows only the not-found message, without
		// the title or a loan section.
		s = shown(detail(tabs, InfoDetail13Activity.class, "9999", "已删除的信息"));
		assertTrue(s, s.contains("该信息不存在或已删除\n"));
		assertFalse(s, s.contains("已删除的信息") || s.contains("贷款信息"));
	}
}
