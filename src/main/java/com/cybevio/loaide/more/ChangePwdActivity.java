/*
 * Collects the current password and a new one typed twice, checks them on the device, then sends
 * MD5 hashes of both to the web service. It reports the outcome to the screen that launched it.
 * The back key, the cancel button, network errors and success all exit through sendResultCode,
 * which puts an outcome code in the "ret" extra and finishes, so the caller decides what to tell
 * the user. A server "failed" reply is the one outcome handled here: it shows the server's message
 * and keeps the screen open. The checkbox switches all three fields between masked and visible
 * text.
 */
package com.cybevio.loaide.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galhttprequest.MD5;
import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.ws.CybevioWS;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private LinearLayout topLayout;
	private View topView;
	private LinearLayout midLayout;
	private View midView;

	private TextView tvTitle;
	private TextView tvTopLeft;

	private EditText etOri;
	private EditText etNew1;
	private EditText etNew2;
	
	private CheckBox ckbPwd;
	private TextView tvHint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_midscroll);
		initWidget();
	}

	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		
		initTopView();
		initMidView();
	}

	private void initTopView()
	{
		topView = inflater.inflate(R.layout.base_top, null);
		
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.change_pwd);
		
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView()
	{
		midView = inflater.inflate(R.layout.password_change, null);
		
		etOri = (EditText) midView.findViewById(R.id.et_pwd_change_ori);
		etNew1 = (EditText) midView.findViewById(R.id.et_pwd_change_new1);
		etNew2 = (EditText) midView.findViewById(R.id.et_pwd_change_new2);
		ckbPwd = (CheckBox) midView.findViewById(R.id.ckb_pwd_change);
		tvHint = (TextView)midView.findViewById(R.id.tv_pwd_change_hint); 
		
		ckbPwd.setOnCheckedChangeListener(this);
		
		tvHint.setText(R.string.show_pwd);
		midLayout.addView(midView, Global.LP_FP);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
		case R.id.btn_pwd_change_ko:
			sendResultCode(Global.TREAT_CANCEL, null);
			break;
		case R.id.btn_pwd_change_ok:
			initPwdChange();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ckb_pwd_change:
			if(!isChecked)
			{
				tvHint.setText(R.string.show_pwd);
				// The input type has to combine the text class with the password variation,
				// because the variation flag alone does not describe a text field.
				etOri.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
				etNew1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
				etNew2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				tvHint.setText(R.string.hide_pwd);
				etOri.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				etNew1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				etNew2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
			}
			// Puts each cursor after the last character, so typing continues at the end once the
			// input type has changed.
			etOri.setSelection(etOri.getText().length());
			etNew1.setSelection(etNew1.getText().length());
			etNew2.setSelection(etNew2.getText().length());
			break;
		default:
			break;
		}
	}

	private void initPwdChange()
	{
		// Each value is trimmed before it is checked and sent, so a field holding only spaces
		// counts as empty and shows its hint toast.
		String ori = etOri.getText().toString().trim();
		if(ori==null || ori.length()==0)
		{
			toastShow(R.string.ori_pwd_hint_);
			return;
		}
		
		String pwd1 = etNew1.getText().toString().trim();
		if(pwd1==null || pwd1.length()==0)
		{
			toastShow(R.string.new_pwd_hint1_);
			return;
		}
		
		// An empty confirmation field reuses the first new-password hint. A mismatch, such as
		// "abc1" against "abc2", shows the second hint and sends nothing.
		String pwd2 = etNew2.getText().toString().trim();
		if(pwd2==null || pwd2.length()==0)
		{
			toastShow(R.string.new_pwd_hint1_);
			return;
		}
		
		if(!pwd1.equals(pwd2))
		{
			toastShow(R.string.new_pwd_hint2_);
			return;
		}
		
		changePassword(ori, pwd1);
	}

	private void changePassword(String oldpwd, String newpwd)
	{
		// Only the MD5 hashes of the two passwords are passed to the web service; the plain values
		// stay in this method.
		oldpwd = MD5.encodeMD5String(oldpwd);
		newpwd = MD5.encodeMD5String(newpwd);
		// The progress bar stays up until loadFinished or loadFailed hides it.
		showProgressBar(PRO_TEXT.HIDE);
		CybevioWS.change_password(oldpwd, newpwd, new CybevioWS.WebServiceListener() 
		{
			@Override
			public void loadFinished(String response) {
				// An empty reply is treated the same way as a failed request.
				if(response==null || response.length()==0)
				{
					sendResultCode(Global.TREAT_NET_ERR, null);
				}
				else
				{
					try {
						JSONObject obj = new JSONObject(response);
						// A missing "result" key throws JSONException and ends as TREAT_NET_ERR.
						// Only "success" closes the screen with TREAT_OK. "failed" shows the
						// server's "msg" and leaves the screen open for another try, and any other
						// value shows a generic failure toast.
						String ret = obj.getString("result");
						if("success".equals(ret))
						{
							sendResultCode(Global.TREAT_OK, null);
						}
						else if("failed".equals(ret))
						{
							String msg = obj.getString("msg");
							toastShow(msg);
						}
						else
						{
							toastShow(R.string.change_pwd_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendResultCode(Global.TREAT_NET_ERR, null);
					}
				}
				// This line runs after every branch above, including the catch. finish() only
				// schedules the close, so the activity still exists at this point.
				hideProgressBar();
			}
			
			@Override
			public void loadFailed() {
				hideProgressBar();
				sendResultCode(Global.TREAT_NET_ERR, null);
			}
		});
	}
	
	/**
	 * In every call shown msg is null, so only "ret" carries the outcome. setResult receives the
	 * request constant as its result code, and the caller reads the real outcome from the extra.
	 */
	private void sendResultCode(int code, String msg)
	{
		Intent i = new Intent();
		i.putExtra("ret", code);
		i.putExtra("msg", msg);
		this.setResult(Global.REQUEST_CHANGE_PWD, i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Back is consumed and reported as a cancel, so the caller always gets a "ret" extra and
		// never the default empty result.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			ret = true;
			sendResultCode(Global.TREAT_CANCEL, null);
		}
		return ret;
	}
}
