/*
 * Reads and writes the region table through a DBHelper. Each public method opens the database,
 * runs its query and closes the helper before returning, so calls stand alone. Regions form a tree
 * through sr_parent_id and can be looked up by id, by parent or by a name fragment. Errors are
 * logged and never rethrown: callers get a default instead, namely an empty string, an empty list,
 * a placeholder-only array or zeroed ids.
 */
package com.cybevio.loaide.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cybevio.loaide.bean.ConfigItem;
import com.cybevio.loaide.bean.Region;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class RegionHelper {
	
	//programs not safe when the DBHelper be null.
	private DBHelper db;

	public RegionHelper (DBHelper db){
		this.db = db;
	}
	
	/**
	 * All inserts share one transaction. If any row throws, setTransactionSuccessful is skipped,
	 * so endTransaction rolls back every row of the batch.
	 */
	public void add (List<Region> list){
		db.getWritableDatabase().beginTransaction();
		try{
			for (int i = 0; i < list.size(); i++) {
				ContentValues v = new ContentValues();
				v.put("sr_id", list.get(i).getSrId());
				v.put("sr_name", list.get(i).getSrName());
				v.put("sr_pinyin", list.get(i).getSrPinyin());
				v.put("sr_pinyin", list.get(i).getSrPinyin());
				v.put("sr_parent_id", list.get(i).getSrParentId());
				db.getWritableDatabase().insert(DBHelper.TABLE_REGION, null, v);
			}
			db.getWritableDatabase().setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.getWritableDatabase().endTransaction();
			db.close();
		}
	}
	
	public String getRegionBySrID(int sr_id){
		String result = "";
		try{
			Cursor c = db.getReadableDatabase()
						.query(DBHelper.TABLE_REGION, 
								new String[]{
									"sr_name"
								}, 
								"sr_id=?", 
								new String[]{
									String.valueOf(sr_id)
								}, 
								null, 
								null, 
								null);
			// Only the first matching row is read, and with no match the empty string is returned.
			if(c.moveToFirst()){
				result = c.getString(0);
			}
			c.close();
			return result;
		}catch(Exception e){
			ILog.e(DBHelper.TABLE_REGION+" getRegionByID exception:", e.toString());
		}finally{
			db.close();
		}
		return result;
	}
	
	public List<Region> getRegionListByParentID(int sr_parent_id){
		List<Region> list = new ArrayList<Region>();
		try{
			Cursor c = db.getReadableDatabase()
						.query(DBHelper.TABLE_REGION, null, "sr_parent_id=?", 
							new String[]{
								String.valueOf(sr_parent_id)
							}, 
							null,
							null,
							null);	
			// c2r maps columns by index, which relies on the table's declared column order.
			while (c.moveToNext()) {
				Region r = c2r(c);
				list.add(r);
			}
			c.close();
			return list;	
		}catch(Exception e){
			ILog.e(DBHelper.TABLE_REGION+" getRegion2List exception:", e.toString());
		}finally{
			db.close();
		}
		return list;
	}
	
	/**
	 * Returns an array whose slot 0 is the placeholder "请选择" with value 0, followed by the
	 * children of the parent. For example, three children give length 4, with the children at
	 * indexes 1 to 3. The size comes from a separate COUNT query, and if that query fails the
	 * caller gets only the placeholder.
	 */
	public ConfigItem[] getConfigItemsByParentID(int sr_parent_id){
		//init the ConfigItem for return result when error
		ConfigItem ci[]=new ConfigItem[1];
		ci[0]=new ConfigItem("请选择",0);
		//get ConfigItem lenth
		String sql=Tools.objects2String("SELECT COUNT(*) FROM ",DBHelper.TABLE_REGION," WHERE sr_parent_id=?");
		Cursor c;
		try{
			c=db.getReadableDatabase()
						.rawQuery(sql,new String[]{String.valueOf(sr_parent_id)});
			int count=0;
			if(c.moveToFirst()){
				count=c.getInt(0);
			}
			c.close();
			ci=new ConfigItem[count+1];  //一级地区扩大一个容量用来放置“请选择”地区项
			ci[0]=new ConfigItem("请选择",0);
		}catch(Exception e){
			ILog.e(DBHelper.TABLE_REGION+" getConfigItemsByParentID exception:", e.toString());
			db.close();
			return ci;
		}
		//get real category data
		try{
			int index=1;  //一级地区放置在下标0中
			c=db.getReadableDatabase()
						.query(DBHelper.TABLE_REGION, null, "sr_parent_id=?", 
							new String[]{
								String.valueOf(sr_parent_id)
							}, 
							null,
							null,
							null);	
			while (c.moveToNext()) {
				// c2i takes column 0 (sr_id) as the value and column 1 (sr_name) as the key.
				ConfigItem item=c2i(c);
				ci[index]=item;
				index++;
			}
			c.close();
			return ci;	
		}catch(Exception e){
			ILog.e(DBHelper.TABLE_REGION+" getConfigItemsByParentID exception:", e.toString());
		}finally{
			db.close();
		}
		return ci;
	}
	
	/**
	 * 根据城市名称通过模糊查询返回对应城市的ID,模糊查询时返回最上级地区(省份)
	 * 
	 * @param city_name
	 * @return sr_ids  sr_ids[0]=省份或地级市id sr_ids[1]=县级或省略
	 */
	public int[] getSrIdsByCityName(String city_name){		
		//init return result error
		int srids[]=new int[2];
		// Both ids stay 0 when no name matches, which yields {0, 0}.
		int sr_id=0, sr_parent_id=0;
		// LIMIT 1 means the loop below reads at most one row.
		String sql=Tools.objects2String("SELECT sr_id,sr_parent_id FROM ", DBHelper.TABLE_REGION, " WHERE sr_name LIKE ? LIMIT 1");
		try{
			// The name is wrapped in % for substring matching, so any % or _ it contains also acts
			// as a wildcard.
			Cursor c=db.getReadableDatabase().rawQuery(sql, new String[]{"%"+city_name+"%"});
			while(c.moveToNext()){
				sr_id=c.getInt(0);
				sr_parent_id=c.getInt(1);				
			}
			c.close();
		}catch(Exception e){
			ILog.e(DBHelper.TABLE_REGION+" getSrIdsByCityName exception:", e.toString());
			db.close();
			return srids;
		}
		db.close();
		// A parent id above 1 gives {parent, id}. For example, a row with sr_id 1203 and parent 12
		// gives {12, 1203}, while a row with parent 0 or 1 gives {sr_id, 0}.
		if(sr_parent_id>1){
			srids[0]=sr_parent_id;
			srids[1]=sr_id;
		}else{
			srids[0]=sr_id;
			srids[1]=0;
		}
		return srids;
	}
	
	/**
	 * Indexes 0 to 3 follow the table's declared column order.
	 */
	private Region c2r(Cursor c){
		Region r = new Region();
		r.setSrId(c.getInt(0));
		r.setSrName(c.getString(1));
		r.setSrPinyin(c.getString(2));
		r.setSrParentId(c.getInt(3));
		return r;
	}
	
	private ConfigItem c2i(Cursor c){
		ConfigItem ci= new ConfigItem();
		ci.setValue(c.getInt(0));
		ci.setKey(c.getString(1));
		return ci;
	}

}
