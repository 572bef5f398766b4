/*
 * Lets the user enter a new phone number and hands it back to the calling screen. The back label
 * and the back key both finish with TREAT_CANCEL. The submit button finishes with TREAT_OK and the
 * trimmed number, but only after the check in sendNewPhone passes.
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
import com.cybevio.loaide.util.Tools;

public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout topLayout, midLayout;

	private View topView, midView;

	private EditText etNewPhone, etAuthCode;

	private TextView tvTitle, tvTopLeft;
	
	private String newPhone,authCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
	}

	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();// 初始化顶部视图
		initMidView();// 初始化中部视图
	}

	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle=(TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText("测试");
		tvTopLeft=(TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		midView = inflater.inflate(R.layout.modify_phone, null);
		etNewPhone=(EditText) midView.findViewById(R.id.et_new_phone);
		etAuthCode=(EditText) midView.findViewById(R.id.et_authcode);
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			sendResultCode(Global.TREAT_CANCEL, null);
			break;

		case R.id.btn_new_phone:
			sendNewPhone();
			break;
			
		default:
			break;
		}
	}

	/**
	 * The result code is always REQUEST_MODIFY_MOBILE, so callers tell cancel from success by the
	 * "ret" extra. "msg" carries the number, and is null on cancel.
	 */
	private void sendResultCode(int code, String msg) {
		Intent i = new Intent();
		i.putExtra("ret", code);
		i.putExtra("msg", msg);
		setResult(Global.REQUEST_MODIFY_MOBILE, i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the activity finishes through sendResultCode with a cancel
		// result instead of the default back handling. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendResultCode(Global.TREAT_CANCEL, null);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 提交新手机号
	 */
	private void sendNewPhone(){
		newPhone=etNewPhone.getText().toString().trim();
		// A number shorter than 11 characters after trimming, or one that Tools.isAvailablePhone
		// rejects, shows an error and keeps the screen open.
		if (newPhone==null || newPhone.length()<11 || !Tools.isAvailablePhone(newPhone)) {
			toastShow(R.string.err_phone_invalid);
		} else {
			sendResultCode(Global.TREAT_OK, newPhone);
		}
	}
}
