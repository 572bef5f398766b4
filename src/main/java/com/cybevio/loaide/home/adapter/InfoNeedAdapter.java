/*
 * Binds each NeedInfo in the adapter's list to a recycled row, setting the background, badges,
 * usage icon, time text and title from the item's fields. A Holder is stored in the row's tag so
 * that each child view is looked up once per row. Tapping the favorite icon sends the item's
 * current favorite flag to CybevioWS.set_favorite and shows a progress bar while the request runs.
 * On a successful reply, resetData flips the flag in the list and calls notifyDataSetChanged,
 * which binds the rows again so the icon shows the new state.
 */
package com.cybevio.loaide.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.util.ArrayListAdapter;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.PrettyDateFormat;
import com.cybevio.loaide.ws.CybevioWS;

import org.json.JSONObject;

public class InfoNeedAdapter extends ArrayListAdapter<NeedInfo> {

	public InfoNeedAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row already carries its Holder in the tag, so only a new row is inflated and
		// gets a new Holder.
		View v = view;
		Holder h;
		if (v == null) {
			v = inflater.inflate(R.layout.needinfo_item, null);
			h = new Holder(v);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		final NeedInfo ni = (NeedInfo) getItem(position);
		if (ni != null) {
			
			// Each toggle below sets both outcomes, so a recycled row never keeps the previous
			// item's background or badge state.
			if(ni.getViewCount()>0){
				h.getMainLayout().setBackgroundColor(
						res.getColor(R.color.item_read));
			}else{
				h.getMainLayout().setBackgroundColor(
						Color.WHITE);
			}
			
			if (ni.getFav() == 1) {
				h.getFav().setImageResource(R.drawable.fav_on2off);
			} else {
				h.getFav().setImageResource(R.drawable.fav_off2on);
			}
			// The anonymous listener can capture only a final local, so the holder is copied here.
			final Holder holder = h;
			h.getFav().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A visible progress bar means a request is still pending, so repeated taps
					// are ignored until a callback hides it.
					if (!holder.getPbfav().isShown()) {
						holder.getPbfav().setVisibility(View.VISIBLE);
						// The item is read again at click time, so the flag that is sent is the
						// one in the list now, not the one from when the row was bound.
						final NeedInfo n = (NeedInfo) getItem(position);
						CybevioWS.set_favorite(n.getMMid(), n.getFav(),
								new CybevioWS.WebServiceListener() {

									@Override
									public void loadFinished(String response) {
										try {
											JSONObject obj = new JSONObject(
													response);
											// b becomes true only when "result" is neither empty,
											// "null" nor "failed". For example, a result of "ok"
											// hides the bar and calls resetData. A missing
											// "result" key throws inside the inner try, which
											// hides the bar and returns without a toast.
											boolean b = false;
											try {
												String ret = obj
														.getString("result");
												if (ret.equals("")
														|| ret.equals("null")) {
													holder.getPbfav().setVisibility(
															View.GONE);
													b = false;
												} else {
													if (ret.equals("failed")) {
														ILog.e("InfoNeedAdapter set favorite failed");
														holder.getPbfav()
																.setVisibility(
																		View.GONE);
														return;
													}
													b = true;
												}
											} catch (Exception e) {
												ILog.e("InfoNeedAdapter->", e.toString());
												holder.getPbfav().setVisibility(
														View.GONE);
												return;
											}
											if (!b) {
												return;
											}
											ILog.e("InfoNeedAdapter set favorite successed");
											holder.getPbfav().setVisibility(
													View.GONE);
											// The new state comes from flipping the value that was
											// sent, not from anything in the reply.
											resetData(position, n.getFav());
										} catch (Exception e) {
											toastShow("网络错误！", 3000);
											ILog.e("InfoNeedAdapter->", e.toString());
											holder.getPbfav().setVisibility(
													View.GONE);
										}
									}

									@Override
									public void loadFailed() {
										holder.getPbfav().setVisibility(
												View.GONE);
										toastShow("网络错误！", 3000);
									}
								});
					}
				}
			});

			switch (ni.getUsage()) {
			case 1:
				h.getUsage().setImageResource(R.drawable.usage_1);
				break;
			case 2:
				h.getUsage().setImageResource(R.drawable.usage_2);
				break;
			case 3:
				h.getUsage().setImageResource(R.drawable.usage_3);
				break;
			case 4:
				h.getUsage().setImageResource(R.drawable.usage_4);
				break;
			case 5:
				h.getUsage().setImageResource(R.drawable.usage_5);
				break;
			case 6:
				h.getUsage().setImageResource(R.drawable.usage_6);
				break;
			case 7:
				h.getUsage().setImageResource(R.drawable.usage_7);
				break;
			}

			// The badge shows when either condition holds. For example, auth 0 with rank 400 shows
			// it, while auth 0 with rank 379 hides it.
			if (ni.getAuth() == 1
					|| ni.getIRank() >= 380)
				h.getAuth().setVisibility(View.VISIBLE);
			else
				h.getAuth().setVisibility(View.GONE);

			if (ni.getVip() == 1) {
				h.getVip().setVisibility(View.VISIBLE);
			} else {
				h.getVip().setVisibility(View.GONE);
			}
			if (ni.getGuaranty() == 1) {
				h.getGuaranty().setVisibility(View.VISIBLE);
			} else {
				h.getGuaranty().setVisibility(View.GONE);
			}

			// A nonzero prospectus value puts an icon to the left of the time text, and zero
			// clears any icon left from a recycled row.
			if (ni.getProspectus() == 0) {
				h.getTime().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				h.getTime().setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.t_isprospectus, 0, 0, 0);
			}

			if (ni.getInupdatetime() != null) {
				// PrettyDateFormat returns the buffer it fills, and the update time is formatted
				// against the item's server time.
				StringBuffer longDate = new StringBuffer();
				longDate = PrettyDateFormat.format(ni.getInupdatetime(),
						ni.getServerTime(), longDate, null);
				h.getTime().setText(longDate.toString());
			}
			if (ni.getTitle() != null) {
				h.getTitle().setText(ni.getTitle());
			}

		}
		return v;
	}

	/**
	 * Each getter calls findViewById only on its first use and then returns the cached view. Later
	 * binds of the same recycled row therefore skip the lookup.
	 */
	static class Holder {
		private View base;
		private TextView tv_title;
		private TextView tv_time;
		private ImageView iv_usage;
		private ImageView iv_auth;
		private ImageView iv_vip;
		private ImageView iv_guaranty;
		private LinearLayout main_layout;
		private ImageView iv_fav;
		private ProgressBar pb;// pb_is_fav

		public Holder(View base) {
			this.base = base;
		}

		public TextView getTitle() {
			if (tv_title == null) {
				tv_title = (TextView) base.findViewById(R.id.tv_need_title);
			}
			return tv_title;
		}

		public TextView getTime() {
			if (tv_time == null) {
				tv_time = (TextView) base.findViewById(R.id.tv_in_update_time);
			}
			return tv_time;
		}

		public ImageView getUsage() {
			if (iv_usage == null) {
				iv_usage = (ImageView) base.findViewById(R.id.iv_need_usage);
			}
			return iv_usage;
		}

		public ImageView getAuth() {
			if (iv_auth == null) {
				iv_auth = (ImageView) base.findViewById(R.id.iv_auth);
			}
			return iv_auth;
		}

		public ImageView getVip() {
			if (iv_vip == null) {
				iv_vip = (ImageView) base.findViewById(R.id.iv_isvip);
			}
			return iv_vip;
		}

		public ImageView getGuaranty() {
			if (iv_guaranty == null) {
				iv_guaranty = (ImageView) base.findViewById(R.id.iv_guaranty);
			}
			return iv_guaranty;
		}

		public LinearLayout getMainLayout() {
			if (main_layout == null) {
				main_layout = (LinearLayout) base
						.findViewById(R.id.layout_needinfo_item);
			}
			return main_layout;
		}

		public ImageView getFav() {
			if (iv_fav == null) {
				iv_fav = (ImageView) base.findViewById(R.id.iv_is_fav);
			}
			return iv_fav;
		}

		public ProgressBar getPbfav() {
			if (pb == null) {
				pb = (ProgressBar) base.findViewById(R.id.pb_is_fav);
			}
			return pb;
		}

	}

	/**
	 * curFav 0 becomes 1 and shows a toast, while any other value becomes 0 with no toast.
	 * notifyDataSetChanged then makes getView redraw the icon. Nothing changes when the entry at
	 * index is null.
	 */
	private void resetData(int index, int curFav) {
		if (mList.get(index) != null) {

			int set_fav = curFav == 0 ? 1 : 0;
			mList.get(index).setFav(set_fav);
			if (set_fav == 1) {
				toastShow("已收藏", 3000);
			}
			this.notifyDataSetChanged();
		}
	}
}
