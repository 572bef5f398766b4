package com.cybevio.loaide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull-to-refresh around a plain ListView: no header or footer rows, so positions are data indexes. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context ctx) {
		return new ListView(ctx);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView l = getRefreshableView();
		return l.getChildCount() == 0
				|| (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView l = getRefreshableView();
		int n = l.getChildCount();
		return n == 0 || (l.getLastVisiblePosition() == l.getCount() - 1
				&& l.getChildAt(n - 1).getBottom() <= l.getHeight());
	}
}
