/*
 * Binds each Selector to a row showing its name, its toString text and a toggle that is checked
 * only when the valid flag is 2. Rows are recycled with a Holder stored as the row's tag, and the
 * toggle carries the selector id as its own tag.
 */
package com.cybevio.loaide.more.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.Selector;
import com.cybevio.loaide.util.ArrayListAdapter;
import com.cybevio.loaide.util.ILog;

public class SubscribeManagerAdapter extends ArrayListAdapter<Selector>
		implements View.OnClickListener {

	public SubscribeManagerAdapter(Activity ctx) {
		super(ctx);
	}

	/**
	 * Looks up each child view on first use and keeps it, so a recycled row calls findViewById at
	 * most once per view.
	 */
	static class Holder {
		private TextView tv_name;
		private TextView tv_summary;
		private ToggleButton tb_switch;
		private View base;

		public Holder(View base) {
			this.base = base;
		}

		public TextView getName() {
			if (tv_name == null) {
				tv_name = (TextView) base.findViewById(R.id.tv_selectorname);
			}
			return tv_name;
		}

		public TextView getSummary() {
			if (tv_summary == null) {
				tv_summary = (TextView) base.findViewById(R.id.tv_selectortext);
			}
			return tv_summary;
		}

		public ToggleButton getSwitch() {
			if (tb_switch == null) {
				tb_switch = (ToggleButton) base.findViewById(R.id.switch_subscribe);
			}
			return tb_switch;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder = null;

		if (row == null) {
			row = inflater.inflate(R.layout.selectorman_item, null);

			holder = new Holder(row);

			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}

		Selector bean = (Selector) getItem(position);

		holder.getName().setText(bean.getSname());

		holder.getSummary().setText(bean.toString());
		
		// The toggle is set both ways, because a recycled row would otherwise keep the checked
		// state of the selector it showed before.
		if(bean.isValid() == 2){
			holder.getSwitch().setChecked(true);
		}else{
			holder.getSwitch().setChecked(false);
		}

		// Set on every bind, since a recycled toggle may still carry the id of its previous row.
		holder.getSwitch().setTag(bean.getSid());

		holder.getSwitch().setOnClickListener(this);
		
		return row;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_subscribe:
			// A toggle click only logs the tagged selector id; the checked state shown comes from
			// the flag at the next bind.
			ILog.e("switch is clicked. s_id:", v.getTag());
			break;

		default:
			break;
		}
	}
}
