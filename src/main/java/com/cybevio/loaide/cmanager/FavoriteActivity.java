/*
 * Shows the user's favorited needs in a pull-to-refresh list loaded from a web service, and opens
 * one of three detail screens for a tapped item. onCreate reads the title extra, builds the top
 * bar and list, and then init clears the list and makes the first request. A pull down reloads the
 * newest entries and a pull up loads older ones. The two release-time cursors and getCount tell
 * the server where the current list begins and ends. Parsed rows are added to the shared list,
 * which is then posted through the handler to the adapter.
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
public class FavoriteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener {

	/**
	 * Used both as the request type for the newest-first reload and as the message code that
	 * handleMessage reacts to.
	 */
	private final static int RESET_DATA = 1;
	
	private LinearLayout topLayout, midLayout;			//顶部父布局和中部父布局

	private View topView, midView;						//顶部子布局和中部子布局

	private TextView tvLeft, tvRight;					//top中两个控件

	private PullToRefreshListView plvNeedInfo;

	private ListView lvNeedinfo;

	private ArrayList<NeedInfo> list = new ArrayList<NeedInfo>();

	private InfoNeedAdapter iAdapter;

	/**
	 * Release times of the last and first list entries, sent as the paging cursor; init resets
	 * both to "0".
	 */
	private String i_release_min, i_release_max;

	/**
	 * Built once and reused for every tap, so each launch overwrites the extras left by the
	 * previous one.
	 */
	private Intent intent11, intent12, intent13;


	private String title;

	private TextView tvTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initExtra();
		initWidget();
		initIntent();
		init();
	}
	
	/**
	 * 获取其他页面获取需要传入的值，并初始化
	 */
	private void initExtra(){
		// Without extras finish() is called, but onCreate still runs the remaining setup with
		// title left null.
		Bundle b = getIntent().getExtras();
		if(b != null){
			title = b.getString("title");
		}else{
			finish();
		}
		
	}
	
	private void initIntent(){
		intent11 = new Intent(this,InfoDetail11Activity.class);
		intent12 = new Intent(this, InfoDetail12Activity.class);
		intent13 = new Intent(this, InfoDetail13Activity.class);
	}
	
	private void initWidget(){
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}
	
	private void initTopView(){
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(title);
		tvLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvLeft.setVisibility(View.VISIBLE);
		tvRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvRight.setVisibility(View.VISIBLE);
		
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView(){
		midView = inflater.inflate(R.layout.search_result, null);
		// The shared search_result layout has a save control that this screen hides.
		midView.findViewById(R.id.tv_save).setVisibility(View.GONE);
		
		plvNeedInfo = (PullToRefreshListView) midView.findViewById(R.id.plv_needinfo);
		lvNeedinfo = plvNeedInfo.getRefreshableView();
		iAdapter = new InfoNeedAdapter(this);
		// The adapter is given the same list instance that refreshData later fills.
		iAdapter.setList(list);
		lvNeedinfo.setAdapter(iAdapter);
		lvNeedinfo.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NeedInfo bean = (NeedInfo) parent.getItemAtPosition(position);
				Intent i = new Intent();
				int in_type;
				try{
					// A non-numeric in_type, or one outside 11..13, is logged and ignored; for
					// example "12" selects intent12.
					in_type = Integer.parseInt(bean.getInType());
					ILog.e("in_type=", in_type);
					if(!(in_type >= 11 && in_type <= 13)){
						ILog.e("in_type=", bean.getInType());
						return;
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
					ILog.e("in_type=", bean.getInType());
					return;
				}
				switch(in_type){
				case 11:
					i = intent11;
					break;
				case 12:
					i = intent12;
					break;
				case 13:
					i = intent13;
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

	/**
	 * The left top text closes the screen and the right one reloads the list from scratch.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:
			init();
			break;
		}
	}
	
	/**
	 * Clearing the list before refreshData makes getCount return 0 and sends the "0" cursors for
	 * the first request.
	 */
	private void init(){
		i_release_max = "0";
		i_release_min = "0";
		list.clear();
		iAdapter.setList(list);
		refreshData(Global.TYPE_REFRESH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	
	
	@Override
	public void onRefresh(final int mode) {
		// Mode 1 (pull down) maps to RESET_DATA and mode 2 (pull up) to TYPE_LOADMORE; any other
		// mode sends nothing. Exceptions are swallowed so that onPostExecute still ends the
		// refresh animation.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// mode 1: pull down, mode 2: pull up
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
				plvNeedInfo.onRefreshComplete();
			}
		}.execute();
	}
	
	/**
	 * 
	 * @param type = 1--初始进入刷新数据		type = 0--滚动到指定位置刷新数据
	 */
	@SuppressWarnings("deprecation")
	private void refreshData(final int type){
		showProgressBar(PRO_TEXT.SHOW);
		String i_release;
		/** 初始化进入为最大时间值，滚动到指定位置为最小时间值 */
		if(type == RESET_DATA){
			i_release = i_release_max;
		}else{
			i_release = i_release_min;
		}
		// getCount measures the current list before the response changes it, so the server gets
		// the size of the edge group that shares one timestamp.
		CybevioWS.get_favorite_list(type, getCount(type), i_release, new CybevioWS.WebServiceListener() {

			@Override
			public void loadFinished(String str) {
				try {
					String err_tips;
					JSONObject jo = new JSONObject(str);
					String result = jo.getString("result");
					
					if(result.equals("success")){
						try {
							JSONArray array = new JSONArray(jo.getString("data"));
							int len = array.length();
							
							// An empty page leaves the list and cursors untouched and shows a "no
							// more favorites" toast.
							if(len == 0){
								toastShow("没有更多收藏客户");
								hideProgressBar();
							}else{
								if(type == RESET_DATA){
									// A reload of fewer than 10 rows inserts them at positions
									// 0..len-1, ahead of the existing rows. For example, 3 rows
									// land at 0, 1 and 2. At 10 or more rows the list is cleared
									// and replaced.
									if(len < 10){
										for (int i = 0; i < len; i++) {
											JSONObject obj = (JSONObject) array.opt(i);
											NeedInfo bean = new NeedInfo();
											bean.setMMid(obj.getString("i_id"));
											bean.setTitle(obj.getString("title"));
											bean.setInupdatetime(obj.getString("i_release"));
											bean.setUsage(obj.getInt("purpose"));
											bean.setVip(obj.getInt("isvip"));
											bean.setAuth(obj.getInt("auth_12"));
											bean.setProspectus(obj.getInt("report"));
											bean.setGuaranty(obj.getInt("guaranty"));
											bean.setInType(obj.getString("in_type"));
											
											bean.setViewCount(obj.getInt("i_view_cnt"));
											bean.setFav(obj.getInt("i_is_fav"));
											bean.setIRank(obj.getInt("i_rank"));
											bean.setServerTime(obj.getString("server_now"));
											list.add(i,bean);
										}
									}else{
										list.clear();
										for (int i = 0; i < len; i++) {
											JSONObject obj = (JSONObject) array.opt(i);
											NeedInfo bean = new NeedInfo();
											bean.setMMid(obj.getString("i_id"));
											bean.setTitle(obj.getString("title"));
											bean.setInupdatetime(obj.getString("i_release"));
											bean.setUsage(obj.getInt("purpose"));
											bean.setVip(obj.getInt("isvip"));
											bean.setAuth(obj.getInt("auth_12"));
											bean.setProspectus(obj.getInt("report"));
											bean.setGuaranty(obj.getInt("guaranty"));
											bean.setInType(obj.getString("in_type"));
											
											bean.setViewCount(obj.getInt("i_view_cnt"));
											bean.setFav(obj.getInt("i_is_fav"));
											bean.setIRank(obj.getInt("i_rank"));
											bean.setServerTime(obj.getString("server_now"));
											list.add(bean);
										}
									}
									// The cursors are taken from the ends of the list, so the list
									// is assumed to run from newest at index 0 to oldest at the
									// end.
									len = list.size();
									i_release_min = list.get(len-1).getInupdatetime();
									i_release_max = list.get(0).getInupdatetime();
								}else if(type == Global.TYPE_LOADMORE){
									// Load-more rows are appended and only the oldest cursor
									// moves.
									for (int i = 0; i < len; i++) {
										JSONObject obj = (JSONObject) array.opt(i);
										NeedInfo bean = new NeedInfo();
										bean.setMMid(obj.getString("i_id"));
										bean.setTitle(obj.getString("title"));
										bean.setInupdatetime(obj.getString("i_release"));
										bean.setUsage(obj.getInt("purpose"));
										bean.setVip(obj.getInt("isvip"));
										bean.setAuth(obj.getInt("auth_12"));
										bean.setProspectus(obj.getInt("report"));
										bean.setGuaranty(obj.getInt("guaranty"));
										bean.setInType(obj.getString("in_type"));
										
										bean.setViewCount(obj.getInt("i_view_cnt"));
										bean.setFav(obj.getInt("i_is_fav"));
										bean.setIRank(obj.getInt("i_rank"));
										bean.setServerTime(obj.getString("server_now"));
										list.add(bean);
									}
									len = list.size();
									i_release_min = list.get(len-1).getInupdatetime();
								}
								hideProgressBar();
								// The same list object is posted, so the adapter receives the list
								// that was mutated above.
								sendMsg(RESET_DATA, list);
							}
						} catch (JSONException e) {
							hideProgressBar();
							e.printStackTrace();
						}
					}else if(result.equals("failed")){
						err_tips = jo.getString("tips");
						toastShow(err_tips);
						hideProgressBar();
					}else{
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

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity. It
	 * only acts on RESET_DATA messages, which replace the adapter's list.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case RESET_DATA:
				@SuppressWarnings("unchecked")
				ArrayList<NeedInfo> temp = (ArrayList<NeedInfo>) msg.obj;
				iAdapter.setList(temp);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 指定TYPE的重复数据个数		duplicate data number
	 * @param type = 0--后面数据重复个数		type = 1--前面数据重复个数
	 * @return 重复数据个数，列表为空时为0
	 */
	private int getCount(int type){
		// Counts the entries at one end of the list that share that end's release time, plus the
		// end entry itself. For TYPE_LOADMORE with times [5,4,3,3,3], the last is 3, indexes 3 and
		// 2 match and index 1 stops the loop, so the result is 2+1=3. For TYPE_REFRESH with
		// [7,7,6] the result is 2. An empty list gives 0, and a non-empty list with any other type
		// gives 1.
		int count = 0;
		int len = list.size();
		if(len >= 1){
			switch(type){
			case Global.TYPE_LOADMORE:
				String temp2 = list.get(len-1).getInupdatetime();
				for(int i=len-2;i>=0;i--){
					if(temp2.equals(list.get(i).getInupdatetime())){
						count++;
					}else{
						break;
					}
				}
				break;
			case Global.TYPE_REFRESH:
				String temp = list.get(0).getInupdatetime();
				for(int i=1;i<len;i++){
					if(temp.equals(list.get(i).getInupdatetime())){
						count++;
					}else{
						break;
					}
				}
				break;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Wraps the flag and payload in a Message so the adapter update runs on the handler's thread.
	 */
	private void sendMsg(int flag,Object obj){
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

}
