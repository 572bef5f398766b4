/*
 * Lists the selectors cached in SelectorConfig and lets the user act on one. Tapping the first row
 * applies it as a filter at once. Any other row opens a popup menu whose fourth entry switches
 * between subscribe and unsubscribe, depending on the row's valid flag. The popup's click handler
 * relies on s and cur_pos, which the row tap saves, because its own position is the chosen
 * operation. Delete and the subscription toggle call CybevioWS.subscriber_up_valid and then
 * refresh the adapter, and onResume reloads the list each time the screen returns.
 */
package com.cybevio.loaide.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.TabHostActivity;
import com.cybevio.loaide.bean.Selector;
import com.cybevio.loaide.bean.SimpleItem;
import com.cybevio.loaide.cmanager.adapter.SimpleAdapter1;
import com.cybevio.loaide.home.SearchDetailActivity;
import com.cybevio.loaide.more.adapter.SubscribeManagerAdapter;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.view.Popup;
import com.cybevio.loaide.ws.CybevioWS;
import com.cybevio.loaide.ws.SelectorConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout topLayout, midLayout;
	private View topView, midView;
	private TextView tvTopLeft, tvTopRight, tvTitle;
	private ListView lvSelector;
	private ListView lvSubscribe;
	private SubscribeManagerAdapter mAdapter;
	/**
	 * The three fixed menu titles, in popup order; init appends a fourth entry after them, so
	 * index 3 always exists for onItemClick to replace.
	 */
	private String[] opers = { "直接访问", "编辑", "删除" };
	private SimpleItem si_sure = new SimpleItem();;
	private SimpleItem si_cancel = new SimpleItem();;
	private ArrayList<Selector> list = new ArrayList<Selector>();
	private ArrayList<SimpleItem> oper_list = new ArrayList<SimpleItem>();

	private LinearLayout popView;
	private SimpleAdapter1 simpleAdapter;
	private Selector s;
	private Popup popup;

	/**
	 * Row index of the selector that opened the popup; subscribeOper3 uses it to update the
	 * matching entry in SelectorConfig's cached list.
	 */
	private int cur_pos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);

		init();

		initWidget();

		initPopupLayout();
	}

	/**
	 * Builds the four popup entries: the three fixed titles, then si_sure at index 3. The
	 * subscribe and cancel items are kept as fields so that onItemClick can swap them into slot 3
	 * without creating new items.
	 */
	private void init() {
		oper_list.clear();
		for (int i = 0; i < opers.length; i++) {
			SimpleItem si = new SimpleItem();
			si.setTitle(opers[i]);
			oper_list.add(si);
		}

		si_sure.setTitle("订阅");
		si_cancel.setTitle("取消订阅");
		oper_list.add(si_sure);
	}

	private void initWidget() {
		// get layout
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);

		initTopView();
		initMidView();
	}

	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top, null);

		// 标题栏
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.selector_man);

		// 左顶部
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);

		// 右顶部
		tvTopRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.navi_addmore);
		tvTopRight.setVisibility(View.VISIBLE);

		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		midView = inflater.inflate(R.layout.base_listview, null);

		// listview
		lvSelector = (ListView) midView.findViewById(R.id.base_listview);
		lvSelector.setDividerHeight(0);

		mAdapter = new SubscribeManagerAdapter(this);
		mAdapter.setList(list);
		lvSelector.setAdapter(mAdapter);
		lvSelector.setOnItemClickListener(this);

		midLayout.addView(midView, Global.LP_FP);
	}

	/**
	 * Inflated once; each showPopup wraps this same view in a new Popup, and onItemClick sets the
	 * menu contents on each row tap.
	 */
	private void initPopupLayout() {
		popView = (LinearLayout) inflater.inflate(R.layout.popup_subscribe,
				null);

		// lvsubscribe
		lvSubscribe = (ListView) popView.findViewById(R.id.lv_pop_subscribe);
		simpleAdapter = new SimpleAdapter1(this);
		simpleAdapter.setTitleColor(res.getColor(R.color.white));
		lvSubscribe.setAdapter(simpleAdapter);
		lvSubscribe.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:
			Intent i = new Intent(this, SearchDetailActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles taps from both lists, told apart by the parent's id: base_listview is the selector
	 * list and lv_pop_subscribe is the popup menu.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		switch (parent.getId()) {
		case R.id.base_listview:
			s = (Selector) parent.getItemAtPosition(pos);

			cur_pos = pos;

			// The first row skips the menu and is applied directly as a filter.
			if (pos == 0)
				subscribeOper0(s);
			else {
				// Picks the slot-3 entry from the cached flag: 1 offers subscribe and 2 offers
				// cancel. Any other value leaves the entry from the previous tap in place; for
				// example, a row whose flag is 2 shows the four entries ending in the cancel item.
				int isvalid = SelectorConfig.getSelectors().get(pos).isValid();
				if (isvalid == 1) {
					oper_list.set(3, si_sure);
				} else if (isvalid == 2) {
					oper_list.set(3, si_cancel);
				}
				simpleAdapter.setList(oper_list);

				showPopup();
			}
			break;
		case R.id.lv_pop_subscribe:
			// Here pos is the menu entry, so the selector comes from s, which the earlier row tap
			// saved.
			switch (pos) {
			case 0:
				subscribeOper0(s);
				break;
			case 1:
				subscribeOper1(s);
				break;
			case 2:
				subscribeOper2(s);
				break;
			case 3:
				subscribeOper3(s, cur_pos);
				break;
			default:
				break;
			}

			// showPopup sets popup before this menu can appear, so it is not null here.
			popup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a fresh popup on every call, centred horizontally and offset 80 pixels down from the
	 * top, and marks it outside-touchable after showing it.
	 */
	private void showPopup() {
		popup = new Popup(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.showAtLocation(midView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, 80);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		popup.setTouchable(true);
	}

	// popup 1
	private void subscribeOper0(Selector s) {
		// Stores the selector's id, its name and an is_filter flag in preferences, switches the
		// host to the first tab and closes this screen.
		RPrefernces.putInt("filter_id", s.getSid());
		RPrefernces.putString("filter_name", s.getSname());
		RPrefernces.putBoolean("is_filter", true);
		TabHostActivity.setCurrentTab(0);
		finish();
	}

	// popup 2
	private void subscribeOper1(Selector s) {
		// The selector itself goes in as the edit_selector extra, so putExtra only compiles if
		// Selector is Serializable or Parcelable.
		Intent i = new Intent(SubscribeListActivity.this,
				SearchDetailActivity.class);
		i.putExtra("edit_selector", s);
		startActivity(i);
	}

	// popup 3
	private void subscribeOper2(Selector s) {
		showProgressBar(PRO_TEXT.HIDE);
		// Flag 0 asks the service to delete the selector; on success the whole config is reloaded,
		// and the adapter receives the new list when loading finishes.
		CybevioWS.subscriber_up_valid(s.getSid(), 0,
				new CybevioWS.WebServiceListener() {
					@Override
					public void loadFinished(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							// A reply without a result key throws JSONException and is shown as a
							// network error; the progress bar is hidden after either branch.
							if ("success".equals(obj.getString("result"))) {
								toastShow(R.string.del_success);
								SelectorConfig
										.initConfig(new SelectorConfig.SelectorLoadListener() {

											@Override
											public void loadFinished() {
												mAdapter.setList(SelectorConfig
														.getSelectors());
											}
										});
							} else {
								toastShow(R.string.server_err);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toastShow(R.string.net_err);
						}
						hideProgressBar();
					}

					@Override
					public void loadFailed() {
						toastShow(R.string.net_err);
						hideProgressBar();
					}
				});
	}

	// popup 4
	private void subscribeOper3(Selector s, final int pos) {
		// Sends the opposite flag: a selector at 1 is sent 2 to subscribe, and one at 2 is sent 1
		// to unsubscribe. Any other value sends nothing and shows no progress bar.
		int is_valid = s.isValid();
		if (is_valid == 1) {
			// subscribe
			showProgressBar(PRO_TEXT.HIDE);
			CybevioWS.subscriber_up_valid(s.getSid(), 2,
					new CybevioWS.WebServiceListener() {
						@Override
						public void loadFinished(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								// The subscribe reply is read from the subscribe key rather than
								// result; failed, or any value other than success, is shown as a
								// server error.
								if ("failed".equals(obj.getString("subscribe"))) {
									toastShow(R.string.server_err);
								} else if ("success"
										.equals(obj.getString("subscribe"))) {
									toastShow(R.string.subscribe_success);
									// Only the cached selector's flag changes; the list adapter is
									// not given a new list here, only told to redraw its rows.
									SelectorConfig.getSelectors().get(pos)
											.setIsValid(2);
									mAdapter.notifyDataSetChanged();
								} else {
									toastShow(R.string.server_err);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toastShow(R.string.net_err);
							}
							hideProgressBar();
						}

						@Override
						public void loadFailed() {
							toastShow(R.string.net_err);
							hideProgressBar();
						}
					});
		} else if (is_valid == 2) {
			// unsubscribe
			showProgressBar(PRO_TEXT.HIDE);
			CybevioWS.subscriber_up_valid(s.getSid(), 1,
					new CybevioWS.WebServiceListener() {
						@Override
						public void loadFinished(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								// The unsubscribe reply is read from the result key; on success
								// the cached flag goes back to 1 and the rows are redrawn.
								if ("success".equals(obj.getString("result"))) {
									toastShow(R.string.unsubscribe_success);
									SelectorConfig.getSelectors().get(pos)
											.setIsValid(1);
									mAdapter.notifyDataSetChanged();
								} else {
									toastShow(R.string.server_err);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toastShow(R.string.net_err);
							}
							hideProgressBar();
						}

						@Override
						public void loadFailed() {
							toastShow(R.string.net_err);
							hideProgressBar();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		// Closes any popup still open from before the pause, then reloads the cached selectors, so
		// the list matches the current cache every time the screen comes back.
		if (popup != null)
			popup.dismiss();

		// list now refers to the cached list itself, the same list that onItemClick and
		// subscribeOper3 index by row position.
		list = SelectorConfig.getSelectors();
		mAdapter.setList(list);
		super.onResume();
	}
}
