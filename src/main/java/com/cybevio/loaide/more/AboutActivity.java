/*
 * Shows a static about screen. onCreate loads the shared base layout, then fills its top container
 * with a title bar that has a back label and its middle container with the about content. onClick
 * closes the screen when the back label is clicked and starts a phone call when the call view is
 * clicked.
 */
package com.cybevio.loaide.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout topLayout;
	private View topView;
	private LinearLayout midLayout;
	private View midView;
	
	private TextView tvTitle;
	private TextView tvTopLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
	}

	/**
	 * Both containers must be looked up first, because the two init methods add their views to
	 * these fields.
	 */
	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		
		initTopView();
		initMidView();
	}

	private void initTopView()
	{
		// The layout is inflated with no parent, so its size comes from Global.LP_FP when it is
		// added below, not from the inflated root.
		topView = inflater.inflate(R.layout.base_top, null);
		
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.about);
		
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView()
	{
		midView = inflater.inflate(R.layout.about, null);
		
		midLayout.addView(midView, Global.LP_FP);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.tv_call400:
			// ACTION_CALL dials without a confirmation step; Android requires the CALL_PHONE
			// permission for it, and startActivity throws a SecurityException when that is not
			// granted.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
