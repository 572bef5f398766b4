/*
 * Shows a pull-to-refresh list of outgoing-call entries fetched from a web service, and opens a
 * detail screen chosen by each entry's in_type. init resets the two release-time cursors and the
 * list, then calls refreshData; pull gestures reach refreshData through onRefresh with a reset or
 * load-more type. refreshData sends a cursor and a count from getCount to
 * CybevioWS.get_icall_list, parses the JSON reply into NeedInfo beans in the shared list and moves
 * the cursors. It then posts the list through handler so the adapter is updated in handleMessage.
 * Each branch of the reply handling, and loadFailed, hides the progress bar shown at the start of
 * the request.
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

@SuppressLint("HandlerLeak")
public class OutgoingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	private String title;
	private LinearLayout topLayout, midLayout;
	private View topView, midView;
	private TextView tvTitle, tvLeft, tvRight;
	private PullToRefreshListView plvNeedInfo;
	private ListView lvNeedinfo;
	private InfoNeedAdapter iAdapter;
	/**
	 * One list instance shared by the adapter, refreshData, getCount and the handler; refreshData
	 * changes it in place, and init clears it rather than replacing it.
	 */
	private ArrayList<NeedInfo> list = new ArrayList<NeedInfo>();
	/**
	 * Used both as the handler's message code and as the full-reload type passed to refreshData;
	 * getCount treats it as the count-from-the-front case.
	 */
	private static final int RESET_DATA = 1;

	/**
	 * Both start as "0" in init; only the refresh branch moves the max, while both refresh and
	 * load-more move the min to the last list item.
	 */
	private String i_release_max, i_release_min;// 第一条和最后一条数据的时间

	/**
	 * Built once in initIntent and reused on every item click, so each click overwrites the mm_id
	 * and title extras on the same Intent.
	 */
	private Intent intent11, intent12, intent13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);

		// Order matters: initExtra sets title before initTopView displays it, and initWidget
		// creates iAdapter before init calls setList on it.
		initExtra();
		initWidget();
		initIntent();
		init();
	}

	private void initExtra() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			this.title = b.getString("title");
		} else {
			this.finish();
		}
	}

	private void init() {
		// Clearing both cursors and the list makes the top-right reload start from the same state
		// as the first launch.
		i_release_max = "0";
		i_release_min = "0";
		list.clear();
		iAdapter.setList(list);

		refreshData(RESET_DATA);
	}

	private void initIntent() {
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

	/*
	 * 初始化标题布局
	 */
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

	/*
	 * 初始化内容布局
	 */
	private void initMidView() {
		midView = inflater.inflate(R.layout.search_result, null);
		midView.findViewById(R.id.tv_save).setVisibility(View.GONE);
		plvNeedInfo = (PullToRefreshListView) midView
				.findViewById(R.id.plv_needinfo);
		lvNeedinfo = plvNeedInfo.getRefreshableView();
		iAdapter = new InfoNeedAdapter(this);
		iAdapter.setList(list);
		lvNeedinfo.setAdapter(iAdapter);
		lvNeedinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NeedInfo bean = (NeedInfo) parent.getItemAtPosition(position);
				// This placeholder is always replaced by the switch, because the range check lets
				// only 11, 12 or 13 through.
				Intent i = new Intent();
				int in_type;

				// Entries whose in_type is not a number, or lies outside 11 to 13, are logged and
				// ignored; for example "12" opens InfoDetail12Activity, while "14" or "abc" opens
				// nothing.
				try {
					in_type = Integer.parseInt(bean.getInType());
					ILog.e("in_type=", in_type);
					if (in_type < 11 || in_type > 13) {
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
					i = intent11;
					break;
				case 12:
					i = intent12;
					break;
				case 13:
					i = intent13;
					break;
				default:
					break;
				}
				// mm_id is the bean's MMid, which refreshData fills from the JSON field i_id.
				i.putExtra("mm_id", bean.getMMid());
				i.putExtra("title", bean.getTitle());
				startActivity(i);
			}
		});
		plvNeedInfo.setOnRefreshListener(this);
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			this.finish();
			break;
		case R.id.top_right_text:
			// The right header text reloads the whole list from scratch through init.
			init();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh(final int mode) {
		// mode 1 maps to a full reload and mode 2 to load-more; any other mode sends no request
		// but still ends the refresh indicator in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (mode == 1) {
						refreshData(RESET_DATA);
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
				// Runs after doInBackground returns, even when refreshData threw, because that
				// exception is caught there.
				plvNeedInfo.onRefreshComplete();
			}
		}.execute();
	}

	/*
	 * 调用接口获取数据
	 */
	private void refreshData(final int type) {
		showProgressBar(PRO_TEXT.SHOW);
		String i_release;
		// Global.TYPE_REFRESH anchors the request at the newest known release time; every other
		// type anchors it at the oldest.
		if (type == Global.TYPE_REFRESH) {
			i_release = i_release_max;
		} else {
			i_release = i_release_min;
		}
		// The count from getCount is sent with the cursor; for an empty list it is 0.
		CybevioWS.get_icall_list(type, getCount(type), i_release,
				new CybevioWS.WebServiceListener() {
					@Override
					public void loadFinished(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							String result = jo.getString("result");
							if (result.equals("success")) {
								try {
									JSONArray array = new JSONArray(jo
											.getString("data"));
									int len = array.length();
									// An empty data array leaves the list and both cursors
									// untouched.
									if (len == 0) {
										toastShow("没有更多去电客户");
										hideProgressBar();
									} else {
										if (type == Global.TYPE_REFRESH) {
											// A refresh batch of fewer than 10 is put ahead of the
											// existing entries in server order: inserting at index
											// i places item 0 first and item 1 second. A batch of
											// 10 or more replaces the whole list.
											if (len < 10) {
												for (int i = 0; i < len; i++) {
													JSONObject obj = (JSONObject) array
															.opt(i);
													NeedInfo bean = new NeedInfo();
													bean.setMMid(obj
															.getString("i_id"));
													bean.setTitle(obj
															.getString("title"));
													bean.setInupdatetime(obj
															.getString("i_release"));
													bean.setUsage(obj
															.getInt("purpose"));
													bean.setVip(obj
															.getInt("isvip"));
													bean.setAuth(obj
															.getInt("auth_12"));
													bean.setProspectus(obj
															.getInt("report"));
													bean.setGuaranty(obj
															.getInt("guaranty"));
													bean.setInType(obj
															.getString("in_type"));
													bean.setViewCount(obj
															.getInt("i_view_cnt"));
													bean.setFav(obj
															.getInt("i_is_fav"));
													bean.setIRank(obj
															.getInt("i_rank"));
													bean.setServerTime(obj
															.getString("server_now"));
													list.add(i, bean);
												}
											} else {
												list.clear();
												for (int i = 0; i < len; i++) {
													JSONObject obj = (JSONObject) array
															.opt(i);
													NeedInfo bean = new NeedInfo();
													bean.setMMid(obj
															.getString("i_id"));
													bean.setTitle(obj
															.getString("title"));
													bean.setInupdatetime(obj
															.getString("i_release"));
													bean.setUsage(obj
															.getInt("purpose"));
													bean.setVip(obj
															.getInt("isvip"));
													bean.setAuth(obj
															.getInt("auth_12"));
													bean.setProspectus(obj
															.getInt("report"));
													bean.setGuaranty(obj
															.getInt("guaranty"));
													bean.setInType(obj
															.getString("in_type"));
													bean.setViewCount(obj
															.getInt("i_view_cnt"));
													bean.setFav(obj
															.getInt("i_is_fav"));
													bean.setIRank(obj
															.getInt("i_rank"));
													bean.setServerTime(obj
															.getString("server_now"));
													list.add(bean);
												}
											}

											// From here len is the list size, not the batch size;
											// the first item's time becomes the max cursor and the
											// last item's time becomes the min cursor.
											len = list.size();
											i_release_min = list.get(len - 1)
													.getInupdatetime();
											i_release_max = list.get(0)
													.getInupdatetime();
										} else if (type == Global.TYPE_LOADMORE) {
											// Load-more appends after the existing entries and
											// moves only the min cursor, to the new last item.
											for (int i = 0; i < len; i++) {
												JSONObject obj = (JSONObject) array
														.opt(i);
												NeedInfo bean = new NeedInfo();
												bean.setMMid(obj
														.getString("i_id"));
												bean.setTitle(obj
														.getString("title"));
												bean.setInupdatetime(obj
														.getString("i_release"));
												bean.setUsage(obj
														.getInt("purpose"));
												bean.setVip(obj.getInt("isvip"));
												bean.setAuth(obj
														.getInt("auth_12"));
												bean.setProspectus(obj
														.getInt("report"));
												bean.setGuaranty(obj
														.getInt("guaranty"));
												bean.setInType(obj
														.getString("in_type"));
												bean.setViewCount(obj
														.getInt("i_view_cnt"));
												bean.setFav(obj
														.getInt("i_is_fav"));
												bean.setIRank(obj
														.getInt("i_rank"));
												bean.setServerTime(obj
														.getString("server_now"));
												list.add(bean);
											}

											len = list.size();
											i_release_min = list.get(len - 1)
													.getInupdatetime();
										}
										hideProgressBar();
										// The adapter gets the list through handler, so setList
										// runs on the thread that created handler.
										sendMsg(RESET_DATA, list);

									}
								} catch (JSONException e) {
									hideProgressBar();
									e.printStackTrace();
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

					@Override
					public void loadFailed() {
						hideProgressBar();
					}
				});
	}

	/*
	 * 获取需要显示个数
	 */
	private int getCount(int type) {
		// Returns 0 for an empty list; otherwise counts the run of items that share the edge
		// timestamp. With times [t5, t5, t4, t3, t3, t3], RESET_DATA counts from the front and
		// gives 2, TYPE_LOADMORE counts from the back and gives 3, and any other type gives 1.
		int i = 0;
		int count = 1;
		int len = list.size();
		if (len >= 1) {
			switch (type) {
			case Global.TYPE_LOADMORE:
				String temp2 = list.get(len - 1).getInupdatetime();
				for (int j = len - 2; j >= 0
						&& temp2.equals(list.get(j).getInupdatetime()); j--) {
					count++;
				}
				break;
			case RESET_DATA:
				String temp = list.get(0).getInupdatetime();
				for (int j = 1; j < len
						&& temp.equals(list.get(j).getInupdatetime()); j++) {
					count++;
				}
				break;
			default:
				break;
			}
			i = count;
		}
		return i;
	}

	/**
	 * Created as a field while the activity is constructed, so it runs on that thread's looper;
	 * only RESET_DATA messages, which carry the list to show, are acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RESET_DATA:
				ArrayList<NeedInfo> temp = (ArrayList<NeedInfo>) msg.obj;
				iAdapter.setList(temp);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void sendMsg(int flag, Object obj) {
		// Wraps the code and payload in a new Message and queues it on handler.
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

}
