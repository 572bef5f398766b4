package com.cybevio.loaide.push;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;

/**
 * Shows a pushed message, the String extra "message". It is started instead of the tab host, so
 * back closes it.
 */
public class NotificationActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout topLayout, midLayout;

	private View topView;

	private TextView tvTitle, tvTopLeft, tvMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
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
		tvTitle.setText(R.string.push_infos);
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		tvMessage = new TextView(this);
		tvMessage.setTextSize(18);
		tvMessage.setPadding(12, 12, 12, 12);
		tvMessage.setText(getIntent().getStringExtra("message"));
		midLayout.addView(tvMessage, Global.LP_WC);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;

		default:
			break;
		}
	}
}
