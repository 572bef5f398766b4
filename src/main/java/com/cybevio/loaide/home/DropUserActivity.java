/*
 * Screen where the user enters a reason and submits it to drop the record identified by i_id.
 * dropUser sends the trimmed reason through CybevioWS.drop_user. Every outcome, including back,
 * the cancel button and the top-left text, ends in sendResultCode. That method hides the progress
 * bar, returns a ret code and optional message to the caller, and finishes the activity.
 */
package com.cybevio.loaide.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.ws.CybevioWS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 放弃承运。
 */
public class DropUserActivity extends BaseActivity implements View.OnClickListener{
    
	private LinearLayout topLayout;
	private View topView;
	private TextView tvTitle;
	private TextView tvTopLeft;
	
	private LinearLayout midLayout;
	private View midView;
	private EditText etReason;
	
	/**
	 * i_id comes from the intent extras and is the only id sent with the drop request.
	 */
	private String i_id;
	private String reason;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
		setContentView(R.layout.base_midscroll);
		initWidget();
	}
	
	
	private void init() {
		Bundle b = getIntent().getExtras();
		if(b != null){
			i_id = b.getString("i_id");
		}else{
			// With no extras, the screen finishes at once with TREAT_CANCEL, though onCreate still
			// goes on to build the layout.
			sendResultCode(Global.TREAT_CANCEL,null);
		}		
	}

	
	private void initWidget() {
		topLayout = (LinearLayout)findViewById(R.id.base_top);
		midLayout = (LinearLayout)findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}

	
	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView)topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.oper_user);
		tvTopLeft = (TextView)topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}
	
	
	private void initMidView() {
		midView = inflater.inflate(R.layout.drop_user, null);
	    TextView tv = (TextView)midView.findViewById(R.id.tv_du_tip);
	    tv.setText(res.getString(R.string.drop_reason)+"：");
	    etReason = (EditText)midView.findViewById(R.id.et_du);
		midLayout.addView(midView, Global.LP_FP);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			sendResultCode(Global.TREAT_CANCEL,null);
			break;
		case R.id.btn_drop_sure:
			dropUser();
			break;
		case R.id.btn_drop_cancel:
			sendResultCode(Global.TREAT_CANCEL,null);
			break;
		}
	}

	
	private void dropUser(){
		reason = etReason.getText().toString().trim();
		// A blank or whitespace-only reason is rejected with a toast, and no request is sent.
		if(reason.length() == 0){
			toastShow("请输入放弃理由！",4000);
		}else{
			showProgressBar(PRO_TEXT.HIDE);
			CybevioWS.drop_user(i_id,
					reason,
					new CybevioWS.WebServiceListener() {
						@Override
						public void loadFinished(String result) {
							// A null or empty response is reported as TREAT_NET_ERR; success and
							// failed both forward the server's msg, while an unknown result passes
							// null.
							if (result == null || result.length() == 0) {
								sendResultCode(Global.TREAT_NET_ERR,null);
							} else {
								JSONObject obj;
								try {
									obj = new JSONObject(result);
									if (obj.getString("result").equals("success")) {
										String msg = obj.getString("msg");
										sendResultCode(Global.TREAT_OK,msg);
									} else if (obj.getString("result").equals("failed")) {
										String msg = obj.getString("msg");
										sendResultCode(Global.TREAT_NORMAL_ERR,msg);
									}else{
										sendResultCode(Global.TREAT_SERVER_ERR,null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									sendResultCode(Global.TREAT_NET_ERR,null);
								}
							}
						}

						@Override
						public void loadFailed() {
							sendResultCode(Global.TREAT_NET_ERR,null);
						}
					});
		}
	}
	
	/**
	 * ret:1 ~ success
	 *     2 ~ server wrong or empty response
	 *     3 ~ cancelled
	 *     4 ~ failed
	 *     5 ~ unknown result
	 *     
	 * */
	private void sendResultCode(int ret,String msg){
		hideProgressBar();
		Intent i = new Intent();
		i.putExtra("ret", ret);
		i.putExtra("msg", msg);
		// The caller always gets Global.REQUEST_DROP_USER as the result code and must read the ret
		// extra to tell the outcomes apart.
		DropUserActivity.this.setResult(Global.REQUEST_DROP_USER, i);
		DropUserActivity.this.finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and reported as a cancel; any other key returns false without reaching
		// the superclass handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			sendResultCode(Global.TREAT_CANCEL,null);
			return true;
		}
		return false;
	}
	
	
}
