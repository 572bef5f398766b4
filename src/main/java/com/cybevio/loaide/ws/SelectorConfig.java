/*
 * Builds a static list of Selector entries from a web service response. initConfig seeds the list
 * with a default entry of id 0, asks CybevioWS for selector data, and appends one Selector per
 * JSON object after that entry; on an empty or "null" response, a parse error or a failed load,
 * the list is reset to the default entry alone. Each path then calls the listener's loadFinished,
 * after which getSelectors returns the shared list.
 */
package com.cybevio.loaide.ws;

import com.cybevio.loaide.bean.Selector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectorConfig {
	/**
	 * Shared by every caller; getSelectors hands out this same instance rather than a copy.
	 */
	private static ArrayList<Selector> selectors = new ArrayList<Selector>();;
	
	public static int initConfig(final SelectorLoadListener callBack) {
		selectors.clear();
		addSelector(0, "全部用户", 0, 0, 0, 0, 0, 0, 0, 0, 0);
		
		CybevioWS.get_selectors(new CybevioWS.WebServiceListener() {
			@Override
			public void loadFinished(String response) {
				if(response.equals("null") || response.length() == 0) {
					zone_init();
				} else {
					try {
						JSONArray ja = new JSONArray(response);
						int len = ja.length();
						for (int i = 0; i < len; i++) {
							JSONObject obj = (JSONObject) ja.opt(i);
							int s_id = Integer.parseInt(obj.getString("ns_id"));
							String s_name = obj.getString("ns_name");
							int guaranty = Integer.parseInt(obj.getString("ns_guaranty"));
							int industry = Integer.parseInt(obj.getString("ns_industry"));
							int region1 = Integer.parseInt(obj.getString("ns_region_1"));
							int region2 = Integer.parseInt(obj.getString("ns_region_2"));
							int info_type = Integer.parseInt(obj.getString("ns_type"));
							int purpose = Integer.parseInt(obj.getString("ns_purpose"));
							int is_valid = Integer.parseInt(obj.getString("is_valid"));
							
							String s_amount_max = obj.getString("ns_amount_max");
							String s_amount_min = obj.getString("ns_amount_min");
							// Amounts are cut at the decimal point before parsing, so "1500.75"
							// becomes 1500.
							if(s_amount_max.contains(".")) {
								s_amount_max = s_amount_max.substring(0, s_amount_max.indexOf("."));
							}
							if(s_amount_min.contains(".")) {
								s_amount_min = s_amount_min.substring(0, s_amount_min.indexOf("."));
							}
							int amount_max = Integer.parseInt(s_amount_max);
							int amount_min = Integer.parseInt(s_amount_min);
							addSelector(s_id, s_name, is_valid, info_type, region1, region2, guaranty, industry, purpose, amount_max, amount_min);
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
						zone_init();
					}
				}
				callBack.loadFinished();
			}
			
			@Override
			public void loadFailed() {
				zone_init();
				callBack.loadFinished();
			}
		});
		
		// Always 0; the load result reaches callers only through the listener.
		return 0;
	}
	
	private static void addSelector(int s_id, String s_name, int is_valid,
			int info_type, int region1, int region2, int guaranty, int industry,
			int purpose, int amount_max, int amount_min) {
		Selector b = new Selector(s_id, s_name, is_valid, info_type, region1, region2, guaranty, industry, purpose, amount_max, amount_min);
		selectors.add(b);
	}
	
	private static void zone_init() {
		selectors.clear();
		addSelector(0, "全部用户", 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	
	public static ArrayList<Selector> getSelectors() {
		return selectors;
	}
	
	public interface SelectorLoadListener {
		public void loadFinished();
	}
}
