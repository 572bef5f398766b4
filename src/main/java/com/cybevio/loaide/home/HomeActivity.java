/*
 * Shows a pull-to-refresh list of need-info items for one category id (s_id), loaded page by page
 * from CybevioWS using two release-time cursors. init() resets the list and cursors and starts an
 * async load, while pull-down and pull-up run synchronous loads on a background task. Each
 * response goes through handleRefreshData, which edits infoList and the cursors, then posts the
 * list to the handler, which gives it to the adapter and marks the data loaded. onResume decides
 * when to load: a first visit, or a filter choice left in RPrefernces by another screen.
 */
package com.cybevio.loaide.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.bean.Selector;
import com.cybevio.loaide.home.adapter.InfoNeedAdapter;
import com.cybevio.loaide.home.adapter.SelectorAdapter;
import com.cybevio.loaide.more.SelectorManActivity;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.view.Popup;
import com.cybevio.loaide.view.PullToRefreshBase;
import com.cybevio.loaide.view.PullToRefreshListView;
import com.cybevio.loaide.ws.CybevioWS;
import com.cybevio.loaide.ws.SelectorConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需求信息主页
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Message code for the handler; init also passes it as the type argument of refreshData.
	 */
	private static final int RESET_DATA=1;
	
	/**
	 * Static, so it is shared by every instance of this screen. initIntent sets it false, and only
	 * the handler sets it true, after a successful non-empty load. onResume loads again while it
	 * is false.
	 */
	private static boolean DATA_LOADED=false;

	private TextView tvTitle;

	private LinearLayout topLayout, midLayout, popLayout;

	private View topView, midView;

	private PullToRefreshListView plvNeedInfo;

	private ListView lvSelector, lvNeedInfo;

	private InfoNeedAdapter iAdapter;

	private SelectorAdapter sAdapter;

	private Popup popup;

	/**
	 * Release times of the newest (max) and oldest (min) loaded items. They are sent as the cursor
	 * for pull-down and pull-up respectively, and are "0" after init.
	 */
	private String i_release_max, i_release_min; // 时间顺序

	private ArrayList<NeedInfo> infoList = new ArrayList<NeedInfo>();

	/**
	 * Category id sent with each list request; stays 0 until the selector popup or a filter result
	 * changes it.
	 */
	private int s_id = 0; // 分类id

	/**
	 * One reusable intent per detail screen, so extras put by pushJump or an item click overwrite
	 * those of the previous use.
	 */
	private Intent intent11,intent12,intent13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		// initWidget must run before anything calls init, since init uses the adapter it creates.
		// initIntent must run before pushJump, which picks from the intents it builds.
		initWidget();
		initPopupLayout();
		initIntent();
		pushJump();
	}

	private void initIntent() {
		intent11=new Intent(HomeActivity.this, InfoDetail11Activity.class);
		intent12=new Intent(HomeActivity.this, InfoDetail12Activity.class);
		intent13=new Intent(HomeActivity.this, InfoDetail13Activity.class);
		DATA_LOADED=false;
	}

	private void pushJump() {
		// A notification tap leaves this flag plus the item's type, id and title in preferences.
		// The flag is cleared first so the jump happens only once, and the other keys are removed
		// before the detail screen starts.
		if (RPrefernces.getBoolean("is_jpush", false)) {// 从通知跳转而来
			RPrefernces.putBoolean("is_jpush", false);
			int in_type = RPrefernces.getInt("jpush_info_type", 0);
			// Type 0 means no type was stored, so no detail screen is opened.
			if (in_type!=0) {
				Intent i=new Intent();
				switch (in_type) {
				case 11:
					i=intent11;
					break;

				case 12:
					i=intent12;
					break;
					
				case 13:
					i=intent13;
					break;
				default:
					break;
				}
				i.putExtra("mm_id", RPrefernces.getString("jpush_mmid", "0"));
				i.putExtra("title", RPrefernces.getString("jpush_title", ""));
				RPrefernces.remove("jpush_info_type");
				RPrefernces.remove("jpush_mmid");
				RPrefernces.remove("jpush_title");
				startActivity(i);
			}
		}
	}

	private void init() {
		// With both cursors at "0" and the list empty, getCount returns 0 and the request asks
		// from the start.
		i_release_max = "0";
		i_release_min = "0";
		infoList.clear();
		iAdapter.setList(infoList);
		refreshData(RESET_DATA,Global.MODE_ASYNC);
	}

	/**
	 * 控件初始化
	 */
	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();// 初始化顶部视图
		initMidView();// 初始化中部视图
	}

	/**
	 * 初始化顶部布局
	 */
	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top_dropdown, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title_dropdown);
		tvTitle.setText(R.string.all_needinfo);
		topLayout.addView(topView, Global.LP_FP);
	}

	/**
	 * 初始化中间布局
	 */
	private void initMidView() {
		midView = inflater.inflate(R.layout.base_plvlistview, null);
		plvNeedInfo = (PullToRefreshListView) midView
				.findViewById(R.id.base_plvlistview);
		lvNeedInfo = plvNeedInfo.getRefreshableView();
		iAdapter = new InfoNeedAdapter(HomeActivity.this);
		iAdapter.setList(infoList);
		lvNeedInfo.setAdapter(iAdapter);
		lvNeedInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NeedInfo bean = (NeedInfo) parent.getItemAtPosition(position);
				Intent i=new Intent();
				int in_type=0;
				// An in_type that is not a number, or that lies outside 11..13, is logged and the
				// tap does nothing.
				try {
					in_type=Integer.parseInt(bean.getInType());
					ILog.e("in_type=", in_type);
					if (in_type<11 || in_type>13) {
						ILog.e("in_type=", bean.getInType());
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ILog.e("in_type=", bean.getInType());
					return;
				}
				switch (in_type) {
				case 11:
					i=intent11;
					break;

				case 12:
					i=intent12;
					break;
					
				case 13:
					i=intent13;
					break;
				default:
					break;
				}
				i.putExtra("mm_id", bean.getMMid());
				i.putExtra("title", bean.getTitle());
				startActivity(i);
				// read runs after the detail screen is started. It changes the row only when the
				// server reports success.
				read(bean.getMMid(), position);
			}
		});
		plvNeedInfo.setOnRefreshListener(this);
		midLayout.addView(midView, Global.LP_FP);
	}

	/**
	 * 初始化弹出框视图
	 */
	private void initPopupLayout() {
		popLayout = (LinearLayout) inflater.inflate(R.layout.popup_selector,
				null);
		popLayout.findViewById(R.id.tv_pop_selector_edit)
				.setOnClickListener(this);
		lvSelector = (ListView) popLayout.findViewById(R.id.lv_pop_selector);
		sAdapter = new SelectorAdapter(HomeActivity.this);
		sAdapter.setList(SelectorConfig.getSelectors());
		lvSelector.setAdapter(sAdapter);
		lvSelector.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text_dropdown:// 筛选
			Intent sd = new Intent(HomeActivity.this, SearchDetailActivity.class);
			startActivity(sd);
			break;

		case R.id.top_title_dropdown:
			showPopup();
			break;

		case R.id.top_right_text_dropdown:// 刷新
			init();
			break;

		case R.id.tv_pop_selector_edit:// 分类编辑
			popup.dismiss();
			Intent sm = new Intent(HomeActivity.this, SelectorManActivity.class);
			startActivity(sm);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_pop_selector:
			Selector sb = (Selector) parent.getItemAtPosition(position);
			// Picking the category already shown only closes the popup. A different one resets and
			// reloads the list and shows its name as the title.
			if (s_id!=sb.getSid()) {
				s_id = sb.getSid();
				init();
				tvTitle.setText(SelectorConfig.getSelectors().get(position)
						.getSname());
			}
			popup.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(final int mode) {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					// Mode 1 (pull down) fetches newer items with type 1. Mode 2 (pull up) fetches
					// older ones with type 0. The synchronous request runs inside doInBackground,
					// its answer is handled on the UI thread, and onRefreshComplete runs after it.
					if (mode == 1) {
						refreshData(Global.TYPE_REFRESH,Global.MODE_SYNC);
					} else if (mode == 2) {
						refreshData(Global.TYPE_LOADMORE,Global.MODE_SYNC);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				plvNeedInfo.onRefreshComplete();
			}

		}.execute();
	}

	/**
	 * 上拉或下拉刷新
	 * 
	 * @param type
	 *            1:下拉刷新,获取最新的 0:上拉刷新,获取之前的
	 * @param mode
	 * 			  0:异步刷新
	 * 			  1:同步刷新
	 */
	private void refreshData(final int type,final int mode) {
		showProgressBar(PRO_TEXT.SHOW);
		String i_release;
		// Pull-down starts from the newest loaded time and anything else from the oldest.
		// getCount(type) adds how many loaded items share that boundary time.
		if (type == Global.TYPE_REFRESH) {
			i_release = i_release_max;
		} else {
			i_release = i_release_min;
		}
		// Mode 0 returns at once and handles the response in the callback. Mode 1 blocks the
		// calling thread until the response arrives, then hands it to the UI thread.
		if (mode==Global.MODE_ASYNC) {
			CybevioWS.get_needinfolist_byselector(s_id, type, getCount(type),i_release, 
					new CybevioWS.WebServiceListener() {
				
				@Override
				public void loadFinished(String response) {
					handleRefreshData(type, response);
				}
				
				@Override
				public void loadFailed() {
					hideProgressBar();
				}
			});
		}else if(mode==Global.MODE_SYNC){
			final String response=CybevioWS.get_needinfolist_byselector_sync(s_id, type, getCount(type), i_release);
			runOnUiThread(new Runnable() {
				public void run() {
					handleRefreshData(type, response);
				}
			});
		}
		
	}

	private void handleRefreshData(final int type,String response) {
		try {
			JSONObject jo = new JSONObject(response);
			String result = jo.getString("result");
			// Only "success" with a data array changes the list. "failed" shows the server's tips
			// text, any other result shows a network error toast, and any parse error just hides
			// the progress bar.
			if (result.equals("success")) {
				try {
					JSONArray array = new JSONArray(jo.getString("data"));
					int len = array.length();
					// An empty page leaves the list, the cursors and DATA_LOADED as they were.
					if (len == 0) {
						toastShow(R.string.no_latest_needinfo);
						hideProgressBar();
					} else {
						if (type == Global.TYPE_REFRESH) {
							// Fewer than 10 new items are inserted at indexes 0..len-1, ahead of
							// the old ones and in server order: list [A,B] and page [X,Y] give
							// [X,Y,A,B]. A page of 10 or more replaces the whole list.
							if (len < 10) {
								for (int i = 0; i < len; i++) {
									JSONObject obj = (JSONObject) array
											.opt(i);
									NeedInfo ni = new NeedInfo();
									ni.setMMid(obj.getString("i_id"));
									ni.setTitle(obj.getString("title"));
									ni.setInupdatetime(obj
											.getString("i_release"));
									ni.setUsage(obj.getInt("purpose"));
									ni.setVip(obj.getInt("isvip"));
									ni.setAuth(obj.getInt("auth_12"));
									ni.setProspectus(obj.getInt("report"));
									ni.setGuaranty(obj.getInt("guaranty"));
									ni.setInType(obj.getString("in_type"));
									ni.setViewCount(obj.getInt("i_view_cnt"));
									ni.setFav(obj.getInt("i_is_fav"));
									ni.setIRank(obj.getInt("i_rank"));
									ni.setServerTime(obj.getString("server_now"));
									infoList.add(i, ni);
								}
							} else {
								infoList.clear();
								for (int i = 0; i < len; i++) {
									JSONObject obj = (JSONObject) array
											.opt(i);
									NeedInfo ni = new NeedInfo();
									ni.setMMid(obj.getString("i_id"));
									ni.setTitle(obj.getString("title"));
									ni.setInupdatetime(obj
											.getString("i_release"));
									ni.setUsage(obj.getInt("purpose"));
									ni.setVip(obj.getInt("isvip"));
									ni.setAuth(obj.getInt("auth_12"));
									ni.setProspectus(obj.getInt("report"));
									ni.setGuaranty(obj.getInt("guaranty"));
									ni.setInType(obj.getString("in_type"));
									ni.setViewCount(obj.getInt("i_view_cnt"));
									ni.setFav(obj.getInt("i_is_fav"));
									ni.setIRank(obj.getInt("i_rank"));
									ni.setServerTime(obj.getString("server_now"));
									infoList.add(ni);
								}
							}
							// After the merge, max is read from the first item and min from the
							// last, whatever the list held before.
							len = infoList.size();
							i_release_min = infoList.get(len - 1)
									.getInupdatetime();
							i_release_max = infoList.get(0).getInupdatetime();
						} else if (type == Global.TYPE_LOADMORE) {
							// Older items are appended at the end, and only the min cursor moves;
							// max keeps pointing at the first item's time.
							for (int i = 0; i < len; i++) {
								JSONObject obj = (JSONObject) array.opt(i);
								NeedInfo ni = new NeedInfo();
								ni.setMMid(obj.getString("i_id"));
								ni.setTitle(obj.getString("title"));
								ni.setInupdatetime(obj.getString("i_release"));
								ni.setUsage(obj.getInt("purpose"));
								ni.setVip(obj.getInt("isvip"));
								ni.setAuth(obj.getInt("auth_12"));
								ni.setProspectus(obj.getInt("report"));
								ni.setGuaranty(obj.getInt("guaranty"));
								ni.setInType(obj.getString("in_type"));
								ni.setViewCount(obj.getInt("i_view_cnt"));
								ni.setFav(obj.getInt("i_is_fav"));
								ni.setIRank(obj.getInt("i_rank"));
								ni.setServerTime(obj.getString("server_now"));
								infoList.add(ni);
							}
							len = infoList.size();
							i_release_min = infoList.get(len - 1)
									.getInupdatetime();
						}
						hideProgressBar();
						// The adapter is updated through the handler, which is created on the UI
						// thread.
						sendMsg(RESET_DATA, infoList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressBar();
				}
			} else if (result.equals("failed")) {
				String err_tips = jo.getString("tips");
				toastShow(err_tips);
				hideProgressBar();
			} else {
				toastShow(R.string.net_err);
				hideProgressBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressBar();
		}
	}

	/**
	 * 获取i_release相同的个数
	 */
	private int getCount(int type) {
		// Returns 0 for an empty list. Otherwise it returns the length of the run of equal release
		// times at the end of the list that serves as the cursor.
		int count = 0;
		int len = infoList.size();
		if (len >= 1) {
			count = 1;
			switch (type) {
			// Pull-up counts the trailing run that ends at the last item: times [5,4,4] give 2.
			case Global.TYPE_LOADMORE:
				String time2 = infoList.get(len - 1).getInupdatetime();
				for (int i = len - 2; i >= 0; i--) {
					if (time2.equals(infoList.get(i).getInupdatetime())) {
						count++;
					} else {
						break;
					}
				}
				break;
			case Global.TYPE_REFRESH:
				// For type 1 it counts the leading run. Times [5,5,4] give 2. Any other type on a
				// non-empty list gives 1.
				String time1 = infoList.get(0).getInupdatetime();
				for (int i = 1; i < len; i++) {
					if (time1.equals(infoList.get(i).getInupdatetime())) {
						count++;
					} else {
						break;
					}
				}
				break;
			}
		}
		return count;
	}

	private void showPopup() {
        // A new Popup wraps the same popLayout each time. It is placed at the top centre of the
        // window, 80 pixels down, and kept in the field so onClick, onItemClick and onResume can
        // dismiss it.
        popup = new Popup(popLayout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.showAtLocation(midView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {}
        });
        popup.setTouchable(true);
    }

	@Override
	protected void onResume() {
		// A first load runs only when nothing is loaded yet and no filter choice is waiting.
		if (!DATA_LOADED && !RPrefernces.getBoolean("is_filter", false)) {
			init();
		}
		if (popup != null) {
			popup.dismiss();
		}
		// Redraws the rows so that a view count changed by read shows after returning from a
		// detail screen.
		if (iAdapter != null && iAdapter.getCount() != 0) {
			iAdapter.notifyDataSetChanged();
		}
		// The filter choice is consumed once: the flag is cleared and the keys are removed. It
		// takes the place of the first load when that has not finished.
		if (RPrefernces.getBoolean("is_filter", false)) {
			RPrefernces.putBoolean("is_filter", false);
			s_id = RPrefernces.getInt("filter_id", 0);
			// When no filter_name is stored, the title falls back to the all-items string. init
			// runs before the title is set.
			String title=RPrefernces.getString("filter_name", res.getString(R.string.all_needinfo));
			init();
			tvTitle.setText(title);
			RPrefernces.remove("filter_id");
			RPrefernces.remove("filter_name");
		}
		super.onResume();
	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * RESET_DATA hands the posted list to the adapter and is the only place DATA_LOADED becomes
	 * true. Every message is also passed to the superclass.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESET_DATA:
				ArrayList<NeedInfo> temp = (ArrayList<NeedInfo>) msg.obj;
				iAdapter.setList(temp);
				DATA_LOADED=true;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 暂时消除未读标志
	 */
	private void read(String i_id, final int position) {
		CybevioWS.read_needinfo(i_id, new CybevioWS.WebServiceListener() {
			
			@Override
			public void loadFinished(String response) {
				try {
					JSONObject obj=new JSONObject(response);
					boolean result = false;
					try {
						String s = obj.getString("result");
						// An empty or "null" result is ignored and "failed" is only logged. Any
						// other value counts as success and sets the view count of the item at the
						// clicked position to 1, which onResume later redraws.
						if (s.equals("") || s.equals("null")) {
						} else {
							result = true;
							if (s.equals("failed")) {
								ILog.e("read need info failed");
								return;
							}
						}
						if (!result) {
							return;
						}
					} catch (Exception e) {
						ILog.e("read need info->", e.toString());
						return;
					}
					ILog.e("read need info success");
					if (infoList != null && infoList.get(position) != null) {
						infoList.get(position).setViewCount(1);
					}
				} catch (Exception e) {
					// Any error from parsing or from looking up the position is logged and the
					// list is left unchanged.
					ILog.e("read need info->", e.toString());
				}
			}
			
			@Override
			public void loadFailed() {
			}
		});
	}
}
