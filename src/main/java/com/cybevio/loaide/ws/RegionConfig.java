/*
 * Fetches regions from the web service, fills a shared static list and saves it through the region
 * database helper. initRegionConfig clears the list, then the listener turns each JSON entry into
 * a Region. A full parse, a parse error and a load failure all run zone_init and then call the
 * caller's callback once.
 */
package com.cybevio.loaide.ws;

import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.bean.Region;
import com.cybevio.loaide.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionConfig {
	
	private static List<Region> regionList=new ArrayList<Region>();
	
	public static int initRegionConfig(final RegionLoadListener callBack){
		regionList.clear();
		CybevioWS.get_regions(new CybevioWS.WebServiceListener() {
			
			@Override
			public void loadFinished(String response) {
				JSONArray ja;
				try {
					ja = new JSONArray(response);
					
					int len = ja.length();
					for (int i = 0; i < len; i++) {
						JSONObject jo = (JSONObject) ja.opt(i);
						// A non-numeric sr_id is logged and leaves the id at 0, so the entry is
						// still added.
						int sr_id = 0;
						try {
							sr_id = Integer.parseInt(jo.getString("sr_id"));
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
						}
						String sr_name = jo.getString("sr_name");
						String sr_pinyin = jo.getString("sr_pinyin");
						int sr_parent_id = jo.getInt("sr_parent_id");
						RegionConfig.addRegion(sr_id, sr_name, sr_pinyin, sr_parent_id);
					}
					zone_init();
				} catch (Exception e) {
					e.printStackTrace();
					// Regions parsed before the error stay in the list and are still saved.
					zone_init();
				}
				callBack.loadFinished();
			}
			
			@Override
			public void loadFailed() {
				zone_init();
				callBack.loadFinished();
			}
		});
		return 0;
	}
	
	private static void addRegion(int sr_id,String sr_name,String sr_pinyin,int sr_parent_id){
		Region bean=new Region(sr_id,sr_name,sr_pinyin,sr_parent_id);
		regionList.add(bean);
		
	}
	
	public static List<Region> getRegionList(){
		return regionList;
	}
	
	private static void zone_init(){
		int len=regionList.size();
		// An empty list writes nothing and leaves the init flag unchanged.
		if(len!=0){
			DBHelper.getRegionHelper().add(regionList);
			RApplication.is_region_init=true;
		}
	}
	
	public static interface RegionLoadListener{
		/**
		 * 加载完成
		 */
		void loadFinished();
	}
	
}
