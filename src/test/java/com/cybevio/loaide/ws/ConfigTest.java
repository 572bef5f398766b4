/*
 * Tests the three option loaders, WebConfig, SelectorConfig and RegionConfig. Each fetches from
 * the server asynchronously and runs a callback when done. Every test therefore sets a flag in
 * that callback and waits on it before reading the static results. WebConfig still finishes when
 * the server is stopped, and then gives its longer built-in region list. Selectors are fetched for
 * the member id stored in preferences. Regions are written into DBHelper's region table, which is
 * queried by parent id and by city name.
 */
package com.cybevio.loaide.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.bean.ConfigItem;
import com.cybevio.loaide.db.DBHelper;
import com.cybevio.loaide.util.RPrefernces;

import java.util.Arrays;

import org.junit.Test;

public class ConfigTest extends AppTestBase {

	/**
	 * Joins each item's key with a comma after it, so the expected strings end in ','.
	 */
	private static String keys(ConfigItem[] items) {
		StringBuilder sb = new StringBuilder();
		for (ConfigItem c : items)
			sb.append(c.getKey()).append(',');
		return sb.toString();
	}

	@Test
	public void optionListsComeFromTheServerAndFallBackToPresets() {
		// A one-element array, because the callback lambda cannot assign to a local variable but
		// can set an array slot.
		boolean[] done = { false };
		WebConfig.initWebConfig(() -> done[0] = true);
		waitUntil("the web config", () -> done[0]);
		assertEquals("不限,上海,江苏,浙江,北京,广东,山东,四川,", keys(WebConfig.getRegions()));
		// Index 1 is the second info type, whose value is 13 in the server's list.
		assertEquals(13, WebConfig.getInfoTypes()[1].getValue());

		server.stop();
		done[0] = false;
		WebConfig.initWebConfig(() -> done[0] = true);
		waitUntil("the presets", () -> done[0]);
		// More than the eight entries the server listed, which shows that the built-in presets
		// were used after the failed fetch.
		assertTrue(WebConfig.getRegions().length > 8);
	}

	@Test
	public void selectorsOfTheMemberFollowTheFixedEntry() {
		// The selectors are fetched for this member id, so it must be stored before initConfig
		// runs.
		RPrefernces.putString("m_id", "1001");
		boolean[] done = { false };
		SelectorConfig.initConfig(() -> done[0] = true);
		waitUntil("the selectors", () -> done[0]);
		assertEquals(2, SelectorConfig.getSelectors().size());
		assertEquals("全部用户", SelectorConfig.getSelectors().get(0).getSname());
		assertEquals("上海抵押贷款", SelectorConfig.getSelectors().get(1).getSname());
	}

	@Test
	public void regionsGoIntoTheTableAndListAProvincesCities() {
		boolean[] done = { false };
		RegionConfig.initRegionConfig(() -> done[0] = true);
		waitUntil("the regions", () -> done[0]);
		assertTrue(RApplication.is_region_init);
		assertEquals("请选择,黄浦区,徐汇区,浦东新区,闵行区,",
				keys(DBHelper.getRegionHelper().getConfigItemsByParentID(2)));
		// The short name 浦东 resolves to province 2 and city 203.
		assertEquals(Arrays.toString(new int[] { 2, 203 }),
				Arrays.toString(DBHelper.getRegionHelper().getSrIdsByCityName("浦东")));
	}
}
