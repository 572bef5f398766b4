/*
 * Binds FinancialItem records into rows of the financial_item layout for a list. getView reuses a
 * recycled row when one is passed in; otherwise it inflates a new row and stores a Holder in its
 * tag. It then writes type, amount, date and balance into the Holder's views.
 */
package com.cybevio.loaide.financial.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.FinancialItem;
import com.cybevio.loaide.util.ArrayListAdapter;

public class FinancialAdapter extends ArrayListAdapter<FinancialItem> {

	public FinancialAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){ 
			convertView=inflater.inflate(R.layout.financial_item,null);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
        	holder=(Holder)convertView.getTag();
        }
		
		FinancialItem bean=(FinancialItem)getItem(position);
		// A null item skips binding, so a recycled row keeps the text of the item it showed
		// before.
		if(bean!=null){
			holder.getType().setText(bean.getType());
			// Appends 元 to whatever getAmount returns, so an amount of 100 shows as 100元; balance
			// is formatted the same way.
			holder.getAmount().setText(bean.getAmount()+"元");
			holder.getDate().setText(bean.getDate());
			holder.getBalance().setText(bean.getBalance()+"元");
		}
		return convertView;
	}
	
	/**
	 * Caches the row's TextViews: each getter calls findViewById on base only while its field is
	 * still null, then returns the cached view on later calls.
	 */
	static class Holder {
	     private View base;
	     
	     private TextView tvType;
	     private TextView tvAmount;
	     private TextView tvDate;
	     private TextView tvDesc;
	     private TextView tvBalance;
	     
		 public Holder(View base) {
			 this.base = base;
		 }
			
		public TextView getType() {
			if(tvType==null){
				tvType=(TextView)base.findViewById(R.id.tv_finanitem_type);
			}
			return tvType;
		}
		
		public TextView getAmount() {
			if(tvAmount==null){
				tvAmount=(TextView)base.findViewById(R.id.tv_finanitem_amount);
			}
			return tvAmount;
		}
		
		public TextView getDate() {
			if(tvDate==null){
				tvDate=(TextView)base.findViewById(R.id.tv_finanitem_date);
			}
			return tvDate;
		}
		
		public TextView getDesc() {
			if(tvDesc==null){
				tvDesc=(TextView)base.findViewById(R.id.tv_finanitem_desc);
			}
			return tvDesc;
		}
		
		public TextView getBalance() {
			if(tvBalance==null){
				tvBalance=(TextView)base.findViewById(R.id.tv_finanitem_balance);
			}
			return tvBalance;
		}
	}
}
