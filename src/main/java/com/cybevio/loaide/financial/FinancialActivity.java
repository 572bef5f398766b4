/*
 * Shows the account's balance and remaining call count, plus a list of money records. At creation,
 * and on each refresh, init asks the web service for finance data. A successful reply refills
 * three lists: all records, recharge records and consumption records. Three tab views pick which
 * list the adapter shows, with index 0 for all, 1 for recharge and 2 for consumption.
 * reset_balance and showErrTip both stop the progress bar, and each swaps between the balance tip
 * view and the error text.
 */
package com.cybevio.loaide.financial;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.FinancialItem;
import com.cybevio.loaide.financial.adapter.FinancialAdapter;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.Tools;
import com.cybevio.loaide.ws.CybevioWS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout topLayout, midLayout, lvHead;
	private TextView tvTitle, tvTopLeft, tvTopRight, tvAmount, tvCallCount, tvErrTip;
	private View topView, midView, tipView;
	private ListView lv;
	private FinancialAdapter mAdapter;

	private ArrayList<FinancialItem> allList = new ArrayList<FinancialItem>(); // 全部记录
	private ArrayList<FinancialItem> chargeList = new ArrayList<FinancialItem>(); // 消费记录
	private ArrayList<FinancialItem> reChargeList = new ArrayList<FinancialItem>(); // 充值记录
	private LinearLayout navLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
		// init runs after initWidget because its callback writes into tipView, tvAmount and the
		// list adapter.
		init();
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
		tvTitle.setText(R.string.tab_financial);
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		tvTopRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.refresh);
		tvTopRight.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {

		midView = inflater.inflate(R.layout.financial_main, null);
		tipView = midView.findViewById(R.id.view_finan_tip);
		tvAmount = (TextView) midView.findViewById(R.id.tv_finan_mpoints);
		tvCallCount = (TextView) midView.findViewById(R.id.tv_finan_callcounts);
		tvErrTip = (TextView) midView.findViewById(R.id.tv_finan_errtip);
		navLayout = (LinearLayout) midView.findViewById(R.id.finan_main_nav_layout);
		lv = (ListView) midView.findViewById(R.id.base_listview);
		mAdapter = new FinancialAdapter(this);
		initLvHead();
		// The header is added before setAdapter, which ListView required on older platform
		// versions.
		lv.addHeaderView(lvHead);
		lv.setAdapter(mAdapter);
		initNavLayout();
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v) {

		// The left top text closes the screen, and the right one repeats the whole request.
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:
			init();
			break;
		default:
			break;
		}
	}

	private void init() {

		showProgressBar(PRO_TEXT.SHOW);
		CybevioWS.get_finance_manage(new CybevioWS.WebServiceListener() {

			@Override
			public void loadFinished(String response) {

				ILog.d("response=", response);
				// An empty or missing reply shows the refresh-needed text in both the balance and
				// the count fields.
				if (response == null || response.length() == 0) {
					reset_balance(false, res.getString(R.string.refresh_needed),
							res.getString(R.string.refresh_needed));
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					// getString throws JSONException for a missing key, which lands in the catch
					// below and shows the network-error state.
					String result = obj.getString("result");
					if (result.equals("success")) {
						String balance = obj.getString("m_points");
						String call_count = obj.getString("remain_msg_counts");
						if (balance == null || call_count == null) {
							toastShow(R.string.net_err);
							reset_balance(false,
									res.getString(R.string.refresh_needed),
									res.getString(R.string.refresh_needed));
							return;
						}
						
						// The record array is read as a string and parsed again into a JSONArray.
						JSONArray ja = new JSONArray(obj.getString("all_orders_list"));
						JSONObject jo;
						int len = ja.length();
						// Each list is cleared before it is refilled, so repeated refreshes do not
						// duplicate records.
						allList.clear();
						String type, amount, time, desc, item_balance;
						for (int i = 0; i < len; i++) {
							// Each element is cast to JSONObject, and getString then requires all
							// five fields on every record.
							jo = (JSONObject) ja.opt(i);
							type = jo.getString("mp_type_cn");
							amount = jo.getString("mp_amount");
							time = jo.getString("mp_update_time");
							desc = jo.getString("mp_usefor");
							item_balance = jo.getString("mp_balance");
							FinancialItem item = new FinancialItem(type, amount, time, desc, item_balance);
							allList.add(item);
						}
						
						// in_orders_arr fills reChargeList, which is shown by tab 1.
						ja = new JSONArray(obj.getString("in_orders_arr"));
						len = ja.length();
						reChargeList.clear();
						for (int i = 0; i < len; i++) {
							jo = (JSONObject) ja.opt(i);
							type = jo.getString("mp_type_cn");
							amount = jo.getString("mp_amount");
							time = jo.getString("mp_update_time");
							desc = jo.getString("mp_usefor");
							item_balance = jo.getString("mp_balance");
							FinancialItem item = new FinancialItem(type, amount, time,
									desc, item_balance);
							reChargeList.add(item);
						}
						
						// out_orders_arr fills chargeList, which is shown by tab 2.
						ja = new JSONArray(obj.getString("out_orders_arr"));
						len = ja.length();
						chargeList.clear();
						for (int i = 0; i < len; i++) {
							jo = (JSONObject) ja.opt(i);
							type = jo.getString("mp_type_cn");
							amount = jo.getString("mp_amount");
							time = jo.getString("mp_update_time");
							desc = jo.getString("mp_usefor");
							item_balance = jo.getString("mp_balance");
							FinancialItem item = new FinancialItem(type, amount, time,
									desc, item_balance);
							chargeList.add(item);
						}
						// The balance is shown first, then the view switches to tab 0, whatever
						// tab was selected before the refresh.
						reset_balance(true, balance, call_count);
						startShowChild(0);
					} else if (result.equals("failed")) {
						// A "failed" result hides the balance area and shows the server's err_tips
						// text instead.
						showErrTip(obj.getString("err_tips"));
					} else {
						toastShow(R.string.net_err);
						reset_balance(false,
								res.getString(R.string.refresh_needed),
								res.getString(R.string.refresh_needed));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					toastShow(R.string.net_err);
					reset_balance(false, res.getString(R.string.refresh_needed),
							res.getString(R.string.refresh_needed));
				}
			}

			@Override
			public void loadFailed() {
				toastShow(R.string.net_err);
				reset_balance(false,
						res.getString(R.string.refresh_needed),
						res.getString(R.string.refresh_needed));
			}
		});
	}

	/**
	 * On success the 元 and 次 units are appended to the numbers. On failure the given text is shown
	 * as it is, without units.
	 */
	private void reset_balance(boolean success, String balance,
			String call_count) {

		hideProgressBar();
		tipView.setVisibility(View.VISIBLE);
		tvErrTip.setVisibility(View.GONE);
		if (success) {
			tvAmount.setText("当前余额：" + balance + "元");
			tvCallCount.setText("剩余通话次数：" + call_count + "次");
		} else {
			tvAmount.setText("当前余额：" + balance);
			tvCallCount.setText("剩余通话次数：" + call_count);
		}
	}
	
	private void showErrTip(String errMsg){
		
		hideProgressBar();
		tipView.setVisibility(View.GONE);
		tvErrTip.setVisibility(View.VISIBLE);
		tvErrTip.setText(errMsg);
	}
	
	private void rebuildFinanceView(){
		
		// The tab bar is hidden only when all three lists are empty.
		if(allList.size() <= 0 && chargeList.size() <= 0 && 
				reChargeList.size() <= 0){
			navLayout.setVisibility(View.GONE);
			return;
		}
		navLayout.setBackgroundColor(res.getColor(R.color.financial_navbg));
		navLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Highlights the tab at index and resets the others, then points the adapter at the matching
	 * list. An index outside 0 to 2 only restyles the tabs.
	 */
	private void startShowChild(int index){
		
		rebuildFinanceView();
		TextView tv;
		for (int i = 0; i < navLayout.getChildCount(); i++) {
			tv = (TextView) navLayout.getChildAt(i);
			if(i ==index){
				tv.setBackgroundResource(R.drawable.blue_dark_shape);
				tv.setTextColor(res.getColor(R.color.white));
			} else {
				tv.setBackgroundResource(0);
				tv.setTextColor(res.getColor(R.color.text_blue_dark));
			}
		}
		
		switch (index) {
		case 0:
			mAdapter.setList(allList);
			break;
		case 1:
			mAdapter.setList(reChargeList);
			break;
		case 2:
			mAdapter.setList(chargeList);
			break;
		default:
			break;
		}
	}
	
	private void initNavLayout(){
		
		String[] nav_texts = {"全部","充值记录","消费记录"};
		TextView tvNav;
		// Tab order must match the cases in startShowChild. Each click listener captures its own
		// final copy of i.
		for (int i = 0; i < nav_texts.length; i++) {
			final int index =i;
			tvNav = new TextView(this);
			tvNav.setText(nav_texts[i]);
			tvNav.setTextSize(19);
			if(i ==0){
				tvNav.setBackgroundResource(R.drawable.blue_dark_shape);
				tvNav.setTextColor(res.getColor(R.color.white));
			} else {
				tvNav.setTextColor(res.getColor(R.color.text_blue_dark));
			}
			LinearLayout.LayoutParams lp = Global.LINEAR_WRAP_WRAP;
			// setMargins and setPadding take pixel values, while setTextSize(19) is in scaled
			// pixels.
			lp.setMargins(8, 0, 8, 0);
			tvNav.setLayoutParams(lp);
			tvNav.setPadding(13, 0, 13, 0);
			tvNav.setClickable(true);
			tvNav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					startShowChild(index);
				}
			});
			navLayout.addView(tvNav);
		}
	}
	
	/**
	 * The header inflates the same layout as the record rows, so the column titles line up with
	 * the columns below, enlarged to 16 and made bold.
	 */
	private void initLvHead(){
		
		lvHead = (LinearLayout) inflater.inflate(R.layout.financial_item, null);
		final TextView tvType = (TextView) lvHead.findViewById(R.id.tv_finanitem_type);
		tvType.setTextSize(16f);
		final TextView tvAmount = (TextView) lvHead.findViewById(R.id.tv_finanitem_amount);
		tvAmount.setTextSize(16f);
		final TextView tvDate = (TextView) lvHead.findViewById(R.id.tv_finanitem_date);
		tvDate.setTextSize(16f);
		final TextView tvDesc = (TextView) lvHead.findViewById(R.id.tv_finanitem_desc);
		tvDesc.setTextSize(16f);
		final TextView tvBalance = (TextView) lvHead.findViewById(R.id.tv_finanitem_balance);
		tvBalance.setTextSize(16f);
		tvType.setText("类型 ");
		tvAmount.setText("金额 ");
		tvDate.setText("日期 ");
		tvBalance.setText("剩余金额 ");
		Tools.text2Bold(new TextView[]{tvType,tvAmount,tvDate,tvDesc,tvBalance});
	}
}
