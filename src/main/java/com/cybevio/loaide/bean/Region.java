/*
 * Holds one region record, made up of an id, a name, a pinyin string and a parent id, and parcels
 * it as int, string, string, int. writeToParcel and createFromParcel must keep that same order.
 * Any change to one needs the matching change in the other, or the two strings or the two ints
 * would swap.
 */
package com.cybevio.loaide.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {
	
	public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
		public Region createFromParcel(Parcel source) {
			// Built empty and then filled by the setters, in the same order the values were
			// written.
			Region r = new Region();
			
			r.setSrId(source.readInt());
			r.setSrName(source.readString());
			r.setSrPinyin(source.readString());
			r.setSrParentId(source.readInt());
			
			return r;
		}

		public Region[] newArray(int size) {
			return new Region[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getSrId());
		dest.writeString(this.getSrName());
		dest.writeString(this.getSrPinyin());
		dest.writeInt(this.getSrParentId());
	}
	
	/**
	 * With the no-arg constructor, the ids start at 0 and the strings at null.
	 */
	private int sr_id;
	private String sr_name;
	private String sr_pinyin;
	private int sr_parent_id;
	
	public Region() {
		
	}
	
	public Region(int sr_id, String sr_name, String sr_pinyin, int sr_parent_id) {
		this.sr_id = sr_id;
		this.sr_name = sr_name;
		this.sr_pinyin = sr_pinyin;
		this.sr_parent_id = sr_parent_id;
	}
	
	public void setSrId(int sr_id) {
		this.sr_id = sr_id;
	}
	
	public int getSrId() {
		return this.sr_id;
	}
	
	public void setSrName(String sr_name) {
		this.sr_name = sr_name;
	}
	
	public String getSrName() {
		return this.sr_name;
	}
	
	public void setSrPinyin(String sr_pinyin) {
		this.sr_pinyin = sr_pinyin;
	}
	
	public String getSrPinyin() {
		return this.sr_pinyin;
	}
	
	public void setSrParentId(int sr_parent_id) {
		this.sr_parent_id = sr_parent_id;
	}
	
	public int getSrParentId() {
		return this.sr_parent_id;
	}
	
}
