package com.cybevio.loaide;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Host of activity tabs. onCreate runs loading() (the login check, which may finish the host) and
 * then prepare(); the tabs are built when the subclass sets its content (onContentChanged), one per
 * index below getTabItemCount(). The live host is kept statically for setCurrentTab.
 */
@SuppressWarnings("deprecation")
public abstract class TabHostActivity extends TabActivity {

	/** 当前存活的宿主: onCreate 时设置, onDestroy 时清除 */
	private static TabHostActivity host;

	protected abstract void loading();

	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView tv, int index);

	protected abstract String getTabItemId(int index);

	protected abstract Intent getTabItemIntent(int index);

	protected abstract int getTabItemCount();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = this;
		loading();
		if (!isFinishing()) {
			prepare();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// A host finished by loading() builds no tab, so no tab activity is started.
		if (isFinishing()) {
			return;
		}
		TabHost th = getTabHost();
		for (int i = 0; i < getTabItemCount(); i++) {
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab_item, null)
					.findViewById(R.id.tab_item_tv);
			setTabItemTextView(tv, i);
			th.addTab(th.newTabSpec(getTabItemId(i)).setIndicator(tv)
					.setContent(getTabItemIntent(i)));
		}
	}

	@Override
	protected void onDestroy() {
		if (host == this) {
			host = null;
		}
		super.onDestroy();
	}

	/**
	 * Switches the tab of the live host; does nothing when there is none.
	 */
	public static void setCurrentTab(int index) {
		if (host != null) {
			host.getTabHost().setCurrentTab(index);
		}
	}
}
