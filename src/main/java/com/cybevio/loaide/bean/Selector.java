/*
 * Holds one saved search filter as plain int and String fields and moves it between Android
 * components through a Parcel. writeToParcel and CREATOR.createFromParcel handle the eleven fields
 * in one fixed order, so the two must be changed together. toString turns the codes into a
 * one-line Chinese summary. It looks labels up in WebConfig tables and, for the second region,
 * goes through DBHelper's region helper. Each summary section runs in its own try block, so an
 * exception in one section drops only that section while the others still append.
 */
package com.cybevio.loaide.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybevio.loaide.db.DBHelper;
import com.cybevio.loaide.ws.WebConfig;

public class Selector implements Parcelable{
	
	private int  s_id           =0;
	private String s_name          ="";
	private int  is_valid          =0;
	/**
	 * info_type starts at 1 while the other codes start at 0. toString adds an industry section
	 * only for types 12 and 13, and a purpose label only for types 11 to 13.
	 */
	private int  info_type         =1;
	private int  region1           =0;
	private int  region2           =0;
	private int  guaranty          =0;
	private int  industry          =0;
	private int  purpose           =0;
	private int  amount_max        =0;
	private int  amount_min        =0;
	
	public Selector() {
		
	}
	
	/**
	 * Takes the fields in declaration order, which puts amount_max before amount_min; both are
	 * int, so the compiler cannot catch the two being swapped at a call site.
	 */
	public Selector(int  s_id,String s_name,int  is_valid,int  info_type,int  region1,int  region2,int  guaranty,int  industry,int  purpose,int  amount_max,int  amount_min) {
		this.s_id=s_id;
		this.s_name=s_name;
		this.is_valid=is_valid;
		this.info_type=info_type;
		this.region1=region1;
		this.region2=region2;
		this.guaranty=guaranty;
		this.industry=industry;
		this.purpose=purpose;
		this.amount_max=amount_max;
		this.amount_min=amount_min;		
	}
	
	public static final Creator<Selector> CREATOR = new Creator<Selector>() {
		@Override
		public Selector createFromParcel(Parcel source) {
			// Reads values in exactly the order writeToParcel writes them; the name is the only
			// String, second in the stream, and every other field is an int.
			Selector s=new Selector();
			
			s.setSid(source.readInt());
			s.setSname(source.readString());
			s.setIsValid(source.readInt());
			s.setInfoType(source.readInt());
			s.setRegion1(source.readInt());
			s.setRegion2(source.readInt());
			s.setGuaranty(source.readInt());
			s.setIndustry(source.readInt());
			s.setPurpose(source.readInt());
			s.setAmountMax(source.readInt());
			s.setAmountMin(source.readInt());
			
			return s;
		}

		@Override
		public Selector[] newArray(int size) {
			return new Selector[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay in step with createFromParcel, because Parcel data carries no
		// field names and values are matched by position alone.
		dest.writeInt(getSid());
		dest.writeString(getSname());
		dest.writeInt(isValid());
		dest.writeInt(getInfoType());
		dest.writeInt(getRegion1());
		dest.writeInt(getRegion2());
		dest.writeInt(getGuaranty());
		dest.writeInt(getIndustry());
		dest.writeInt(getPurpose());
		dest.writeInt(getAmountMax());
		dest.writeInt(getAmountMin());
	}	
	
	public void setSid(int  s_id) {
		this.s_id = s_id;
	}
	
	public int  getSid() {
		return s_id;
	}
	
	public void setSname(String s_name) {
		this.s_name = s_name;
	}

	public String getSname() {
		return s_name;
	}
	
	public void setIsValid (int  is_valid) {
		this.is_valid = is_valid;
	}
	
	public int  isValid() {
		return is_valid;
	}
	
	public void setInfoType(int  info_type) {
		this.info_type = info_type;
	}
	
	public int  getInfoType() {
		return info_type;
	}
	
	public void setRegion1 (int  region1) {
		this.region1 = region1;
	}
	
	public int  getRegion1() {
		return region1;
	}
	
	public void setRegion2 (int  region2) {
		this.region2 = region2;
	}
	
	public int  getRegion2() {
		return region2;
	}
	
	public void setGuaranty (int  guaranty) {
		this.guaranty = guaranty;
	}
	
	public int  getGuaranty() {
		return guaranty;
	}
	
	public void setIndustry (int  industry) {
		this.industry = industry;
	}
	
	public int  getIndustry() {
		return industry;
	}
	
	public void setPurpose (int  purpose) {
		this.purpose = purpose;
	}
	
	public int  getPurpose() {
		return purpose;
	}
	
	public void setAmountMax (int  amount_max) {
		this.amount_max = amount_max;
	}
	
	public int  getAmountMax() {
		return amount_max;
	}
	
	public void setAmountMin (int  amount_min) {
		this.amount_min = amount_min;
	}
	
	public int  getAmountMin() {
		return amount_min;
	}
	
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		String spurpose="";
		
		// A null label means the type code has no entry in the table, and then the whole type
		// section is left out.
		String sinfo_type=WebConfig.getKeyByValue(WebConfig.getInfoTypes(),getInfoType());
		if(sinfo_type!=null){
			sb.append("类型：")
			  .append(sinfo_type)
			  .append("，");
		}
        
		
		try{
			String sregion2;
			// A region2 of 0 or below means no sub-region. Otherwise its name is looked up and
			// joined with a dash, so region1 label A and region2 name B give 地域：A-B，, while an
			// empty name adds nothing.
			if(getRegion2()>0){
				sregion2=DBHelper.getRegionHelper().getRegionBySrID(getRegion2());
				if(!"".equals(sregion2)){
					sregion2="-"+sregion2;
				}
			}else{
				sregion2="";
			}
			
			String sregion1=WebConfig.getKeyByValue(WebConfig.getRegions(),getRegion1());			
			sb.append("地域：")
			  .append(sregion1)
			  .append(sregion2)
			  .append("，");
			
        }catch(Exception e){
        	e.printStackTrace();
        }

		
		
		try{
		    // Both bounds are looked up before anything is appended. When both codes are 0 only
		    // the minimum label is shown; otherwise min label X and max label Y give 资金范围：X-Y，.
		    String samount_min= WebConfig.getKeyByValue(WebConfig.getAmountMin(),getAmountMin());
			String samount_max= "-" + WebConfig.getKeyByValue(WebConfig.getAmountMax(),getAmountMax());
			if(getAmountMin()==0 && getAmountMax()==0){
				sb.append("资金范围：")	
				  .append(samount_min)
				  .append("，");
			}else{
				sb.append("资金范围：")	
				  .append(samount_min)
				  .append(samount_max)
				  .append("，");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        
		try {
			// Falls back to the sub-guaranty table when the top-level table returns null for this
			// code.
			String sguaranty=WebConfig.getKeyByValue(WebConfig.getGuaranty(),getGuaranty());
			if(sguaranty==null){
				sguaranty=WebConfig.getKeyByValue(WebConfig.getSubGuaranty(),getGuaranty());
			}
			
			sb.append("担保：")	
			  .append(sguaranty)
			  .append("，");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		
		try {
			// Industry is shown only for info types 12 and 13, with the same top-level then
			// sub-table fallback as guaranty.
			if(getInfoType() == 12 || getInfoType() == 13){
				
				String sindustry=WebConfig.getKeyByValue(WebConfig.getIndustry(),getIndustry());
				if(sindustry == null){
					sindustry = WebConfig.getKeyByValue(WebConfig.getSubIndustry(),getIndustry());
				}
				
		        sb.append("行业：")
		          .append(sindustry)
		          .append("，");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
		ConfigItem[] purposes = null;
        
        try {
		    
		    if(getInfoType()==11){
		    	purposes = WebConfig.getPurpose11();
		    }		    
		    if(getInfoType()==12){
		    	purposes = WebConfig.getPurpose12();
		    }		    		    
		    if(getInfoType()==13){
		    	purposes = WebConfig.getPurpose13();
		    }
		    
		    // purposes stays null for other info types, so the purpose value stays "". For type 11
		    // it also stays "" when purpose is 2 or less. An index outside purposes throws and is
		    // caught, which drops the whole "用途：" label.
		    if(purposes!=null){
		    	if(getInfoType()==11 && getPurpose()>2){

		    		// For type 11, the position found by value is used directly when it is above
		    		// 2. Otherwise purpose minus 2 is used as the array position, so purpose 4
		    		// whose lookup gives 1 reads purposes[2].
		    		int index=WebConfig.getIndexByValue(WebConfig.getPurpose11(), getPurpose());
		    		if(index>2){
		    			spurpose=purposes[index].getKey();					
					}else{
						spurpose=purposes[getPurpose()-2].getKey();					
					}
		    	    
			    }else if(getInfoType()==12){

			    	spurpose=purposes[WebConfig.getIndexByValue(WebConfig.getPurpose12(), getPurpose())].getKey();	    
			    	
			    }else if(getInfoType()==13){
			    	
			    	spurpose=purposes[WebConfig.getIndexByValue(WebConfig.getPurpose13(), getPurpose())].getKey();
			    	
			    }			    
		    }			    
			
		    // The purpose label is appended without a trailing comma, so when this section runs it
		    // ends the summary.
		    sb.append("用途：").append(spurpose);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
		String str = sb.toString();
		// A trailing full-width comma remains only when the purpose section threw before
		// appending. It is cut here, so 类型：X，地域：A， becomes 类型：X，地域：A.
		if(str.endsWith("，")){
			str = str.substring(0, str.length()-1);
		}
		
		return str;
								
	}
}
