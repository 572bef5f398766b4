/*
 * Builds a four-tab host for the home, customer management, financial and more screens. prepare
 * fills tabItems, and the base TabHostActivity reads it through the index-based getters for the
 * count, ids, intents and label styling. Those getters rely on prepare having run first. loading
 * sends the user to LoadingActivity and finishes this activity when no usable member id is stored.
 */
package com.cybevio.loaide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cybevio.loaide.bean.TabItem;
import com.cybevio.loaide.cmanager.CustomerManagementActivity;
import com.cybevio.loaide.financial.FinancialActivity;
import com.cybevio.loaide.home.HomeActivity;
import com.cybevio.loaide.launch.LoadingActivity;
import com.cybevio.loaide.more.MoreActivity;
import com.cybevio.loaide.util.RPrefernces;

import java.util.ArrayList;
import java.util.List;

public class RTabHostActivity extends TabHostActivity {
	
	private List<TabItem> tabItems = new ArrayList<TabItem>(4);

	@Override
	protected void loading() {
		String id = RPrefernces.getString("m_id", null);
		
        // A missing id and the string "0" are both treated as no id.
        if (id == null || id.equals("0")) {
        	this.startActivity(new Intent(this, LoadingActivity.class));
			this.finish();
        }
	}

	@Override
	protected void prepare() {
		// Clearing first means a repeated prepare still yields four tabs rather than eight.
		tabItems.clear();
		
		TabItem home = new TabItem(this.getString(R.string.tab_home),
				R.drawable.icon_home, R.drawable.toolbar_bg, new Intent(this,
						HomeActivity.class));
		TabItem cman = new TabItem(this.getString(R.string.tab_customer_management),
				R.drawable.icon_cman, R.drawable.toolbar_bg, new Intent(this,
						CustomerManagementActivity.class));
		TabItem financial = new TabItem(this.getString(R.string.tab_financial),
        		R.drawable.icon_financial, R.drawable.toolbar_bg,new Intent(this,
        				FinancialActivity.class));
        TabItem more = new TabItem(this.getString(R.string.tab_more),
        		R.drawable.icon_more, R.drawable.toolbar_bg,new Intent(this,
        				MoreActivity.class));
        
        tabItems.add(home);
        tabItems.add(cman);
        tabItems.add(financial);
        tabItems.add(more);
	}

	@Override
	protected void setTabItemTextView(TextView tv, int i) {
        // Each label shows its icon above the text, set on the top compound drawable slot, with
        // the tab background behind it.
        tv.setPadding(7, 5, 7, 3);
        tv.setTextSize(12);
        tv.setText(tabItems.get(i).getTitle());
        tv.setBackgroundResource(tabItems.get(i).getBg());
        tv.setCompoundDrawablesWithIntrinsicBounds(0, tabItems.get(i).getIcon(), 0, 0);
        tv.setCompoundDrawablePadding(5);
	}
	
	@Override
	protected String getTabItemId(int i) {
		// The title doubles as the tab id, so two tabs with the same title would share an id.
		return tabItems.get(i).getTitle();
	}
	
	@Override
	protected Intent getTabItemIntent(int i) {
		return tabItems.get(i).getIntent();
	}
	
	@Override
	protected int getTabItemCount() {
		return tabItems.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_host);
		// Tab 0 is the home tab, because prepare adds home first.
		this.setCurrentTab(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest intent rather
		// than the one that first started the activity.
		setIntent(intent);
	}

}
