/*
 * Shows a pull-to-refresh list of customer records fetched page by page from a web service and
 * opens a detail screen for the tapped record. Each request sends a release time taken from the
 * current list's newest or oldest item, together with how many items share that boundary time.
 * Refreshing adds new items at the head and loading more appends at the tail. After each
 * successful parse, the shared list is handed to the adapter through a Handler message. The list,
 * the two boundary times and the three detail intents are shared state, rebuilt only by init().
 */
package com.cybevio.loaide.cmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.home.InfoDetail11Activity;
import com.cybevio.loaide.home.InfoDetail12Activity;
import com.cybevio.loaide.home.InfoDetail13Activity;
import com.cybevio.loaide.home.adapter.InfoNeedAdapter;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.view.PullToRefreshBase;
import com.cybevio.loaide.view.PullToRefreshListView;
import com.cybevio.loaide.ws.CybevioWS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我留言过的客户
 */
@SuppressLint("HandlerLeak")
public class LeaveMessageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	private LinearLayout topLayout;
	private LinearLayout midLayout;
	
	private View topView;
	private TextView tvTitle;
	private TextView tvLeft;
	private TextView tvRight;
	
	private View midView;
	private PullToRefreshListView plvNeedInfo;
	private ListView lvNeedinfo;
	private InfoNeedAdapter iAdapter;
	/**
	 * Release time of the list's first item. It is sent as the starting point when the request
	 * type is TYPE_REFRESH. init() resets it to "0".
	 */
	private String i_release_max;
	/**
	 * Release time of the list's last item. It is sent for any request type other than
	 * TYPE_REFRESH, and it is updated after both refresh and load-more.
	 */
	private String i_release_min;
	/**
	 * The one list that the parser edits and the adapter receives. It is cleared only by init() or
	 * by a refresh that returns 10 or more items.
	 */
	private ArrayList<NeedInfo> list = new ArrayList<NeedInfo>();

	private String title;

	/**
	 * Serves three roles: the type passed by init() to refreshData, the pull mode that maps to
	 * TYPE_REFRESH in onRefresh, and the Handler message code for updating the adapter.
	 */
	private static final int RESET_DATA = 1;
	
	/**
	 * These intents are built once and reused for every click, so each click's putExtra calls
	 * overwrite the previous record's "mm_id" and "title".
	 */
	private Intent intent11;
	private Intent intent12;
	private Intent intent13;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		// The order matters. init() calls iAdapter.setList, so initWidget must create the adapter
		// first.
		initExtra();
		initWidget();
		initIntent();
		init();
	}
	
	private void initExtra(){
		Bundle b = getIntent().getExtras();
		if(b != null){
			title = b.getString("title");
		}else{
			// finish() does not return from onCreate. The remaining setup still runs, and title
			// stays null.
			finish();
		}
	}
	
	private void init(){
		i_release_min = i_release_max = "0";
		list.clear();
		iAdapter.setList(list);
		refreshData(RESET_DATA);
	}
	
	private void initIntent(){
		intent11 = new Intent(this, InfoDetail11Activity.class);
		intent12 = new Intent(this, InfoDetail12Activity.class);
		intent13 = new Intent(this, InfoDetail13Activity.class);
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
		tvTitle.setText(title);
		tvLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvLeft.setVisibility(View.VISIBLE);
		tvRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvRight.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		midView = inflater.inflate(R.layout.search_result, null);
		midView.findViewById(R.id.tv_save).setVisibility(View.GONE);
		plvNeedInfo = (PullToRefreshListView) midView
				.findViewById(R.id.plv_needinfo);
		lvNeedinfo = plvNeedInfo.getRefreshableView();
		iAdapter = new InfoNeedAdapter(this);
		iAdapter.setList(list);
		lvNeedinfo.setAdapter(iAdapter);
		lvNeedinfo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NeedInfo bean = (NeedInfo) parent.getItemAtPosition(position);
				Intent i = new Intent();
				try {
					// A non-numeric in_type throws NumberFormatException, which is caught below,
					// so the click is ignored.
					int in_type = Integer.parseInt(bean.getInType());
					ILog.e("in_type=", in_type);
					// Only types 11, 12 and 13 have a detail screen. Any other value is logged and
					// the click does nothing.
					if(in_type < 11 || in_type > 13){
						ILog.e("in_type=", bean.getInType());
						return;
					}
					switch (in_type) {
					case 11:
						i = LeaveMessageActivity.this.intent11 ;
						break;
					case 12:
						i = LeaveMessageActivity.this.intent12 ;
						break;
					case 13:
						i = LeaveMessageActivity.this.intent13 ;
						break;
					default:
						break;
					}
					i.putExtra("mm_id", bean.getMMid());
					i.putExtra("title", bean.getTitle());
					startActivity(i);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ILog.e("in_type=", bean.getInType());
					return;
				}
			}});
		plvNeedInfo.setOnRefreshListener(this);
		midLayout.addView(midView, Global.LP_FP);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:
			// Reloads from scratch: clears the list, resets both boundary times to "0" and
			// requests again.
			init();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh(final int mode) {
		// The request is issued from doInBackground, and onPostExecute then ends the pull
		// animation on the UI thread. Mode 1 (RESET_DATA) means refresh and mode 2 means load
		// more. Other modes only end the animation.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (mode == RESET_DATA) {
						refreshData(Global.TYPE_REFRESH);
					} else if (mode == 2) {
						refreshData(Global.TYPE_LOADMORE);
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

	private void refreshData(final int type) {

		showProgressBar(BaseActivity.PRO_TEXT.SHOW);
		String i_release;
		// A refresh starts from the newest known time (the list head). Every other type starts
		// from the oldest (the list tail).
		if (type == Global.TYPE_REFRESH) {
			i_release = i_release_max;
		} else {
			i_release = i_release_min;
		}

		// The second argument is the number of items at the chosen boundary that share its release
		// time. For example, an empty list gives 0.
		CybevioWS.get_leavemessage_list(type, getCount(type), i_release,
				new CybevioWS.WebServiceListener() {
					@Override
					public void loadFinished(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							String result = jo.getString("result");
							// Only "success" parses data. "failed" shows the server's tips text,
							// and any other result shows the generic network error. Every branch
							// hides the progress bar.
							if (result.equals("success")) {
								JSONArray array = null;
								try {
									array = new JSONArray(jo.getString("data"));
									int len = array.length();
									// An empty page leaves the list and both boundary times
									// unchanged, and no adapter update is sent.
									if (len == 0) {
										toastShow("没有更多我留言过的客户");
										LeaveMessageActivity.this
												.hideProgressBar();
										return;
									}
									JSONObject obj;
									NeedInfo bean;
									if (type == Global.TYPE_REFRESH) {
										// fewer than 10 new items are prepended, otherwise the list is replaced
										if (len < 10) {
										} else {
											list.clear();
										}
										for (int i = 0; i < len; i++) {
											obj = (JSONObject) array.opt(i);
											bean = new NeedInfo();
											bean.setMMid(obj.getString("i_id"));
											bean.setTitle(obj
													.getString("title"));
											bean.setInupdatetime(obj
													.getString("i_release"));
											bean.setUsage(obj.getInt("purpose"));
											bean.setVip(obj.getInt("isvip"));
											bean.setAuth(obj.getInt("auth_12"));
											bean.setProspectus(obj
													.getInt("report"));
											bean.setGuaranty(obj
													.getInt("guaranty"));
											bean.setInType(obj
													.getString("in_type"));
											bean.setViewCount(obj
													.getInt("i_view_cnt"));
											bean.setFav(obj.getInt("i_is_fav"));
											bean.setIRank(obj.getInt("i_rank"));
											bean.setServerTime(obj
													.getString("server_now"));
											// Inserting at index i keeps the server's order while
											// placing the batch ahead of the old items. For
											// example, old [a,b] plus new [x,y] becomes [x,y,a,b].
											list.add(i, bean);
										}
										// The size is recomputed from the whole list, so both
										// boundaries reflect old and new items together. After a
										// clear, only the new batch counts.
										len = list.size();
										i_release_min = list.get(len - 1)
												.getInupdatetime();
										i_release_max = list.get(0)
												.getInupdatetime();
									} else if (type == Global.TYPE_LOADMORE) {
										for (int i = 0; i < len; i++) {
											obj = (JSONObject) array.opt(i);
											bean = new NeedInfo();
											bean.setMMid(obj.getString("i_id"));
											bean.setTitle(obj
													.getString("title"));
											bean.setInupdatetime(obj
													.getString("i_release"));
											bean.setUsage(obj.getInt("purpose"));
											bean.setVip(obj.getInt("isvip"));
											bean.setAuth(obj.getInt("auth_12"));
											bean.setProspectus(obj
													.getInt("report"));
											bean.setGuaranty(obj
													.getInt("guaranty"));
											bean.setInType(obj
													.getString("in_type"));
											bean.setViewCount(obj
													.getInt("i_view_cnt"));
											bean.setFav(obj.getInt("i_is_fav"));
											bean.setIRank(obj.getInt("i_rank"));
											bean.setServerTime(obj
													.getString("server_now"));
											// Load-more appends in server order. Only the tail
											// time changes, and i_release_max keeps its value.
											list.add(bean);
										}
										len = list.size();
										i_release_min = list.get(len - 1)
												.getInupdatetime();
									}

									LeaveMessageActivity.this.hideProgressBar();
									// Passes the list itself, not a copy. The adapter update runs
									// in the Handler's handleMessage.
									sendMsg(RESET_DATA, list);
								} catch (JSONException e) {
									LeaveMessageActivity.this.hideProgressBar();
									e.printStackTrace();
								}
							} else if (result.equals("failed")) {
								String err_tips = jo.getString("tips");
								toastShow(err_tips);
								LeaveMessageActivity.this.hideProgressBar();
							} else {
								toastShow(R.string.net_err);
								LeaveMessageActivity.this.hideProgressBar();
							}
						} catch (Exception e) {
							e.printStackTrace();
							LeaveMessageActivity.this.hideProgressBar();
						}
					}

					@Override
					public void loadFailed() {
						LeaveMessageActivity.this.hideProgressBar();
					}
				});

	}

	// counts the items that share the release time at the boundary the request starts from
	private int getCount(int type) {
		// type receives the request type, 1 or 0, from refreshData. An empty list returns 0.
		int size = list.size();
		// An empty list, as after init(), yields 0 whatever the type.
		if (size < 1) {
			return 0;
		}
		int count = 1;
		String i_release = "" ;
		switch (type) {
		case Global.TYPE_LOADMORE:
			// Walks backward from the tail. For example, with times [t5,t5,t4,t3,t3,t3], the tail
			// t3 gives 3.
			i_release = list.get(size - 1).getInupdatetime();
			for (int i = size - 2; i >= 0; i--) {
				if (i_release.equals(list.get(i).getInupdatetime())) {
					count++;
				} else {
					break;
				}
			}
			break;
		case Global.TYPE_REFRESH:
			// Walks forward from the head. With [t5,t5,t4,t3,t3,t3], the head t5 gives 2.
			i_release = list.get(0).getInupdatetime();
			for (int i = 1; i < size; i++) {
				if (i_release.equals(list.get(i).getInupdatetime())) {
					count++;
				} else {
					break;
				}
			}
			break;
		// Any other type returns 1 when the list is non-empty, which counts only the item at the
		// boundary.
		default:
			break;
		}
		return count;
	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the activity. That
	 * is where the adapter receives the parsed list.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_DATA:
				ArrayList<NeedInfo> temp = (ArrayList<NeedInfo>) msg.obj;
				iAdapter.setList(temp);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
