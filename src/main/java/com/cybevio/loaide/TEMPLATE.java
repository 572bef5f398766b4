/*
 * Skeleton screen built on the base layout's three LinearLayout slots. The top slot gets an
 * inflated title bar with a fixed title and visible back and refresh labels. The middle slot gets
 * an empty placeholder view, and the bottom slot gets a grey text label. inflater and res come
 * from BaseActivity. onClick finishes the screen when the view with the top-left text id is
 * clicked.
 */
package com.cybevio.loaide;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.util.Global;

public class TEMPLATE extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout topLayout;
	private LinearLayout midLayout;
	private LinearLayout botLayout;
	
	private View topView;
	private View midView;
	private View botView;
	
	private TextView tvTitle;
	private TextView tvTopLeft;
	private TextView tvTopRight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.base);
		this.initWidget();
	}
	
	/**
	 * The three containers must be looked up before the init methods below add their children to
	 * them.
	 */
	private void initWidget() {
		topLayout = (LinearLayout)this.findViewById(R.id.base_top);
		midLayout = (LinearLayout)this.findViewById(R.id.base_middle);
		botLayout = (LinearLayout)this.findViewById(R.id.base_bottom);
		
		this.initTopView();
		this.initMidView();
		this.initBotView();
	}
	
	private void initTopView() {
		// The view is inflated with no parent, so the Global.LP_FP params passed to addView decide
		// its size.
		topView = inflater.inflate(R.layout.base_top, null);
		
		tvTitle = (TextView)topView.findViewById(R.id.top_title);
		tvTitle.setText("测试");
		tvTopLeft = (TextView)topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		tvTopRight = (TextView)topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.refresh);
		tvTopRight.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView() {
		midView = new View(this);
		// The blank middle view is sized by Global.LP_FP, the same params used for the top bar.
		midLayout.addView(midView, Global.LP_FP);
	}
	
	private void initBotView() {
		TextView tv = new TextView(this);
		tv.setTextSize(25);
		tv.setText("bot view.");
		tv.setTextColor(res.getColor(R.color.grey));
		botLayout.addView(tv);
		
		// botView is created hidden and is never added to a layout. Only the TextView above
		// appears in the bottom slot.
		botView = new View(this);
		botView.setVisibility(View.GONE);
		botLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.top_left_text:
            	this.finish();
                break;
		}
	}

}
