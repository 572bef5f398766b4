/*
 * Lets the user build an advanced search from five wheel-picker popups (type with purpose, region,
 * amount range, guaranty, industry) and launches the result screen with it. Each choice is written
 * both into a working int field and into the shared SearchParam, and a summary TextView row is
 * refreshed on each change. When an edit_selector extra is passed, every field and the param start
 * from that selector and region auto-fill is off; otherwise a background thread looks up the
 * device's city and, through the main-thread handler, rebuilds the region popup from it.
 * onCreate's order matters: summary views must exist before the popups write to them, and the
 * wheels must exist before the location result arrives.
 */
package com.cybevio.loaide.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.bean.ConfigItem;
import com.cybevio.loaide.bean.SearchParam;
import com.cybevio.loaide.bean.Selector;
import com.cybevio.loaide.db.DBHelper;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.LocationUtil;
import com.cybevio.loaide.view.ArrayWheelAdapter;
import com.cybevio.loaide.view.Popup;
import com.cybevio.loaide.view.WheelView;
import com.cybevio.loaide.view.WheelView.OnWheelChangedListener;
import com.cybevio.loaide.ws.WebConfig;

/**
 * 搜索条件设置
 * 
 */
@SuppressLint("HandlerLeak")
public class SearchDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Containers from base_midscroll that receive the inflated top bar and the search_detail form.
	 */
	private LinearLayout topLayout, midLayout;
	private TextView tvTopLeft, tvTitle;
	private View topView, midView;

	/**
	 * Summary rows showing the current choice of each criterion; the popup listeners rewrite their
	 * text.
	 */
	private TextView tv_type, tv_region, tv_amount, tv_guaranty, tv_industry;
	/**
	 * Popup contents indexed as showPop expects: 0 type, 1 region, 2 amount, 3 guaranty, 4
	 * industry.
	 */
	private LinearLayout[] popLayout = new LinearLayout[5];
	/**
	 * Industry row, shown only for some info types (see resetState and the type wheel listener).
	 */
	private LinearLayout view_industry;

	private WheelView wv_type_left, wv_type_right;
	private WheelView wv_region_left, wv_region_right;
	private WheelView wv_amount_left, wv_amount_right;
	private WheelView wv_guaranty_left, wv_guaranty_right;
	private WheelView wv_industry_left, wv_industry_right;

	private Popup popup;

	/**
	 * The search criteria sent to SearchResultActivity; every wheel listener writes into it.
	 */
	private SearchParam param = new SearchParam();

	/**
	 * Single-item list for the type's right wheel when the chosen type has no purpose list.
	 */
	private ConfigItem[] no_limit = new ConfigItem[1];

	/**
	 * Id and name of the selector being edited; they stay 0 and null for a new search and are
	 * passed on unchanged.
	 */
	private int s_id = 0;
	private String s_name = null;

	/**
	 * Working copies of the criteria, kept in step with param so the summary text and wheel
	 * positions can be rebuilt from them.
	 */
	private int info_type;
	private int min_amount;
	private int max_amount;
	private int region1;
	private int region2;
	private int guaranty;
	private int industry;
	private int purpose;

	/**
	 * Sub-regions under the current region1, reloaded from the database whenever region1 changes;
	 * the right region wheel indexes into it.
	 */
	private ConfigItem[] r2s = new ConfigItem[1];

	/**
	 * True for a new search, so a located city may overwrite the region; false while editing so
	 * the saved region is kept.
	 */
	private boolean auto_region = true;
	private static final int GET_REGION_OK = 0;
	private static final int GET_REGION_KO = 1;

	/**
	 * City name delivered by the location thread; null until a GET_REGION_OK message arrives.
	 */
	private String cityName;

	/**
	 * Created on the UI thread during field setup, so its messages are handled on the main thread,
	 * where touching the wheels is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_REGION_OK:
				cityName = (String) msg.obj;
				// A location result never replaces the region of a selector being edited.
				if (auto_region) {
					rebuildRegionPopup();
				}
				break;
			case GET_REGION_KO:
				break;
			}
			// GET_REGION_KO needs no action: the region row keeps whatever rebuildRegionPopup
			// first set.
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the popups are built: it fills the working fields and param that fix
		// their initial wheel positions and texts.
		init();
		setContentView(R.layout.base_midscroll);
		initWidget();

		initTypePopup();
		initRegionPopup();
		initAmountPopup();
		initGuarantyPopup();
		initIndustryPopup();
		// Runs after initTypePopup so the industry row's visibility follows the starting
		// info_type.
		resetState();
		// Last, because a location result rebuilds the region wheels, which only exist after
		// initRegionPopup.
		initRegionData();
	}

	/**
	 * Reads an optional edit_selector extra and copies its eight criteria into both the working
	 * fields and param; without it all criteria stay 0.
	 */
	private void init() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			edit_selector = b.getParcelable("edit_selector");
			if (edit_selector != null) {
				// Editing keeps the saved region, so the located city is ignored later.
				auto_region = false;
				s_id = edit_selector.getSid();
				s_name = edit_selector.getSname();

				info_type = edit_selector.getInfoType();
				min_amount = edit_selector.getAmountMin();
				max_amount = edit_selector.getAmountMax();
				region1 = edit_selector.getRegion1();
				region2 = edit_selector.getRegion2();
				guaranty = edit_selector.getGuaranty();
				industry = edit_selector.getIndustry();
				purpose = edit_selector.getPurpose();

				param.setInfoType(info_type);
				param.setAmountMin(min_amount);
				param.setAmountMax(max_amount);
				param.setRegion1(region1);
				param.setRegion2(region2);
				param.setGuaranty(guaranty);
				param.setIndustry(industry);
				param.setPurpose(purpose);
			}
		}

		no_limit[0] = new ConfigItem("不限", 0);
		r2s[0] = new ConfigItem("请选择", 0);
	}

	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}

	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top, null);

		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.advance_search);
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);

		// Global.LP_FP is the layout params used to add both the top bar and the form.
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		midView = inflater.inflate(R.layout.search_detail, null);

		view_industry = (LinearLayout) midView.findViewById(R.id.ll_industry);
		midView.findViewById(R.id.ll_type).setOnClickListener(this);
		midView.findViewById(R.id.ll_region).setOnClickListener(this);
		midView.findViewById(R.id.ll_amount).setOnClickListener(this);
		midView.findViewById(R.id.ll_guaranty).setOnClickListener(this);
		view_industry.setOnClickListener(this);
		midView.findViewById(R.id.btn_home_search).setOnClickListener(this);
		tv_type = (TextView) midView.findViewById(R.id.s_type);
		tv_region = (TextView) midView.findViewById(R.id.s_region);
		tv_amount = (TextView) midView.findViewById(R.id.s_amount);
		tv_guaranty = (TextView) midView.findViewById(R.id.s_guaranty);
		tv_industry = (TextView) midView.findViewById(R.id.s_industry);
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v) {
		// The back case only fires if top_left_text gets this listener; initTopView does not
		// register one.
		Intent sIntent;
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.ll_type:
			showPop(0);
			break;
		case R.id.ll_region:
			showPop(1);
			break;
		case R.id.ll_amount:
			showPop(2);
			break;
		case R.id.ll_guaranty:
			showPop(3);
			break;
		case R.id.ll_industry:
			showPop(4);
			break;
		case R.id.btn_home_search:
			// The search sends whatever param holds now; criteria never touched keep the values
			// from init.
			ILog.e("param-->", param.toString());
			sIntent = new Intent(this, SearchResultActivity.class);
			sIntent.putExtra("search_param", param);
			sIntent.putExtra("s_id", s_id);
			sIntent.putExtra("s_name", s_name);
			startActivity(sIntent);
			break;
		}
	}

	/**
	 * Builds a fresh Popup each time around the prepared popLayout entry and shows it anchored to
	 * the bottom of the form, centred horizontally.
	 */
	private void showPop(int index) {
		popup = new Popup(popLayout[index], LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.showAtLocation(midView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		popup.setTouchable(true);
	}

	/**
	 * Saved search condition being edited, read from the intent; null for a new search.
	 */
	private Selector edit_selector;

	/**
	 * Left wheel lists info types, right wheel lists the purposes of the chosen type; the summary
	 * reads "type->purpose".
	 */
	private void initTypePopup() {
		popLayout[0] = (LinearLayout) inflater.inflate(R.layout.popup_wheel,
				null);
		wv_type_left = (WheelView) popLayout[0].findViewById(R.id.pw_wheel_left);
		wv_type_right = (WheelView) popLayout[0]
				.findViewById(R.id.pw_wheel_right);

		wv_type_left.setAdapter(new ArrayWheelAdapter<ConfigItem>(WebConfig
				.getInfoTypes()));
		wv_type_left.setCurrentItem(WebConfig.getIndexByValue(
				WebConfig.getInfoTypes(), info_type));
		tv_type.setText(WebConfig
				.getKeyByValue(WebConfig.getInfoTypes(), info_type));

		wv_type_left.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Skips redundant notifications so the right wheel is not reset when the index did
				// not change.
				if (oldValue == newValue) {
					ILog.e("onChanged but not change the index. return.");
					return;
				}

				// Picks the purpose list by wheel position, not by type value: positions 1 and 2
				// also show the industry row, positions 0 and 3 to 5 hide it.
				switch (newValue) {
				case 0:
					wv_type_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
							no_limit));
					wv_type_right.setVisibility(View.VISIBLE);
					view_industry.setVisibility(View.GONE);
					break;
				case 1:
					wv_type_right
							.setAdapter(new ArrayWheelAdapter<ConfigItem>(
									WebConfig.getPurpose13()));
					wv_type_right.setVisibility(View.VISIBLE);
					view_industry.setVisibility(View.VISIBLE);
					break;
				case 2:
					wv_type_right
							.setAdapter(new ArrayWheelAdapter<ConfigItem>(
									WebConfig.getPurpose12()));
					wv_type_right.setVisibility(View.VISIBLE);
					view_industry.setVisibility(View.VISIBLE);
					break;
				case 3:
					wv_type_right
							.setAdapter(new ArrayWheelAdapter<ConfigItem>(
									WebConfig.getPurpose11()));
					wv_type_right.setVisibility(View.VISIBLE);
					view_industry.setVisibility(View.GONE);
					break;
				case 4:
				case 5:
					wv_type_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
							no_limit));
					wv_type_right.setVisibility(View.VISIBLE);
					view_industry.setVisibility(View.GONE);
					break;
				}
				tv_type.setText(WebConfig.getInfoTypes()[newValue].getKey());
				// Resetting the purpose wheel to item 0 afterwards means a type change never keeps
				// the purpose chosen under another type.
				param.setInfoType(WebConfig.getInfoTypes()[newValue].getValue());
				info_type = WebConfig.getInfoTypes()[newValue].getValue();
				wv_type_right.setCurrentItem(0);
			}
		});
		// Default for types without purposes; replaced below for info types 11, 12 and 13.
		wv_type_right
				.setAdapter(new ArrayWheelAdapter<ConfigItem>(no_limit));

		// Restores the saved purpose position when editing. For type 11 a purpose below 3 selects
		// item 0; otherwise the lookup index is used if above 2, else purpose - 2, e.g. purpose 5
		// with a lookup index of 1 selects item 3.
		if (info_type != 14 && info_type != 15) {
			if (info_type == 11) {
				wv_type_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
						WebConfig.getPurpose11()));
				if (purpose < 3) {
					wv_type_right.setCurrentItem(0);
				} else {
					int index = WebConfig.getIndexByValue(
							WebConfig.getPurpose11(), purpose);
					if (index > 2) {
						wv_type_right.setCurrentItem(index);
					} else {
						wv_type_right.setCurrentItem(purpose - 2);
					}
				}
			} else if (info_type == 12) {
				wv_type_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
						WebConfig.getPurpose12()));
				wv_type_right.setCurrentItem(WebConfig.getIndexByValue(
						WebConfig.getPurpose12(), purpose));
			} else if (info_type == 13) {
				wv_type_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
						WebConfig.getPurpose13()));
				wv_type_right.setCurrentItem(WebConfig.getIndexByValue(
						WebConfig.getPurpose13(), purpose));
			}
		}

		wv_type_right.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Chooses by the stored type value rather than the left wheel position; types 0,
				// 14 and 15 have no purpose so it is forced to 0.
				String spurpose = "";
				String type = "";
				switch (param.getInfoType()) {
				case 0:
					type = "不限";
					purpose = 0;
					param.setPurpose(0);
					break;
				case 11:
					type = WebConfig.getKeyByValue(WebConfig.getInfoTypes(), 11);
					// Item 0 of a purpose list adds no suffix to the summary, but its value is
					// still stored as the purpose.
					if (newValue != 0) {
						spurpose = "->" + WebConfig.getPurpose11()[newValue].getKey();
					}
					param.setPurpose(WebConfig.getPurpose11()[newValue]
							.getValue());
					purpose = WebConfig.getPurpose11()[newValue].getValue();
					break;
				case 12:
					type = WebConfig.getKeyByValue(WebConfig.getInfoTypes(), 12);
					if (newValue != 0) {
						spurpose = "->" + WebConfig.getPurpose12()[newValue].getKey();
					}
					param.setPurpose(WebConfig.getPurpose12()[newValue]
							.getValue());
					purpose = WebConfig.getPurpose12()[newValue].getValue();
					break;
				case 13:
					type = WebConfig.getKeyByValue(WebConfig.getInfoTypes(), 13);
					if (newValue != 0) {
						spurpose = "->" + WebConfig.getPurpose13()[newValue].getKey();
					}
					param.setPurpose(WebConfig.getPurpose13()[newValue]
							.getValue());
					purpose = WebConfig.getPurpose13()[newValue].getValue();
					break;
				case 14:
					// Types 14 and 15 take their label from fixed positions 5 and 4 of the info
					// type list.
					type = WebConfig.getInfoTypes()[5].getKey();
					purpose = 0;
					param.setPurpose(0);
					break;
				case 15:
					type = WebConfig.getInfoTypes()[4].getKey();
					purpose = 0;
					param.setPurpose(0);
					break;
				}
				tv_type.setText(type + spurpose);
			}
		});

	}

	/**
	 * Uses the two-wheel layout: left is the top-level region, right the sub-regions of it.
	 */
	private void initRegionPopup() {
		popLayout[1] = (LinearLayout) inflater.inflate(
				R.layout.popup_wheel_d, null);
		wv_region_left = (WheelView) popLayout[1].findViewById(R.id.pw_wheel_left);
		wv_region_right = (WheelView) popLayout[1]
				.findViewById(R.id.pw_wheel_right);
		rebuildRegionPopup();
		
	}

	/**
	 *	定位完成后重新构建
	 */
	private void rebuildRegionPopup() {
		String region_temp = "";
		if (!auto_region) {
			// 编辑订阅条件
			if (region2 > 0) {
				// A region2 of 0 or below means no sub-region, so only the top-level name is
				// shown.
				region_temp = DBHelper.getRegionHelper().getRegionBySrID(region2);
				if (region_temp != "") {
					region_temp = " -> " + region_temp;
				}
			}
			tv_region
					.setText(WebConfig
							.getKeyByValue(WebConfig.getRegions(), region1)
							+ region_temp);
			param.setRegion1(region1);
			param.setRegion2(region2);
		} else {
			// Before the location result arrives, region1 and region2 stay as init left them and
			// no text is set.
			if (cityName == null || cityName.equals("")
					|| cityName.length() <= 0) {
				// 未取得城市名时不做处理
			} else {
				// The lookup returns the top-level id at index 0 and the sub-region id at index 1.
				int[] regions = DBHelper.getRegionHelper().getSrIdsByCityName(
						cityName);
				region1 = regions[0];
				region2 = regions[1];
				if (region2 > 0) {
					region_temp = DBHelper.getRegionHelper().getRegionBySrID(
							region2);
					if (region_temp != "") {
						region_temp = " -> " + region_temp;
					}
				}
				tv_region
						.setText(WebConfig.getKeyByValue(WebConfig.getRegions(),
								region1)
								+ region_temp);
				param.setRegion1(region1);
				param.setRegion2(region2);
			}
		}
		
		// Loaded after region1 is settled so the right wheel lists the children of the region just
		// chosen.
		r2s = DBHelper.getRegionHelper().getConfigItemsByParentID(region1);

		wv_region_left.setAdapter(new ArrayWheelAdapter<ConfigItem>(WebConfig
				.getRegions()));

		wv_region_left.setCurrentItem(WebConfig.getIndexByValue(
				WebConfig.getRegions(), region1));

		wv_region_left.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new top-level region reloads r2s and resets the right wheel to item 0; the
				// summary briefly shows only the top-level name.
				region1 = WebConfig.getRegions()[newValue].getValue();
				param.setRegion1(region1);
				r2s = DBHelper.getRegionHelper().getConfigItemsByParentID(
						region1);
				tv_region.setText(WebConfig.getRegions()[newValue].getKey());
				wv_region_right
						.setAdapter(new ArrayWheelAdapter<ConfigItem>(r2s));
				wv_region_right.setCurrentItem(0);
			}
		});

		wv_region_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(r2s));
		wv_region_right.setCurrentItem(WebConfig.getIndexByValue(r2s, region2));

		wv_region_right.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads from r2s, so it must match the list the right wheel was last given. Item 0
				// adds no suffix to the summary, but its value is still stored as region2.
				region2 = r2s[newValue].getValue();
				param.setRegion2(region2);
				String region_temp = "";
				if (newValue > 0) {
					region_temp = " -> " + r2s[newValue].getKey();
				}
				tv_region.setText(WebConfig.getKeyByValue(WebConfig.getRegions(),
						region1)
						+ region_temp);
			}
		});
	}

	/**
	 * Two independent wheels give the minimum and maximum amount; the summary shows "min -> max",
	 * rebuilt from both working fields on each change.
	 */
	private void initAmountPopup() {
		popLayout[2] = (LinearLayout) inflater.inflate(
				R.layout.popup_wheel_d, null);
		wv_amount_left = (WheelView) popLayout[2].findViewById(R.id.pw_wheel_left);
		wv_amount_right = (WheelView) popLayout[2]
				.findViewById(R.id.pw_wheel_right);

		wv_amount_left.setAdapter(new ArrayWheelAdapter<ConfigItem>(WebConfig
				.getAmountMin()));
		wv_amount_left.setCurrentItem(WebConfig.getIndexByValue(
				WebConfig.getAmountMin(), min_amount));

		wv_amount_left.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				min_amount = WebConfig.getAmountMin()[newValue].getValue();
				param.setAmountMin(min_amount);
				tv_amount.setText(WebConfig.getAmountMin()[newValue].getKey()
						+ " -> "
						+ WebConfig.getKeyByValue(WebConfig.getAmountMax(),
								max_amount));
			}
		});

		wv_amount_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(WebConfig
				.getAmountMax()));
		wv_amount_right.setCurrentItem(WebConfig.getIndexByValue(
				WebConfig.getAmountMax(), max_amount));
		tv_amount.setText(WebConfig.getKeyByValue(WebConfig.getAmountMin(),
				min_amount)
				+ " -> "
				+ WebConfig.getKeyByValue(WebConfig.getAmountMax(), max_amount));

		wv_amount_right.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				max_amount = WebConfig.getAmountMax()[newValue].getValue();
				param.setAmountMax(max_amount);
				tv_amount.setText(WebConfig.getKeyByValue(WebConfig.getAmountMin(),
						min_amount)
						+ " -> "
						+ WebConfig.getAmountMax()[newValue].getKey());
			}
		});
	}

	/**
	 * Position of the current top-level guaranty in WebConfig.getGuaranty(); selects which
	 * sub-guaranty list the right wheel shows.
	 */
	private int guaranty_index = 0;

	private void initGuarantyPopup() {
		popLayout[3] = (LinearLayout) inflater.inflate(
				R.layout.popup_wheel_d, null);
		wv_guaranty_left = (WheelView) popLayout[3]
				.findViewById(R.id.pw_wheel_left);
		wv_guaranty_right = (WheelView) popLayout[3]
				.findViewById(R.id.pw_wheel_right);
		rebuildGuarantyPopup();
	}

	/**
	 * Left wheel picks a guaranty category, right wheel an entry inside it. Both write the same
	 * guaranty field, so the last wheel moved decides the value sent.
	 */
	private void rebuildGuarantyPopup() {
		
		wv_guaranty_left.setAdapter(new ArrayWheelAdapter<ConfigItem>(WebConfig
				.getGuaranty()));
		wv_guaranty_left.setCurrentItem(WebConfig.getIndexByValue(
				WebConfig.getGuaranty(), guaranty));
		tv_guaranty.setText(WebConfig.getKeyByValue(WebConfig.getGuaranty(),
				guaranty));

		// Computed before the right wheel is bound because it indexes getSubGuaranty().
		guaranty_index = WebConfig.getIndexByValue(WebConfig.getGuaranty(),
				guaranty);

		wv_guaranty_left.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				guaranty = WebConfig.getGuaranty()[newValue].getValue();
				guaranty_index = WebConfig.getIndexByValue(
						WebConfig.getGuaranty(), guaranty);
				param.setGuaranty(guaranty);
				tv_guaranty.setText(WebConfig.getGuaranty()[newValue].getKey());
				wv_guaranty_right
						.setAdapter(new ArrayWheelAdapter<ConfigItem>(
								WebConfig.getSubGuaranty()[guaranty_index]));
				// Resetting to item 0 keeps the right wheel inside the new sub-list's bounds.
				wv_guaranty_right.setCurrentItem(0);
			}
		});

		wv_guaranty_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
				WebConfig.getSubGuaranty()[guaranty_index]));
		wv_guaranty_right.setCurrentItem(0);

		wv_guaranty_right.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Overwrites the category value with the sub-entry's value, while guaranty_index
				// still points at the category.
				guaranty = WebConfig.getSubGuaranty()[guaranty_index][newValue]
						.getValue();
				param.setGuaranty(guaranty);
				tv_guaranty.setText(WebConfig.getSubGuaranty()[guaranty_index][newValue]
						.getKey());
			}
		});
	}

	/**
	 * Position of the current top-level industry in WebConfig.getIndustry(); selects which
	 * sub-industry list the right wheel shows.
	 */
	private int industry_index = 0;

	private void initIndustryPopup() {
		popLayout[4] = (LinearLayout) inflater.inflate(
				R.layout.popup_wheel_d, null);
		wv_industry_left = (WheelView) popLayout[4]
				.findViewById(R.id.pw_wheel_left);
		wv_industry_right = (WheelView) popLayout[4]
				.findViewById(R.id.pw_wheel_right);
		rebuildIndustryPopup();
	}

	/**
	 * Same two-level scheme as guaranty: left is the industry category, right a sub-industry, both
	 * writing the single industry field.
	 */
	private void rebuildIndustryPopup() {
		
		wv_industry_left.setAdapter(new ArrayWheelAdapter<ConfigItem>(WebConfig
				.getIndustry()));
		wv_industry_left.setCurrentItem(WebConfig.getIndexByValue(
				WebConfig.getIndustry(), industry));
		tv_industry.setText(WebConfig.getKeyByValue(WebConfig.getIndustry(),
				industry));

		industry_index = WebConfig.getIndexByValue(WebConfig.getIndustry(),
				industry);

		wv_industry_left.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				industry = WebConfig.getIndustry()[newValue].getValue();
				industry_index = WebConfig.getIndexByValue(
						WebConfig.getIndustry(), industry);
				param.setIndustry(industry);
				tv_industry.setText(WebConfig.getIndustry()[newValue].getKey());
				wv_industry_right
						.setAdapter(new ArrayWheelAdapter<ConfigItem>(
								WebConfig.getSubIndustry()[industry_index]));
				wv_industry_right.setCurrentItem(0);
			}
		});

		wv_industry_right.setAdapter(new ArrayWheelAdapter<ConfigItem>(
				WebConfig.getSubIndustry()[industry_index]));
		wv_industry_right.setCurrentItem(0);

		wv_industry_right.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Overwrites the category value with the sub-entry's value, so the last wheel
				// moved decides what param carries.
				industry = WebConfig.getSubIndustry()[industry_index][newValue]
						.getValue();
				param.setIndustry(industry);
				tv_industry.setText(WebConfig.getSubIndustry()[industry_index][newValue]
						.getKey());
			}
		});
	}

	/**
	 * 重置页面元素显示情况
	 */
	private void resetState() {
		// Industry applies only to info types 12 and 13.
		if (info_type == 12 || info_type == 13) {
			view_industry.setVisibility(View.VISIBLE);
		} else {
			view_industry.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs the location lookup off the main thread and reports through the handler.
	 */
	private void initRegionData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// Waits two seconds before asking for the city; an interrupted wait is
					// reported as GET_REGION_KO.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(GET_REGION_KO, null);
					return;
				}
				String city_name = LocationUtil.getCNByLocation(RApplication
						.getContext());
				// Only a non-empty city name counts as success; null or empty gives GET_REGION_KO.
				if (city_name != null && !city_name.equals("")
						&& city_name.length() != 0) {
					sendMsg(GET_REGION_OK, city_name);
				} else {
					sendMsg(GET_REGION_KO, null);
				}
			}
		}).start();
	}

	/**
	 * Wraps the result code and payload in a Message and queues it on handler, so handleMessage
	 * runs on the main thread whichever thread calls this.
	 */
	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
