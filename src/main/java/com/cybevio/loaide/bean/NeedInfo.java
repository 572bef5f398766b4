/*
 * Holds one record of string and int fields and carries it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same thirteen values in
 * the same order: mmid, auth, vip, guaranty, in_rating, prospectus, update time, title, usage,
 * in_type, view_count, i_rank and server time. If the two orders differ, values land in the wrong
 * fields. is_fav is not among them, so after a round trip through a Parcel it reads back as 0.
 */
package com.cybevio.loaide.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NeedInfo implements Parcelable {
	
	public static Parcelable.Creator<NeedInfo> CREATOR =  
    	new Parcelable.Creator<NeedInfo>() {  
			@Override
			public NeedInfo createFromParcel(Parcel source) {
				// Starts from the no-arg instance. Any field not read below, which is only is_fav,
				// keeps its default.
				NeedInfo info = new NeedInfo();
				
				// Each read must mirror the write at the same position in writeToParcel. For
				// example, swapping the reads of auth and vip would silently exchange their
				// values.
				info.setMMid(source.readString());
				info.setAuth(source.readInt());
				info.setVip(source.readInt());
				info.setGuaranty(source.readInt());
				info.setInRating(source.readInt());
				info.setProspectus(source.readInt());
				info.setInupdatetime(source.readString());
				info.setTitle(source.readString());
				info.setUsage(source.readInt());
				info.setInType(source.readString());
        		info.setViewCount(source.readInt());
        		info.setIRank(source.readInt());
        		info.setServerTime(source.readString());
        		
				return info;
			}
			
			@Override
			public NeedInfo[] newArray(int size) {
				return new NeedInfo[size];
			}
			
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format, and createFromParcel must read in exactly this order. A
		// new field needs a matching write here and read there at the same position.
		dest.writeString(this.getMMid());
		dest.writeInt(this.getAuth());
		dest.writeInt(this.getVip());
		dest.writeInt(this.getGuaranty());
		dest.writeInt(this.getInRating());
		dest.writeInt(this.getProspectus());
		dest.writeString(this.getInupdatetime());
		dest.writeString(this.getTitle());
		dest.writeInt(this.getUsage());
		dest.writeString(this.getInType());
		dest.writeInt(this.getViewCount());
		dest.writeInt(this.getIRank());
		// server_now may be null. Parcel.writeString accepts null, and readString then returns
		// null.
		dest.writeString(this.getServerTime());
	}
	
    /**
     * With the no-arg constructor, the string fields start as "" and the int fields as 0, except
     * that server_now starts as null.
     */
    private String mmid = "";
    private int auth = 0;
    private int is_vip = 0;
    private int guaranty = 0;
    private int in_rating = 0;
    private int is_prospectus = 0;
    private String in_update_time = "";
    private String title = "";
    private int usage = 0;
    private String in_type = "";
    private int view_count;
    private int is_fav;
    private int i_rank;
    private String server_now;
    
    public NeedInfo() {
		
	}
	
	/**
	 * This constructor is the only one that sets is_fav along with the other thirteen fields.
	 */
	public NeedInfo(String mmid, int auth, int is_vip, int guaranty, int in_rating,
			int is_prospectus, String in_update_time, String title, int usage,
			String in_type, int view_count, int is_fav, int i_rank, String server_now) {
		this.mmid = mmid;
		this.auth = auth;
		this.is_vip = is_vip;
		this.guaranty = guaranty;
		this.in_rating = in_rating;
		this.is_prospectus = is_prospectus;
		this.in_update_time = in_update_time;
		this.title = title;
		this.usage = usage;
		this.in_type = in_type;
		this.view_count = view_count;
		this.is_fav = is_fav;
		this.i_rank = i_rank;
		this.server_now = server_now;
	}
	
    public void setMMid(String mmid) {
    	this.mmid = mmid;
    }
    
    public String getMMid() {
    	return this.mmid;
    }
    
	public void setAuth(int auth) {
		this.auth = auth;
	}

	public int getAuth() {
		return this.auth;
	}
	
	public void setVip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getVip() {
		return this.is_vip;
	}
	
	public void setGuaranty(int guaranty) {
		this.guaranty = guaranty;
	}

	public int getGuaranty() {
		return this.guaranty;
	}
	
	public void setInRating(int in_rating) {
		this.in_rating = in_rating;
	}

	public int getInRating() {
		return this.in_rating;
	}
	
	public void setProspectus(int is_prospectus) {
		this.is_prospectus = is_prospectus;
	}

	public int getProspectus() {
		return this.is_prospectus;
	}
	
	public void setInupdatetime(String in_update_time) {
		this.in_update_time = in_update_time;
	}

	public String getInupdatetime() {
		return this.in_update_time;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}
	
	public void setUsage(int usage) {
		this.usage = usage;
	}

	public int getUsage() {
		return this.usage;
	}
	
	public void setInType(String in_type) {
		this.in_type = in_type;
	}

	public String getInType() {
		return this.in_type;
	}
	
	public void setViewCount(int view_count) {
    	this.view_count = view_count;
	}
    
	public int getViewCount() {
    	return this.view_count;
	}
    
    /**
     * Values set here are not written by writeToParcel, so they do not survive parcelling.
     */
    public void setFav(int is_fav) {
    	this.is_fav = is_fav;
	}
    
    public int getFav() {
    	return this.is_fav;
	}
    
	public void setIRank(int i_rank) {
    	this.i_rank = i_rank;
	}
    
	public int getIRank() {
    	return this.i_rank;
	}
    
	public void setServerTime(String server_now) {
    	this.server_now = server_now;
	}
    
	public String getServerTime() {
    	return this.server_now;
	}

}
