/*
 * Defines the SQLite database that holds a single region table, and keeps one process-wide
 * RegionHelper built on it. init must run before getRegionHelper, which otherwise throws. clear
 * drops the helper, so getRegionHelper throws again until the next init. onCreate builds the
 * schema, and onUpgrade drops the table and rebuilds it, discarding every stored region.
 */
package com.cybevio.loaide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybevio.loaide.util.ILog;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "rd_database";
	private static final int DB_VERSION = 1;
	
	//sroot region table
	public static final String TABLE_REGION = "rd_table_region";

	//sroot region helper
	private static RegionHelper rHelper;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		ILog.i("DBHelper init");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ILog.i("DBHelper onCreate");
		db.execSQL(getRegionSQL());		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored region row is lost here, so data has to be reloaded through
		// RegionHelper.add after a version bump.
		db.execSQL("drop table if exists " + TABLE_REGION);
		onCreate(db);
	}
	
	/**
	 * Each call replaces the shared helper with one bound to a newly created DBHelper.
	 */
	public static void init(Context context){
		DBHelper db = new DBHelper(context);
		rHelper = new RegionHelper(db);
	}
	
	public static void clear(){
		rHelper = null;
	}
	
	/**
	 * The column order sr_id, sr_name, sr_pinyin, sr_parent_id matters, because RegionHelper reads
	 * select-all cursors by column index.
	 */
	private String getRegionSQL(){		
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(TABLE_REGION);
		sb.append("(");
		sb.append("sr_id integer(5), ");
		sb.append("sr_name varchar(32), ");
		sb.append("sr_pinyin varchar(128), ");
		sb.append("sr_parent_id integer(5)");
		sb.append(")");
		return sb.toString();		
	}

	/**
	 * @return the RegionHelper the method must run after init() or 
	 * throws NullPointerException 
	 */
	public static RegionHelper getRegionHelper(){
		// This is thrown whenever init has not run or clear has run since.
		if(rHelper == null){
			throw new NullPointerException("the DBHelper not be init()!!!");
		}
		return rHelper;
	}

}
