/*
 * Shows the customer management menu. init pairs each title from the customer_manager_item string
 * array with the icon at the same position, and initWidget puts those items in a list. Tapping an
 * item starts the matching screen and passes the item's title as the "title" extra, which
 * ApplyToMeActivity reads for its heading.
 */
package com.cybevio.loaide.cmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.bean.SimpleItem;
import com.cybevio.loaide.cmanager.adapter.SimpleAdapter1;
import com.cybevio.loaide.util.Global;

public class CustomerManagementActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private SimpleItem[] mItems;
    private LinearLayout topLayout;
    private View topView;
    private TextView tvTitle;
    private LinearLayout midLayout;
    private View midView;
    private ListView mListView;
    private SimpleAdapter1 mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base);
        // init must run before initWidget, because initMidView hands mItems to the adapter.
        init();
        initWidget();
    }

    private void init() {
        // The item slots and icons are both fixed at four, so the string array may hold at most
        // four titles. A fifth title would overrun both arrays, and fewer than four would leave
        // null slots.
        mItems = new SimpleItem[4];
        String[] items = res.getStringArray(R.array.customer_manager_item);
        int[] item_icons = new int[] { R.drawable.icon_called, R.drawable.icon_favorite, R.drawable.icon_apply, R.drawable.icon_leave_msg };
        for (int i = 0; i < items.length; i++) {
            SimpleItem item = new SimpleItem();
            item.setTitle(items[i]);
            item.setIconType(item_icons[i]);
            mItems[i] = item;
        }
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
        tvTitle.setText(R.string.tab_customer_management);
        topLayout.addView(topView, Global.LP_FP);
    }

    private void initMidView() {
        midView = inflater.inflate(R.layout.base_listview, null);
        mListView = (ListView) midView.findViewById(R.id.base_listview);
        mAdapter = new SimpleAdapter1(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(mItems);
        mListView.setOnItemClickListener(this);
        midLayout.addView(midView, Global.LP_FP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Positions map to screens in the same order as the titles and icons: 0 OutgoingActivity,
        // 1 FavoriteActivity, 2 ApplyToMeActivity, 3 LeaveMessageActivity. Reordering the string
        // array without changing this switch sends titles to the wrong screens.
        switch (parent.getId()) {
            case R.id.base_listview:
                SimpleItem item = (SimpleItem) parent.getItemAtPosition(pos);
                Intent intent = new Intent();
                switch (pos) {
                    case 0:
                        intent = new Intent(this, OutgoingActivity.class);
                        break;
                    case 1:
                        intent = new Intent(this, FavoriteActivity.class);
                        break;
                    case 2:
                        intent = new Intent(this, ApplyToMeActivity.class);
                        break;
                    case 3:
                        intent = new Intent(this, LeaveMessageActivity.class);
                        break;
                }
                intent.putExtra("title", item.getTitle());
                startActivity(intent);
                break;
        }
    }
}
