/*
 * Registers a user in two steps shown one at a time in a single inflated layout. The first step
 * takes a phone number and policy agreement and asks the web service to send an auth code. The
 * second step takes that code and a password twice, then calls user_register. The "auth_code" and
 * "m_name" preferences carry progress between visits, so reopening the screen after a code was
 * sent goes straight to the second step. Every outcome finishes the activity with "ret" and "msg"
 * extras that LoginActivity reads.
 */
package com.cybevio.loaide.launch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Common;
import com.cybevio.loaide.util.Crypt3des;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.util.Tools;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.CybevioWS;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout topLayout;
	
	private LinearLayout midLayout;
	
	private View topView;
	
	private TextView tvTitle;
	
	private TextView tvTopLeft;
	
	private View midView;
	
	/**
	 * regView1 holds the phone and policy step and regView2 the auth code and password step; only
	 * one is visible at a time.
	 */
	private View regView1,regView2;
	
	/**
	 * etPhone2 is an extra phone field on the second step that is shown only when no phone number
	 * is stored in preferences.
	 */
	private EditText etPhone,etPhone2,etAuthCode,etPwd1,etPwd2;
	
	private CheckBox ckbAgree;
	
	private TextView tvPolicy;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
	}

	private void initWidget()
	{
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}
	
	private void initTopView()
	{
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.register);
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView()
	{
		midView = inflater.inflate(R.layout.register, null);
		regView1 = midView.findViewById(R.id.view_register1);
		regView2 = midView.findViewById(R.id.view_register2);
		
		etPhone = (EditText) midView.findViewById(R.id.et_reg_phonenumber);
		ckbAgree = (CheckBox) midView.findViewById(R.id.ckb_read_policy);
		tvPolicy = (TextView) midView.findViewById(R.id.tv_reg_read_policy);
		SpannableString sp = new SpannableString(tvPolicy.getText());
		// Turns the whole policy text into one link span; clicks on the view are also routed to
		// readPolicy.
		sp.setSpan(new URLSpan("http://www.app-service.example/iphoneapi/regdeal"), 0, tvPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPolicy.setText(sp);
		tvPolicy.setOnClickListener(RegisterActivity.this);
		midView.findViewById(R.id.btn_reg_next).setOnClickListener(RegisterActivity.this);
		
		etPhone2 = (EditText) midView.findViewById(R.id.et_reg_phone2);
		etAuthCode = (EditText) midView.findViewById(R.id.et_reg_authcode);
		etPwd1 = (EditText) midView.findViewById(R.id.et_reg_pwd1);
		etPwd2 = (EditText) midView.findViewById(R.id.et_reg_pwd2);
		midView.findViewById(R.id.btn_reg_authcode).setOnClickListener(RegisterActivity.this);
		midView.findViewById(R.id.btn_reg_authcode_reget).setOnClickListener(RegisterActivity.this);
		
		// The flag is set once an auth code request succeeds, so the user is not asked for a new
		// code on return.
		if(RPrefernces.getBoolean("auth_code", false))
		{
			authCodeHandle();
		}
		else
		{
			regetAuthCode();
		}
		midLayout.addView(midView, Global.LP_FP);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_left_text:
			{
				// Leaving by the title bar reports a cancel, the same as the back key.
				sendResultCode(Global.TREAT_CANCEL, null);
				break;
			}
			case R.id.tv_reg_read_policy:
			{
				readPolicy();
				break;
			}
			case R.id.btn_reg_next:
			{
				register();
				break;
			}
			case R.id.btn_reg_authcode:
			{
				doRegister();
				break;
			}
			case R.id.btn_reg_authcode_reget:
			{
				regetAuthCode();
				break;
			}
		}
	}
	
	private void readPolicy()
	{
		Intent i = new Intent(RegisterActivity.this,WebkitPolicyActivity.class);
		i.putExtra("url", "http://www.app-service.example/iphoneapi/regdeal");
		i.putExtra("title", res.getString(R.string.service_policy));
		startActivity(i);
	}
	
	private void register()
	{
		String reg_phone = RPrefernces.getString("m_name","");
		// The default "" means the null check never fails here; the stored number is copied in
		// only when the field is empty.
		if (reg_phone != null && reg_phone.length() != 0 && etPhone.length() == 0)
		{
			etPhone.setText(reg_phone.subSequence(0, reg_phone.length()));
			Editable ea = etPhone.getText();
			try
			{
				Selection.setSelection(ea, ea.length());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				etPhone.setText(reg_phone.subSequence(0, reg_phone.length()));
			}
		}
		// Strip separators and dialing characters from the entered number
		final String regPhone = etPhone.getText().toString()
				.trim().replace("-", "").replace(",", "").replace("*", "")
				.replace("#", "").replace(";", "").replace("+", "")
				.replace("/", "").replace("(", "").replace(")", "")
				.replace("N", "").replace("P", "").replace(" ", "")
				.replace(".", "");
		// After the stripping above, an entry such as "138-1234 5678" becomes "13812345678" before
		// it is checked.
		if (!Common.isPhoneNumberValid(regPhone))
		{
			toastShow(R.string.phonenumber_error,4000);
			etPhone.requestFocus();
			return;
		}
		// Without agreement a dialog offers either to accept and continue or to open the policy;
		// in both cases this call returns without requesting a code.
		if(!ckbAgree.isChecked())
		{
			final BaseDialog bd = new BaseDialog(RegisterActivity.this,true);
			bd.setTitleById(R.string.contact_tip);
			bd.setMessage(R.string.accept_policy_need,R.color.black);
			bd.setPositiveButton(R.string.accept_go_on,new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Accepting ticks the box for the user and sends the code request for
							// the number already checked.
							ckbAgree.setChecked(true);
							getAuthCode(regPhone);
							bd.dismiss();
						}
						
					}).setNegativeButton(R.string.read_policy, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							readPolicy();
							bd.dismiss();
						}
						
					});
			bd.setCanceledOnTouchOutside(true);
			bd.show();
			return;
		}
		getAuthCode(regPhone);
	}
	
	private void getAuthCode(final String phone)
	{
		// The progress bar stays up until the reply arrives; on success the activity stays open
		// for the second step.
		showProgressBar(PRO_TEXT.HIDE);
		CybevioWS.user_get_authcode(phone,new CybevioWS.WebServiceListener()
		{
			@Override
			public void loadFinished(String response)
			{
				if (response != null && response.length() != 0)
				{
					try
					{
						JSONObject obj = new JSONObject(response);
						if (obj.getString("result").equals("success"))
						{
							toastShow(obj.getString("message"));
							// Setting the flag and the number together lets initMidView and
							// authCodeHandle resume at the second step on a later visit.
							RPrefernces.putBoolean("auth_code", true);
							RPrefernces.putString("m_name", phone);
							authCodeHandle();
						}
						else if(obj.getString("result").equals("error"))
						{
							String msg = obj.getString("message");
							// An "error" result ends registration with the server message; any
							// other result is treated as a network error.
							sendResultCode(Global.TREAT_NORMAL_ERR, msg);
						}
						else
						{
							sendResultCode(Global.TREAT_NET_ERR, null);
						}
					}
					catch (JSONException e)
					{
						hideProgressBar();
						e.printStackTrace();
						sendResultCode(Global.TREAT_NET_ERR, null);
					}
				}
				else
				{
					sendResultCode(Global.TREAT_NET_ERR, null);
				}
				hideProgressBar();
			}
			
			@Override
			public void loadFailed()
			{
				hideProgressBar();
				sendResultCode(Global.TREAT_NET_ERR, null);
			}
		});
	}
	
	private void authCodeHandle()
	{
		// etPhone2 is hidden when a phone number is already stored, so doRegister can use isShown
		// to decide where the number comes from.
		regView1.setVisibility(View.GONE);
		String regPhone = RPrefernces.getString("m_name","");
		if (regPhone != null && regPhone.length() != 0)
		{
			etPhone2.setVisibility(View.GONE);
		}
		else
		{
			etPhone2.setVisibility(View.VISIBLE);
		}
		regView2.setVisibility(View.VISIBLE);
	}
	
	private void regetAuthCode()
	{
		// Returns to the first step with the stored number prefilled; the "auth_code" flag is not
		// cleared.
		regView2.setVisibility(View.GONE);
		regView1.setVisibility(View.VISIBLE);
		String uname = RPrefernces.getString("m_name", null);
		if (uname != null && uname.length() != 0)
		{
			etPhone.setText(uname.subSequence(0, uname.length()));
			Editable ea = etPhone.getText();
			try
			{
				Selection.setSelection(ea, ea.length());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				etPhone.setText(uname.subSequence(0, uname.length()));
			}
		}
	}
	
	private void doRegister()
	{
		// A number typed into etPhone2 is checked and stored as "m_name" before the request,
		// because user_register reads the number from preferences.
		if(etPhone2.isShown())
		{
			String regPhone = etPhone2.getText().toString().trim();
			if(regPhone == null || regPhone.length() == 0)
			{
				toastShow("手机号码输入有误，请重新输入！",4000);
				return;
			}
			if(!Tools.isAvailablePhone(regPhone))
			{
				toastShow("手机号码输入有误，请重新输入！",4000);
				return;
			}
			RPrefernces.putString("m_name", regPhone);
		}
		// The code and both passwords are trimmed, so surrounding spaces are ignored and
		// space-only input counts as empty.
		final String authcode = etAuthCode.getText().toString().trim();
		final String pwd1 = etPwd1.getText().toString().trim();
		final String pwd2 = etPwd2.getText().toString().trim();
		if(authcode == null || authcode.length() == 0)
		{
			toastShow("验证码输入有误，请重新输入！",4000);
			return;
		}
		if(pwd1 == null || pwd1.length() == 0 || pwd2 == null || pwd2.length() == 0)
		{
			toastShow("密码输入不完整，请重新输入！",4000);
			return;
		}
		// The two passwords must match exactly after trimming; only the first one is then
		// encrypted and sent.
		if(!pwd1.equals(pwd2))
		{
			toastShow("两次输入的密码不一致，请重新输入！",4000);
			return;
		}
		String crypt3des_pwd = "";
		try
		{
			// Uses the same 3DES and UTF-8 URL encoding as the login, so the server receives the
			// password in one form.
			crypt3des_pwd = URLEncoder.encode(Crypt3des.encrypt(pwd1),
					"UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			hideProgressBar();
			sendResultCode(Global.TREAT_NORMAL_ERR, "加密算法异常");
			return;
		}
		showProgressBar(PRO_TEXT.HIDE);
		CybevioWS.user_register(RPrefernces.getString("m_name",""),authcode,crypt3des_pwd,new CybevioWS.WebServiceListener()
		{
			@Override
			public void loadFinished(String response)
			{
				if (response != null && response.length() != 0)
				{
					try
					{
						JSONObject obj = new JSONObject(response);
						// Any result other than "success" is reported as a normal error with the
						// server's "msg".
						if (obj.getString("result").equals("success"))
						{
							String m_id = obj.getString("m_id");
							if(m_id == null || m_id.length() == 0)
							{
								sendResultCode(Global.TREAT_SERVER_ERR, null);
							}
							else
							{
								RPrefernces.putString("m_id", m_id);
								// Saving the plain password lets LoginActivity fill both fields
								// and log in as soon as this activity returns success.
								RPrefernces.putString("m_pwd", pwd1);
								sendResultCode(Global.TREAT_OK, null);
							}
						}
						else
						{
							String msg = obj.getString("msg");
							sendResultCode(Global.TREAT_NORMAL_ERR, msg);
						}
					}
					catch (JSONException e)
					{
						hideProgressBar();
						e.printStackTrace();
						sendResultCode(Global.TREAT_NET_ERR, null);
					}
				}
				else
				{
					sendResultCode(Global.TREAT_NET_ERR, null);
				}
				hideProgressBar();
			}
			
			@Override
			public void loadFailed()
			{
				hideProgressBar();
				sendResultCode(Global.TREAT_NET_ERR, null);
			}
		});
	}
	
	/**
	 * The result code slot always holds Global.REQUEST_REGISTER; the real outcome is in the "ret"
	 * extra.
	 */
	private void sendResultCode(int ret,String msg)
	{
		Intent i = new Intent();
    	i.putExtra("ret", ret);
    	i.putExtra("msg", msg);
    	setResult(Global.REQUEST_REGISTER, i);
    	finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back cancels registration and returns the cancel code to LoginActivity, which shows the
		// cancel toast.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			sendResultCode(Global.TREAT_CANCEL, null);
        	return true;
		}
		return false;
	}
}
