/*
 * Holds nine int search filters, parcels them, and turns them into a query string through
 * toString. Parcelling carries all nine fields, in the order written in writeToParcel and read
 * back in createFromParcel. toString sends only eight of them, leaving out advance. It also sends
 * industry only for info_type 12 or 13.
 */
package com.cybevio.loaide.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class SearchParam implements Parcelable {

	public static final Parcelable.Creator<SearchParam> CREATOR = new Parcelable.Creator<SearchParam>() {
		public SearchParam createFromParcel(Parcel source) {
			// Fields are read in the exact order writeToParcel writes them. Moving one read shifts
			// every later value into the wrong field.
			SearchParam sp = new SearchParam();
			
			sp.setInfoType(source.readInt());
			sp.setRegion1(source.readInt());
			sp.setRegion2(source.readInt());
			sp.setGuaranty(source.readInt());
			sp.setIndustry(source.readInt());
			sp.setPurpose(source.readInt());
			sp.setAmountMin(source.readInt());
			sp.setAmountMax(source.readInt());
			sp.setAdvance(source.readInt());
			
			return sp;
		}

		public SearchParam[] newArray(int size) {
			return new SearchParam[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine ints are written, and createFromParcel reads them back in this same order.
		dest.writeInt(this.getInfoType());
		dest.writeInt(this.getRegion1());
		dest.writeInt(this.getRegion2());
		dest.writeInt(this.getGuaranty());
		dest.writeInt(this.getIndustry());
		dest.writeInt(this.getPurpose());
		dest.writeInt(this.getAmountMin());
		dest.writeInt(this.getAmountMax());
		dest.writeInt(this.getAdvance());
	}
	
	private int info_type;
	private int region1;
	private int region2;
	private int guaranty;
	private int industry;
	private int purpose;
	/**
	 * The amounts are stored and sent exactly as given, with no check of which is larger.
	 */
	private int amount_min;
	private int amount_max;
	/**
	 * advance is kept across parcelling but is not part of the toString query.
	 */
	private int advance;
	
	/**
	 * With this constructor every filter starts at 0, and toString sends each of them as 0 until
	 * it is set.
	 */
	public SearchParam() {
	
	}
	
	/**
	 * The arguments follow the field order, which is also the parcel order.
	 */
	public SearchParam(int info_type, int region1, int region2, int guaranty, 
			int industry, int purpose, int amount_min, int amount_max, int advance) {
		this.info_type = info_type;
		this.region1 = region1;
		this.region2 = region2;
		this.guaranty = guaranty;
		this.industry = industry;
		this.purpose = purpose;
		this.amount_min = amount_min;
		this.amount_max = amount_max;
		this.advance = advance;
	}
	
	public void setInfoType(int type) {
		this.info_type = type;
	}
	
	public int getInfoType() {
		return this.info_type;
	}
	
	public void setRegion1(int region1) {
		this.region1 = region1;
	}
	
	public int getRegion1() {
		return this.region1;
	}
	
	public void setRegion2(int region2) {
		this.region2 = region2;
	}
	
	public int getRegion2() {
		return this.region2;
	}
	
	public void setGuaranty(int guaranty) {
		this.guaranty = guaranty;
	}
	
	public int getGuaranty() {
		return this.guaranty;
	}
	
	public void setIndustry(int industry) {
		this.industry = industry;
	}
	
	public int getIndustry() {
		return this.industry;
	}
	
	public void setPurpose(int purpose) {
		this.purpose = purpose;
	}
	
	public int getPurpose() {
		return this.purpose;
	}
	
	public void setAmountMin(int amount_min) {
		this.amount_min = amount_min;
	}
	
	public int getAmountMin() {
		return this.amount_min;
	}
	
	public void setAmountMax(int amount_max) {
		this.amount_max = amount_max;
	}
	
	public int getAmountMax() {
		return this.amount_max;
	}
	
	public void setAdvance(int advance) {
		this.advance = advance;
	}
	
	public int getAdvance() {
		return this.advance;
	}
	
	/**
	 * The output uses the wire names amount1 and amount2 rather than the field names, and it sends
	 * industry as set here, not as stored.
	 */
	@Override
	public String toString() {
		int send_industry = this.getIndustry();
		// Only info_types 12 and 13 search by industry; any other sends 0, whatever was set. For
		// example, info_type 11 with industry 5 and everything else 0 gives
		// info_type=11&region1=0&region2=0&guaranty=0&industry=0&purpose=0&amount1=0&amount2=0.
		if (this.getInfoType() != 12 && this.getInfoType() != 13)
			send_industry = 0;
		
		// amount_min and amount_max go out as amount1 and amount2, in ASCII digits whatever the
		// default locale.
		return String.format(Locale.US, "info_type=%d&region1=%d&region2=%d&guaranty=%d&industry=%d&purpose=%d&amount1=%d&amount2=%d",
				this.getInfoType(),
				this.getRegion1(), this.getRegion2(), this.getGuaranty(),
				send_industry, this.getPurpose(), this.getAmountMin(),
				this.getAmountMax());
	}
	
}
