/*
 * Lists the saved selectors held by SelectorConfig. The user can pick one as the active filter,
 * add one through the search screen, or delete, subscribe or unsubscribe one from a long-press
 * context menu. A long press records the row in m_longClickPos, and onCreateContextMenu builds the
 * menu from that row's validity state. onContextItemSelected then sends the matching change to the
 * web service, using the position from the menu info. A successful delete reloads the whole
 * configuration, while subscribe and unsubscribe change the state of that row in the shared list
 * and refresh the adapter.
 */
package com.cybevio.loaide.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.TabHostActivity;
import com.cybevio.loaide.bean.Selector;
import com.cybevio.loaide.home.SearchDetailActivity;
import com.cybevio.loaide.more.adapter.SubscribeManagerAdapter;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.CybevioWS;
import com.cybevio.loaide.ws.SelectorConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorManActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private LinearLayout topLayout;
	private View topView;
	private LinearLayout midLayout;
	private View midView;
	
	private TextView tvTitle;
	private TextView tvTopLeft;
	private TextView tvTopRight;
	
	private ListView lvSelector;
	private SubscribeManagerAdapter adapter;
	
	/**
	 * The value starts at 0, and onCreateContextMenu adds nothing for position 0, so the first row
	 * never gets a menu.
	 */
	private int m_longClickPos = 0;//获取长按点击条目
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
	}

	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		
		initTopView();
		initMidView();
	}

	private void initTopView()
	{
		topView = inflater.inflate(R.layout.base_top, null);
		
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.selector_man);
		
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		
		tvTopRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.navi_addmore);
		tvTopRight.setVisibility(View.VISIBLE);
		
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView()
	{
		midView = inflater.inflate(R.layout.base_listview, null);
		lvSelector = (ListView) midView.findViewById(R.id.base_listview);

		lvSelector.setDividerHeight(0);
		adapter = new SubscribeManagerAdapter(SelectorManActivity.this);
		
		// The adapter and the context-menu code both read SelectorConfig.getSelectors() by
		// position, so a row index and a list index name the same selector.
		adapter.setList(SelectorConfig.getSelectors());
		
		lvSelector.setAdapter(adapter);
		// With the list registered, a long press opens the context menu once onItemLongClick has
		// recorded the position and returned false.
		registerForContextMenu(lvSelector);
		
		// 单项的点击，长按事件
		lvSelector.setOnItemClickListener(this);
		lvSelector.setOnItemLongClickListener(this);
		
		midLayout.addView(midView, Global.LP_FP);
	}
	
	@Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ILog.d("populate context menu");
		// When the stored position is 0 the menu stays empty, and an empty context menu is not
		// shown.
		if(m_longClickPos != 0)
		{
			// Setup the menu header
			menu.setHeaderTitle("筛选器操作");
			menu.add(0, Global.MENUITEM_DEL, 0, "删除");
			
			ILog.e( menuInfo.toString());
			ILog.e("V id:", m_longClickPos);
			
			List<Selector> selects = SelectorConfig.getSelectors();
			Selector selectorItem = selects.get(m_longClickPos);
			// A validity of 1 adds subscribe and 2 adds unsubscribe; any other value leaves delete
			// as the only entry.
			int isvalid = selectorItem.isValid(); // 从列表获取
			if(isvalid == 1) {
				menu.add(0, Global.MENUITEM_SUBSCRIBE, 0, "订阅");
			} else if(isvalid == 2) {
				menu.add(0, Global.MENUITEM_UNSUBSCRIBE, 0, "取消订阅");
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The method returns true for every handled position, including item ids that match no
		// case below.
		boolean ret = true;
		
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			ILog.e("bad menuInfo", e);
			return false;
		}
		
		ILog.e("id:", info.id, " menu item:",item.getItemId());
		
		// A position at or past the list size, such as 5 in a 5-item list, goes to the default
		// handling instead of a service call.
		int itemCount = SelectorConfig.getSelectors().size();
		final int pos = info.position;
		if(pos >= itemCount) {
			return super.onContextItemSelected(item);
		}

		List<Selector> selects = SelectorConfig.getSelectors();
		final Selector selectorItem = selects.get(pos);
		
		switch (item.getItemId()) {
		case Global.MENUITEM_DEL: { // 删除
			// Delete sends validity 0. On success the whole configuration is reloaded, and the
			// adapter gets the new list only when that reload reports that it has finished.
			CybevioWS.subscriber_up_valid(selectorItem.getSid(),
					0, new CybevioWS.WebServiceListener() {

						@Override
						public void loadFinished(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String result = obj.getString("result");

								if ("success".equals(result)) {
									toastShow(R.string.del_success);
									
									SelectorConfig.initConfig(new SelectorConfig.SelectorLoadListener() {
														@Override
														public void loadFinished() {
															adapter.setList(SelectorConfig.getSelectors());}});
								} else {
									toastShow(R.string.server_err);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toastShow(R.string.net_err);
							}
						}

						@Override
						public void loadFailed() {
							toastShow(R.string.net_err);
						}
					});
		}
		break;
		case Global.MENUITEM_SUBSCRIBE: { // 订阅
			// Subscribe sends 2 and reads the "subscribe" key rather than "result". A "failed"
			// value opens a dialog with a red message instead of a toast.
			CybevioWS.subscriber_up_valid(selectorItem.getSid(),
					2, new CybevioWS.WebServiceListener() {

						@Override
						public void loadFinished(String response) {
							try {
								
								JSONObject obj = new JSONObject(response);
								String sub = obj.getString("subscribe");
								if ("failed".equals(sub)) {
									
									BaseDialog dialog = new BaseDialog( SelectorManActivity.this , false);	
									dialog.setTitleById(R.string.save_selector);
									dialog.setMessage(R.string.gcmfailed, R.color.red);
									dialog.setPositiveButton(R.string.sure, null);
									dialog.setCanceledOnTouchOutside(true);	
									dialog.show();
								} 
								else if ("success".equals(sub)) {
									toastShow(R.string.subscribe_success);
									
									// 设置有效状态为「已订阅」
									List<Selector> selects = SelectorConfig.getSelectors();
									// The row is looked up again by the captured pos when the
									// reply arrives, so this relies on pos still naming the same
									// selector at that point.
									Selector selectorItem = selects.get(pos);
									selectorItem.setIsValid(2);
									adapter.notifyDataSetChanged();
								} else {
									toastShow(R.string.server_err);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toastShow(R.string.net_err);
							}
						}

						@Override
						public void loadFailed() {
							toastShow(R.string.net_err);
						}
					});
		}
		break;
		case Global.MENUITEM_UNSUBSCRIBE: { // 取消订阅
			// Unsubscribe sends 1, the same validity that is set on the row when the reply is
			// "success".
			CybevioWS.subscriber_up_valid(selectorItem.getSid(),
					1, new CybevioWS.WebServiceListener() {

						@Override
						public void loadFinished(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String ret = obj.getString("result");
								if ("success".equals(ret)) {

									toastShow(R.string.unsubscribe_success);
									
									// 设置有效状态为「未订阅」
									List<Selector> selects = SelectorConfig.getSelectors();
									Selector selectorItem = selects.get(pos);
									selectorItem.setIsValid(1);
									adapter.notifyDataSetChanged();
								} else {
									toastShow(R.string.server_err);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								toastShow(R.string.net_err);
							}
						}

						@Override
						public void loadFailed() {
							toastShow(R.string.net_err);
						}
					});
			
		}
		break;
		default:
			break;
		}
		return ret;
	}


	/**
	 * onResume also runs right after onCreate, so on first display the list is set twice.
	 */
	@Override
	protected void onResume() {
		// A selector saved from the search that "add" opens is in the reloaded list.
		adapter.setList(SelectorConfig.getSelectors());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:{
			Intent i = new Intent(this, SearchDetailActivity.class);
			startActivity(i);	
		}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Selector s = (Selector)parent.getItemAtPosition(position);
		// The selector's id and name are stored with is_filter set to true, then tab 0 is selected
		// and this screen closes.
		RPrefernces.putInt("filter_id", s.getSid());
		RPrefernces.putString("filter_name", s.getSname());
		RPrefernces.putBoolean("is_filter", true);
		TabHostActivity.setCurrentTab(0);
		finish();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		m_longClickPos = position;
		// Returning false lets the long press go on to open the registered context menu.
		return false;
	}
	
}
