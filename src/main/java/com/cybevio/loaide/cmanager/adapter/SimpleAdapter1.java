/*
 * Binds SimpleItem entries to list rows that show a title and a left icon. Recycled row views are
 * reused through a Holder attached as the view tag, and the holder finds its child views only on
 * first access. One title colour applies to every row: it starts as black, and setTitleColor
 * changes it for rows bound after the call.
 */
package com.cybevio.loaide.cmanager.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.SimpleItem;
import com.cybevio.loaide.util.ArrayListAdapter;

public class SimpleAdapter1 extends ArrayListAdapter<SimpleItem>{

	/**
	 * Instance initializers run after super(context) returns, so the inherited res must already be
	 * set by the parent constructor.
	 */
	private int text_color = res.getColor(R.color.black);
	
	public SimpleAdapter1(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		// A row is inflated only when the list offers no recycled view, and its holder rides along
		// as the tag so reuse skips the view lookups.
		if(view == null){
			view = inflater.inflate(R.layout.simple_list_item1, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		SimpleItem item = (SimpleItem) getItem(position);
		// When the item is null, a recycled row keeps showing whatever it was last bound to.
		if(item != null){
			holder.getText().setText(item.getTitle());
			holder.getText().setTextColor(text_color);
			// getIconType is used directly as a drawable resource id.
			holder.getImage().setImageResource(item.getIconType());
		}
		return view;
	}
	
	public void setTitleColor(int text_color){
		this.text_color = text_color;
	}
	
	/**
	 * Caches the text and image views of one row, and each is looked up at most once per row view.
	 */
	static class Holder {
		
		private View base;
		private TextView tv;
		private ImageView iv;
		
		public Holder(View base) {
			super();
			this.base = base;
		}
		
		public TextView getText(){
			if(tv == null){
				tv = (TextView) base.findViewById(R.id.s_l_i_text);
			}
			return tv;
		}
		
		public ImageView getImage(){
			if(iv == null){
				iv = (ImageView) base.findViewById(R.id.s_l_i_left_icon);
			}
			return iv;
		}
		
	}
	
}
