/*
 * Shows the results of one search as a list of NeedInfo items fetched from the web service, and
 * lets the user save that search as a named selector. Refreshing and loading more both go through
 * refreshData, which sends the SearchParam along with a release-time cursor and the count of
 * loaded items that share that cursor's time. handleRefreshData parses the reply into the shared
 * list, moves the cursors, and posts the list through the handler so the adapter is updated on the
 * thread that created the activity. Tapping a row opens one of three detail screens, chosen by the
 * item's in_type.
 */
package com.cybevio.loaide.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.NeedInfo;
import com.cybevio.loaide.bean.SearchParam;
import com.cybevio.loaide.home.adapter.InfoNeedAdapter;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.view.PullToRefreshBase;
import com.cybevio.loaide.view.PullToRefreshListView;
import com.cybevio.loaide.ws.CybevioWS;
import com.cybevio.loaide.ws.SelectorConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Request type for a fresh load. It is also reused as the handler's message code for handing
	 * the list to the adapter.
	 */
	private static final int RESET_DATA = 1;
	private LinearLayout topLayout;
	private LinearLayout midLayout;
	private TextView tvTitle;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvSave;
	private View topView;
	private View midView;
	private PullToRefreshListView plvNeedInfo;
	private ListView lvNeedinfo;
	private InfoNeedAdapter iAdapter;
	/**
	 * The one list that backs the adapter; every load adds to it or replaces its contents.
	 */
	private ArrayList<NeedInfo> list = new ArrayList<NeedInfo>();

	/**
	 * Release-time cursors: max is the first item's time, min is the last item's time. Both are
	 * reset to "0" in init.
	 */
	private String i_release_max;
	private String i_release_min;

	private SearchParam param;
	private int s_id = 0; // 筛选器id编号
	private String s_name;

	/**
	 * Built once in initData and reused for every tap, so each tap overwrites the mm_id and title
	 * extras set by the previous one.
	 */
	private Intent intent11;
	private Intent intent12;
	private Intent intent13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData runs before the layout is set, and initWidget must run before init, because
		// init calls iAdapter, which initMidView creates.
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.base);
		initWidget();
		init();
	}

	private void initData() {
		// The screen ends itself when there are no extras or no search_param; s_id then stays 0.
		Bundle b = getIntent().getExtras();
		if (b == null)
			finish();
		else {
			param = b.getParcelable("search_param");
			if (param == null)
				finish(); // 参数为空则直接退出界面
			else {
				s_id = b.getInt("s_id");
				s_name = b.getString("s_name");
				intent11 = new Intent(this, InfoDetail11Activity.class);
				intent12 = new Intent(this, InfoDetail12Activity.class);
				intent13 = new Intent(this, InfoDetail13Activity.class);
			}
		}
	}

	/**
	 * Starts a search from scratch. Both cursors go back to "0", and the list is emptied before a
	 * RESET_DATA request, so getCount returns 0 for it.
	 */
	private void init() {
		i_release_max = "0";
		i_release_min = "0";
		list.clear();
		iAdapter.setList(list);
		refreshData(RESET_DATA);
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
		tvTitle.setText(R.string.search_result);
		tvLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvLeft.setVisibility(View.VISIBLE);
		tvRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvRight.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		midView = inflater.inflate(R.layout.search_result, null);
		tvSave = (TextView) midView.findViewById(R.id.tv_save);
		plvNeedInfo = (PullToRefreshListView) midView.findViewById(R.id.plv_needinfo);
		lvNeedinfo = plvNeedInfo.getRefreshableView();
		iAdapter = new InfoNeedAdapter(this);
		iAdapter.setList(list);
		lvNeedinfo.setAdapter(iAdapter);
		lvNeedinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only in_type values 11, 12 and 13 open a screen. Any other number, or text that
				// does not parse as a number, is logged and ignored, so the switch default is
				// never reached.
				NeedInfo bean = (NeedInfo) parent.getItemAtPosition(position);
				Intent i = new Intent();
				int in_type;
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
		// Dispatch for the top bar and the save text: left closes the screen, right reruns the
		// search from the start, and save opens the selector dialog.
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:
			init();
			break;
		case R.id.tv_save:
			saveSelector();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh(final int mode) {
		// mode 1 is a pull-down refresh and mode 2 is pull-up load more. Any other mode makes no
		// request but still completes the refresh. refreshData is called off the UI thread, and
		// onRefreshComplete runs in onPostExecute after it returns.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// 1: 下拉刷新，2: 上拉加载更多
					if (mode == 1)
						refreshData(RESET_DATA);
					else if (mode == 2)
						refreshData(LOAD_MORE_DATA);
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
	 * Request type for loading older items after the current last one.
	 */
	private static final int LOAD_MORE_DATA = 0;

	private void refreshData(final int type) {
		showProgressBar(PRO_TEXT.SHOW);
		// A reset asks relative to the newest loaded time, and load more asks relative to the
		// oldest. getCount reports how many loaded items sit at that same time.
		String i_release = type == RESET_DATA ? i_release_max : i_release_min;
		CybevioWS.get_needinfolist(param, type, getCount(type), i_release, new CybevioWS.WebServiceListener() {
			@Override
			public void loadFinished(String response) {
				handleRefreshData(type, response);
			}

			@Override
			public void loadFailed() {
				hideProgressBar();
			}
		});
	}

	private void handleRefreshData(final int type, String response) {
		try {
			JSONObject jo = new JSONObject(response);
			String result = jo.getString("result");
			if (result.equals("success")) {
				try {
					JSONArray array = new JSONArray(jo.getString("data"));
					int len = array.length();
					// An empty data array leaves the list and both cursors untouched.
					if (len == 0) {
						toastShow(R.string.no_latest_needinfo);
						hideProgressBar();
						return;
					}
					if (type == RESET_DATA) {
						// Fewer than 10 new rows are inserted at indexes 0..len-1, so they keep
						// the server's order ahead of the existing items. For example, 3 rows on
						// top of 5 give 8 items with the new ones first. Ten or more rows replace
						// the whole list instead.
						if (len < 10) {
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
								list.add(i, ni);
							}
						} else {
							list.clear();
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
								list.add(ni);
							}
						}
						// After a reset, both cursors are recomputed from the list's ends. A load
						// more only moves the min cursor, because rows are only appended.
						len = list.size();
						i_release_min = list.get(len - 1).getInupdatetime();
						i_release_max = list.get(0).getInupdatetime();
					} else if (type == LOAD_MORE_DATA) {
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
							list.add(ni);
						}
						len = list.size();
						i_release_min = list.get(len - 1).getInupdatetime();
					}
					hideProgressBar();
					// The list is handed to the adapter through the handler rather than set here.
					// The same list object is passed every time.
					sendMsg(RESET_DATA, list);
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

	// 取得与首条或末条发布时间相同的数量
	private int getCount(int type) {
		// Returns 0 for an empty list, otherwise at least 1. For release times
		// [t5,t5,t4,t3,t3,t3], RESET_DATA counts the leading run and returns 2, and LOAD_MORE_DATA
		// counts the trailing run and returns 3. Counting stops at the first different time, so
		// equal times further in are not counted.
		int count = 0;
		int len = list.size();
		String temp;
		if (len >= 1) {
			count++;
			switch (type) {
			case RESET_DATA:
				temp = list.get(0).getInupdatetime();
				for (int i = 1; i < len; i++) {
					if (temp.equals(list.get(i).getInupdatetime()))
						count++;
					else
						break;
				}
				break;
			case LOAD_MORE_DATA:
				temp = list.get(len - 1).getInupdatetime();
				for (int i = len - 2; i >= 0; i--) {
					if (temp.equals(list.get(i).getInupdatetime()))
						count++;
					else
						break;
				}
				break;
			default:
				break;
			}
		}
		return count;
	}

	// 输入信息流筛选器名字
	private void saveSelector() {
		View v = inflater.inflate(R.layout.selector_save, null);
		final EditText et = (EditText) v.findViewById(R.id.selector_name);
		if (s_name != null && s_name.length() > 0) {
			// Pre-fills the selector's current name and places the cursor at its end. If placing
			// the cursor throws, the text is set again without a selection.
			et.setText(s_name.subSequence(0, s_name.length()));
			Editable ea = et.getText();
			try {
				Selection.setSelection(ea, ea.length());
			} catch (Exception e) {
				e.printStackTrace();
				et.setText(s_name.subSequence(0, s_name.length()));
			}
		}
		final ToggleButton tb = (ToggleButton) v.findViewById(R.id.switch_describe);
		final BaseDialog d = new BaseDialog(this, false);
		d.setTitleById(R.string.save_selector);
		d.setView(v, 30);
		d.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String name = et.getText().toString().trim();
				boolean checked = tb.isChecked();
				if (name.length() == 0)
					toastShow("请输入筛选器名称");
				else {
					// A progress bar that is already showing blocks a second save while one is in
					// flight. The toggle maps to checkValid 2 when on and 1 when off.
					if (!isProgressBarShown()) {
						showProgressBar(PRO_TEXT.HIDE);
						final int checkValid = checked ? 2 : 1;
						CybevioWS.subscriber_edit(s_id, name, param, checkValid, new CybevioWS.WebServiceListener() {
							@Override
							public void loadFinished(String response) {
								try {
									JSONObject obj = new JSONObject(response);
									if ("success".equals(obj.getString("result"))) {
										// With the toggle on, a "subscribe" value of "failed"
										// closes the input dialog and shows a red message dialog
										// instead of the success toast.
										if (checkValid == 2) {
											if ("failed".equals(obj.getString("subscribe"))) {
												hideProgressBar();
												d.dismiss();
												BaseDialog msgDialog = new BaseDialog(SearchResultActivity.this, false);
												msgDialog.setTitleById(R.string.save_selector);
												msgDialog.setMessage(R.string.gcmfailed2, R.color.red);
												msgDialog.setPositiveButton(R.string.sure, null);
												msgDialog.setCanceledOnTouchOutside(true);
												msgDialog.show();
											} else {
												toastShow("成功保存筛选器：" + name);
											}
										} else {
											toastShow("成功保存筛选器：" + name);
										}
									} else {
										toastShow(R.string.net_err);
									}
									hideProgressBar();
								} catch (JSONException e) {
									hideProgressBar();
									e.printStackTrace();
									toastShow(R.string.server_err);
								}
								// Runs after every reply that reaches loadFinished, including a
								// failure result or a JSON error. It reloads the selector
								// configuration, then closes the dialog and hides the save text.
								SelectorConfig.initConfig(new SelectorConfig.SelectorLoadListener() {
									@Override
									public void loadFinished() {
										d.dismiss();
										tvSave.setVisibility(View.GONE);
									}
								});
							}

							@Override
							public void loadFailed() {
								// On a network failure only the progress bar is hidden. The dialog
								// stays open, so the user can retry.
								hideProgressBar();
							}
						});
					}
				}
			}
		});
		d.setNegativeButton(R.string.cancel, null);
		d.setCanceledOnTouchOutside(false);
		d.show();
	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper. Only
	 * RESET_DATA messages are acted on, and they replace the adapter's list with the one carried
	 * in the message.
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
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
