/*
 * Shows the login form inside the shared base layout, prefilling the user name saved under
 * "m_name" from an earlier attempt. A login tap checks both fields, encrypts and URL-encodes the
 * password, and calls CybevioWS.user_login. The activity always ends by finishing with an Intent
 * whose "ret" extra holds a Global.TREAT_* code and whose "msg" extra may hold server text. The
 * register button opens RegisterActivity for a result, and a successful registration fills both
 * fields from preferences and logs in straight away.
 */
package com.cybevio.loaide.launch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Crypt3des;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.ws.CybevioWS;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener
{
	private LinearLayout midLayout;

	private View midView;
	
	private EditText etUserName;

	private EditText etUserPwd;

	private Button btnLogin;

	private Button btnRegister;

	/**
	 * Its state is written to the "auto_login" preference as soon as it is toggled.
	 */
	private CheckBox ckbAutoLogin;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		initWidget();
	}

	private void initWidget()
	{
		// The login screen has no title bar, so the top slot of the base layout is hidden.
		findViewById(R.id.base_top).setVisibility(View.GONE);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		// The form is inflated without a parent and is attached to the middle slot at the end of
		// initWidget.
		midView = inflater.inflate(R.layout.login, null);
		etUserName = (EditText) midView.findViewById(R.id.login_username);
		etUserPwd = (EditText) midView.findViewById(R.id.login_pwd);
		// The name saved before the last login request is restored so the user only has to type
		// the password.
		String uname = RPrefernces.getString("m_name", null);
		if (uname != null && uname.length() != 0)
		{
			etUserName.setText(uname.subSequence(0, uname.length()));
			Editable ea = etUserName.getText();
	    	// Moves the cursor to the end of the prefilled name; if that throws, the text is set
	    	// again without moving the cursor.
	    	try{Selection.setSelection(ea,ea.length());}
	    	catch(Exception e){e.printStackTrace();etUserName.setText(uname.subSequence(0, uname.length()));}
	    }

		btnLogin = (Button) midView.findViewById(R.id.login_click);
		btnLogin.setOnClickListener(LoginActivity.this);
		btnRegister = (Button) midView.findViewById(R.id.register_click);
		btnRegister.setOnClickListener(LoginActivity.this);
		ckbAutoLogin = (CheckBox) midView.findViewById(R.id.login_auto_ckb);
		ckbAutoLogin.setOnCheckedChangeListener(LoginActivity.this);
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
			case R.id.login_auto_ckb:
			{
				// Only records the preference; nothing in this activity reads it back.
				RPrefernces.putBoolean("auto_login", isChecked);
				break;
			}
			default:
			{
				break;
			}

		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_click:
			{
				checkForLogin();
				break;
			}
			case R.id.register_click:
			{
				// The result arrives in onActivityResult under Global.REQUEST_REGISTER.
				startActivityForResult(new Intent(this, RegisterActivity.class), Global.REQUEST_REGISTER);
				break;
			}
			default:
			{
				break;
			}
		}
	}

	private void checkForLogin()
	{
		String uname = etUserName.getText().toString().trim();
		String upwd = etUserPwd.getText().toString().trim();
		// Both values are trimmed, so input made only of spaces counts as empty. The name is
		// checked first, so with both fields empty only the user name hint is shown.
		if (uname == null || uname.length() == 0)
		{
			toastShow(R.string.login_username_hint, 2000);
		}
		else if (upwd == null || upwd.length() == 0)
		{
			toastShow(R.string.login_userpwd_hint, 2000);
		}
		else
		{
			userLogin(uname, upwd);
		}
	}

	private void userLogin(String userName, String userPwd)
	{
		// Taps made while a request is running are dropped, so only one login call is in flight at
		// a time.
		if (isProgressBarShown())
		{
			return;
		}
		showProgressBar(PRO_TEXT.HIDE);
		// The name is saved before the request, so it is prefilled next time even if this login
		// fails.
		RPrefernces.putString("m_name", userName);
		String crypt3des_pwd = "";
		try
		{
			// The 3DES cipher text is percent-escaped as UTF-8 before it is passed to the web
			// service.
			crypt3des_pwd = URLEncoder.encode(Crypt3des.encrypt(userPwd),
					"UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			hideProgressBar();
			// An encryption failure ends the activity with a normal error and a fixed message; no
			// request is sent.
			sendResultCode(Global.TREAT_NORMAL_ERR, "加密算法异常");
			return;
		}
		CybevioWS.user_login(userName, crypt3des_pwd,
				new CybevioWS.WebServiceListener()
				{
					@Override
					public void loadFinished(String response)
					{
						if (response != null && response.length() != 0)
						{
							try
							{
								JSONObject obj = new JSONObject(response);
								// Any "result" value other than "success" is treated as a refusal,
								// and the server's "msg" text is passed back to the caller.
								if (obj.getString("result").equals("success"))
								{
									String m_id = obj.getString("m_id");
									String ssid = obj.getString("ssid");
									// A success reply without a member id is reported as a server
									// error, and nothing is stored.
									if (m_id == null || m_id.length() == 0)
									{
										sendResultCode(Global.TREAT_SERVER_ERR, null);
									}
									else
									{
										RPrefernces.putString("m_id", m_id);
										// The plain password is kept together with the id and
										// session id so later screens can read them from
										// preferences.
										RPrefernces.putString("m_pwd", userPwd);
										RPrefernces.putString("m_ssid", ssid);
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
								e.printStackTrace();
								sendResultCode(Global.TREAT_NET_ERR, null);
							}
						}
						else
						{
							sendResultCode(Global.TREAT_NET_ERR, null);
						}
						// sendResultCode has already called finish on every branch above; the
						// progress bar is hidden afterwards.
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
	 * Every outcome leaves through here, so callers must read "ret" and "msg" from the Intent and
	 * not the result code. The result code slot always holds Global.REQUEST_LOGIN.
	 */
	private void sendResultCode(int code,String msg)
	{
		Intent i = new Intent();
    	i.putExtra("ret", code);
    	i.putExtra("msg", msg);
    	setResult(Global.REQUEST_LOGIN, i);
    	finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back reports a cancel to the caller instead of closing silently. Other keys return false
		// and are not passed to the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			sendResultCode(Global.TREAT_CANCEL, null);
        	return true;
		}
		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		switch (requestCode)
		{
			// resultCode is not checked; the outcome is read only from the "ret" extra that
			// RegisterActivity sets.
			case Global.REQUEST_REGISTER:
			{
				if(data == null)
				{
					toastShow(R.string.register_ko,4000);
					return;
				}
				Bundle b = data.getExtras();
				if(b == null)
				{
					toastShow(R.string.register_ko,4000);
					return;
				}
				// A missing Intent, missing extras, or a missing "ret" (read as -1) are all
				// reported as a failed registration.
				int ret = b.getInt("ret", -1);
				if(ret == -1)
				{
					toastShow(R.string.register_ko,4000);
					return;
				}
				else if(ret == Global.TREAT_OK)
				{
					toastShow(R.string.register_success, 4000);
					// RegisterActivity stored "m_name" and "m_pwd" on success, so both fields can
					// be refilled here.
					String upwd = RPrefernces.getString("m_pwd", null);
					String uname = RPrefernces.getString("m_name", null);
					if (uname != null && uname.length() != 0)
		    		{
		    			etUserName.setText(uname.subSequence(0, uname.length()));
		    			Editable ea = etUserName.getText();
		    	    	try{Selection.setSelection(ea,ea.length());}
		    	    	catch(Exception e){e.printStackTrace();etUserName.setText(uname.subSequence(0, uname.length()));}
		    		    
		    		}
		    		if(upwd != null && upwd.length() != 0)
		    		{
		    			etUserPwd.setText(upwd.subSequence(0, upwd.length()));
		    			Editable ea = etUserPwd.getText();
		    	    	try{Selection.setSelection(ea,ea.length());}
		    	    	catch(Exception e){e.printStackTrace();etUserPwd.setText(upwd.subSequence(0, upwd.length()));}
		    		    
		    		}
		    		// Logs in at once with the filled fields, which ends this activity through
		    		// sendResultCode.
		    		checkForLogin();
				}
				else if(ret == Global.TREAT_NORMAL_ERR)
				{
					String msg = b.getString("msg");
					registerFailedHandle(ret, msg);
				}
				else
				{
					registerFailedHandle(ret, null);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Maps a registration error code to a toast. A normal error with no message shows nothing, and
	 * any code not listed shows the unknown error text.
	 */
	private void registerFailedHandle(int errTag,String errMsg)
	{
		if(errTag == Global.TREAT_NORMAL_ERR)
		{
			if(errMsg != null)
			{
				toastShow(errMsg,4000);
			}
		}
		else if(errTag == Global.TREAT_CANCEL)
		{
			toastShow(R.string.register_cancel,4000);
		}
		else if(errTag == Global.TREAT_NET_ERR)
		{
			toastShow(R.string.net_err,4000);
		}
		else if(errTag == Global.TREAT_SERVER_ERR)
		{
			toastShow(R.string.server_err,4000);
		}
		else
		{
			toastShow(R.string.unknow_err,4000);
		}
	}
}
