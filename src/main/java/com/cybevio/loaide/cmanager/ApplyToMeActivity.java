/*
 * Shows the customers who applied to the current user and pages through them with pull-to-refresh.
 * onCreate reads the title extra, builds the top bar and list, and prepares one detail Intent per
 * info type; init then clears the list, sets both release-time cursors to "0" and loads the first
 * page. refreshData sends the cursor for the requested direction, with getCount's boundary count,
 * to CybevioWS. Its listener turns JSON rows into NeedInfo beans, merges them into list, moves the
 * cursors and posts RESET_DATA so the handler hands list to the adapter. Tapping a row opens the
 * detail screen matching its in_type.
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
public class ApplyToMeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    private String title;
    /**
     * Release time of the first entry in list, sent as the cursor for a refresh; it is "0" before
     * anything is loaded.
     */
    private String i_release_max;
    /**
     * Release time of the last entry in list, sent as the cursor when loading older entries.
     */
    private String i_release_min;
    /**
     * Shared with the adapter: initMidView, init and RESET_DATA all pass this same object, and the
     * web listener edits it in place.
     */
    private ArrayList<NeedInfo> list = new ArrayList<NeedInfo>();
    /**
     * Built once and reused for every tap; putExtra overwrites the same two keys each time, so old
     * values do not carry over between taps.
     */
    private Intent intent11;
    private Intent intent12;
    private Intent intent13;
    private LinearLayout topLayout;
    private View topView;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private LinearLayout midLayout;
    private View midView;
    private PullToRefreshListView plvNeedInfo;
    private ListView lvNeedinfo;
    private InfoNeedAdapter iAdapter;
    private static final int RESET_DATA = 1;
    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper.
     * RESET_DATA swaps the adapter's list there; other codes only reach the base implementation.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RESET_DATA:
                    ArrayList<NeedInfo> temp = (ArrayList<NeedInfo>) msg.obj;
                    iAdapter.setList(temp);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base);
        // Order matters: initExtra must set title before initTopView shows it, and initWidget must
        // create iAdapter before init uses it.
        initExtra();
        initWidget();
        initIntent();
        init();
    }

    private void initExtra() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
        } else {
            // finish() does not end onCreate, so the remaining setup still runs with title left
            // null.
            finish();
        }
    }

    /**
     * Resets to an empty list with both cursors at "0", then asks for the newest entries. The
     * top-right text calls this too, to reload from scratch.
     */
    private void init() {
        i_release_max = "0";
        i_release_min = "0";
        list.clear();
        iAdapter.setList(list);
        refreshData(Global.TYPE_REFRESH);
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
        plvNeedInfo = (PullToRefreshListView) midView.findViewById(R.id.plv_needinfo);
        lvNeedinfo = plvNeedInfo.getRefreshableView();
        iAdapter = new InfoNeedAdapter(this);
        iAdapter.setList(list);
        lvNeedinfo.setAdapter(iAdapter);
        // Row clicks are handled by this listener rather than the activity's own onItemClick. An
        // in_type that is not a number, or lies outside 11 to 13, is logged and ignored; "12"
        // opens InfoDetail12Activity with the row's mm_id and title.
        lvNeedinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                // The range check above guarantees that one of the three cases matches, so the
                // placeholder Intent is always replaced.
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
        // The left text closes the screen; the right text reloads everything through init.
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.top_right_text:
                init();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(final int mode) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (mode == 1) {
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

                // Runs on the main thread once refreshData has returned in the background.
                plvNeedInfo.onRefreshComplete();

            }
        }.execute();
    }

    /**
     * Picks the cursor for the direction: the newest time for a refresh, the oldest for loading
     * more. It sends that cursor with the count of entries already held at that exact time. Each
     * path through the listener hides the progress bar shown here.
     */
    private void refreshData(int type) {
        showProgressBar(PRO_TEXT.SHOW);
        String i_release;
        if (type == Global.TYPE_REFRESH) {
            i_release = i_release_max;
        } else {
            i_release = i_release_min;
        }
        CybevioWS.get_applytome_list(type, getCount(type), i_release, new CybevioWS.WebServiceListener() {
            @Override
            public void loadFinished(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String result = jo.getString("result");
                    String err_tips;
                    if (result.equals("success")) {
                        try {
                            JSONArray array = new JSONArray(jo.getString("data"));
                            int len = array.length();
                            // An empty page changes nothing: list, cursors and adapter stay as
                            // they were.
                            if (len == 0) {
                                toastShow("没有更多向我申请的客户");
                                hideProgressBar();
                                return;
                            }
                            if (type == Global.TYPE_REFRESH) {
                                // Fewer than ten new rows are inserted at positions 0 upward,
                                // ahead of the held entries, so list [a, b] and rows [x, y] give
                                // [x, y, a, b]. Ten or more rows replace the list entirely.
                                if (len < 10) {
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
                                        list.add(i, bean);
                                    }
                                } else {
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
                                // list is non-empty here because len was above 0, so both ends
                                // exist. The cursors take the release times of the new first and
                                // last entries.
                                len = list.size();
                                i_release_min = list.get(len - 1).getInupdatetime();
                                i_release_max = list.get(0).getInupdatetime();
                            } else if (type == Global.TYPE_LOADMORE) {
                                // Older rows are appended at the end, so only the oldest-time
                                // cursor moves.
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
                                i_release_min = list.get(len - 1).getInupdatetime();
                            }
                            hideProgressBar();
                            // The adapter update goes through the handler and carries the same
                            // list object, not a copy.
                            sendMsg(RESET_DATA, list);
                        } catch (JSONException e) {
                            hideProgressBar();
                            e.printStackTrace();
                            return;
                        }
                    } else if (result.equals("failed")) {
                        err_tips = jo.getString("tips");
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

    /**
     * Count of items sharing the boundary release time; it is 0 for an empty list. Type 0 gives
     * the length of the run at the tail and type 1 that of the run at the head. Example: times
     * [t5, t5, t4] give 2 for type 1 and 1 for type 0.
     */
    private int getCount(int type) {
        int count = 0;
        int len = list.size();
        if (len >= 1) {
            String temp;
            // The boundary entry counts itself, so a single entry at that time gives 1.
            count += 1;
            switch (type) {
                case Global.TYPE_LOADMORE:// older entries: count items sharing the last release time
                    temp = list.get(len - 1).getInupdatetime();
                    for (int i = len - 2; i >= 0; i--) {
                        if (temp.equals(list.get(i).getInupdatetime())) {
                            count += 1;
                        } else {
                            break;
                        }
                    }
                    break;
                case Global.TYPE_REFRESH:// newer entries: count items sharing the first release time
                    temp = list.get(0).getInupdatetime();
                    for (int i = 1; i < len; i++) {
                        if (temp.equals(list.get(i).getInupdatetime())) {
                            count += 1;
                        } else {
                            break;
                        }
                    }
                    break;
            }
        }
        return count;
    }

    /**
     * Wraps flag and payload in a Message and posts it, so the adapter change happens in
     * handleMessage on the handler's thread.
     */
    private void sendMsg(int flag, Object obj) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
