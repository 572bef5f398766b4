package com.cybevio.loaide.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.Selector;
import com.cybevio.loaide.util.ArrayListAdapter;

/**
 * Rows of the home category popup: one selector name per row, in list order.
 */
public class SelectorAdapter extends ArrayListAdapter<Selector> {

	public SelectorAdapter(Activity ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selector_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_selector_title);
		tv.setText(((Selector) getItem(position)).getSname());
		return convertView;
	}
}
