/*
 * Binds SimpleItem records into rows of the simple_item layout, with the same recycled-row and
 * lazy Holder pattern as the financial adapter. Each row gets an icon chosen from the item's icon
 * type and its title. When a detail exists, the row also gets a fixed call prompt in the item's
 * detail colour.
 */
package com.cybevio.loaide.financial.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.SimpleItem;
import com.cybevio.loaide.util.ArrayListAdapter;
import com.cybevio.loaide.util.Global;

public class ItemAdapter extends ArrayListAdapter<SimpleItem> {

	public ItemAdapter(Activity ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){ 
			convertView=inflater.inflate(R.layout.simple_item,null);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
        	holder=(Holder)convertView.getTag();
        }
		
		SimpleItem bean=(SimpleItem)(getItem(position));
		// The icon is made visible first because a recycled row may have been set to GONE by an
		// earlier item with an unknown icon type.
		holder.getIcon().setVisibility(View.VISIBLE);
		switch(bean.getIconType()){
		case Global.ICON_REFUND_PROCESS:
			holder.getIcon().setImageResource(R.drawable.usage_1);break;
		case Global.ICON_REFUND_OK:
			holder.getIcon().setImageResource(R.drawable.usage_2);break;
		case Global.ICON_RECHARGE:
			holder.getIcon().setImageResource(R.drawable.usage_3);break;
		case Global.ICON_CHARGE:
			holder.getIcon().setImageResource(R.drawable.usage_4);break;
		case Global.ICON_REGION:
			holder.getIcon().setImageResource(R.drawable.item_region);break;
		// Any icon type outside the five Global constants hides the icon entirely.
		default:
			holder.getIcon().setVisibility(View.GONE);break;
		}
		
		// A null title or detail leaves that view untouched, so a recycled row can keep the
		// previous item's text there.
		if(bean.getTitle()!=null){
			holder.getTitle().setText(bean.getTitle());
		}
		if(bean.getDetail()!=null){
			// getDetail only decides whether the label is shown; the text is always 点击去电 at 16sp,
			// and the colour is a resource id from getDetailColor resolved through res.
			holder.getDetail().setTextColor(res.getColor(bean.getDetailColor()));
			holder.getDetail().setTextSize(16.0f);
			holder.getDetail().setText("点击去电");
		}
		return convertView;
	}
	
	/**
	 * Caches the row's views; each getter looks its view up in base only the first time, while the
	 * field is still null.
	 */
	static class Holder {
	     private View base;
	     
	     private TextView tvTitle;
	     private TextView tvDetail;
	     private ImageView iv_icon;
	     
		 public Holder(View base) {
			 this.base = base;
		 }
			
		public TextView getTitle() {
			if(tvTitle==null){
				tvTitle=(TextView)base.findViewById(R.id.simple_title);
			}
			return tvTitle;
		}
		
		public TextView getDetail() {
			if(tvDetail==null){
				tvDetail=(TextView)base.findViewById(R.id.simple_detail);
			}
			return tvDetail;
		}
		
		public ImageView getIcon() {
			if(iv_icon==null){
				iv_icon=(ImageView)base.findViewById(R.id.simple_icon);
			}
			return iv_icon;
		}
	}
}
