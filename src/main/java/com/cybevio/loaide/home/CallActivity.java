/*
 * Screen from which the user places a call to a recipient number through the web service. onCreate
 * reads the intent extras, builds the top bar and the call form, then fetches hint text for the
 * note rows. The call button runs callNow, which validates the number and throttles repeat taps.
 * On a successful call with bc_status 0, callNow hands off to HoldUserActivity. A throttled tap
 * shows a wait dialog, which a daemon Timer closes after 30 seconds by posting to handler on the
 * main thread. The number can be replaced with one returned by ModifyPhoneActivity.
 */
package com.cybevio.loaide.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.Tools;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.CybevioWS;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去电界面。
 */
public class CallActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Message what value that handler treats as a request to close the wait dialog; CallTimerTask
     * posts it.
     */
    private static final int DIALOG_DISMISS = 0x100;
    
    private BaseDialog bd;
    /**
     * mTimer and mTimerTask are replaced on every throttled tap, so only the latest pair is live.
     */
    private Timer mTimer;
    private CallTimerTask mTimerTask;
    
    /**
     * call_flag, call_throttled and firstTime throttle callNow. A second tap within 30 seconds of
     * firstTime shows the wait dialog instead of placing another call.
     */
    private boolean call_flag = false;
    private boolean call_throttled = false;
	private long firstTime;

	// top bar
	private LinearLayout topLayout;
	private View topView;
	private TextView tvTitle;
	private TextView tvTopLeft;
	
	// middle layout
	private LinearLayout midLayout;
	private View midView;
	private TextView tvCallNote;
	private TextView tvNote1;
	private TextView tvNote2;
	private TextView tvNote3;
	private TextView tvNote4;
	private TextView tvNote5;
	private View vNote1;
	private View vNote2;
	private View vNote3;
	private View vNote4;
	private View vNote5;
	
	private EditText etCallPhone;
	
	/**
	 * mm_id is sent with both web-service calls and passed to HoldUserActivity as i_id.
	 */
	private String mm_id;   // 必要参数
	private String b_mobile;
	/**
	 * Only 0 lets a successful call go on to HoldUserActivity.
	 */
	private int bc_status;
	private String in_amount;
	
    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		// init runs before setContentView; with no extras it calls finish, but onCreate still
		// builds the layout and requests hints with mm_id left null.
		init();
		
		setContentView(R.layout.base_midscroll);
		initWidget();
		
		getCallHint();
	}
    
    private void init(){
    	Bundle b = getIntent().getExtras();
    	if(b != null){
    		mm_id = b.getString("mm_id");
    		// Bundle.getInt yields 0 when the extra is absent, which is the value that permits the
    		// hand-off after a call.
    		bc_status = b.getInt("bc_status");
    		b_mobile = b.getString("b_mobile");
    		in_amount = b.getString("in_amount");
    	}else{
    		finish();
    	}
    }
    
    private void initWidget(){
    	topLayout = (LinearLayout)findViewById(R.id.base_top);
		midLayout = (LinearLayout)findViewById(R.id.base_middle);
		initTopView();
		initMidView();
    }
    
    private void initTopView(){
    	topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView)topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.call);
		tvTopLeft = (TextView)topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
    }
    
    private void initMidView(){
    	midView = inflater.inflate(R.layout.call, null);
    	etCallPhone = (EditText) midView.findViewById(R.id.et_call_phone);
    	// Prefills the phone field with b_mobile and moves the cursor to its end; if setting the
    	// selection throws, the text is simply set again.
    	if(b_mobile != null && b_mobile.length() != 0){
    		etCallPhone.setText(b_mobile.subSequence(0, b_mobile.length()));
    		Editable ea = etCallPhone.getText();
    		try {
				Selection.setSelection(ea, ea.length());
			} catch (Exception e) {
				e.printStackTrace();
				etCallPhone.setText(b_mobile.subSequence(0, b_mobile.length()));
			}
    	}
		tvCallNote = (TextView)midView.findViewById(R.id.tv_call_note);
		tvNote1 = (TextView)midView.findViewById(R.id.tv_call_note1);
		tvNote2 = (TextView)midView.findViewById(R.id.tv_call_note2);
		tvNote3 = (TextView)midView.findViewById(R.id.tv_call_note3);
		tvNote4 = (TextView)midView.findViewById(R.id.tv_call_note4);
		tvNote5 = (TextView)midView.findViewById(R.id.tv_call_note5);
    
		vNote1 = midView.findViewById(R.id.view_call_note1);
		vNote2 = midView.findViewById(R.id.view_call_note2);
		vNote3 = midView.findViewById(R.id.view_call_note3);
		vNote4 = midView.findViewById(R.id.view_call_note4);
		vNote5 = midView.findViewById(R.id.view_call_note5);
		
		midLayout.addView(midView, Global.LP_FP);
    }
    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.btn_call_phone_m:
			Intent i = new Intent(CallActivity.this, ModifyPhoneActivity.class);
			// The new number comes back in onActivityResult under REQUEST_MODIFY_MOBILE.
			startActivityForResult(i,Global.REQUEST_MODIFY_MOBILE);
			break;
		case R.id.btn_call:
			this.callNow();
			break;
		default:
			break;
		}
	}
    
    private void getCallHint(){
    	// Shows the progress bar until a hintResultTreat overload hides it; each path of both
    	// callbacks calls one of them.
    	showProgressBar(PRO_TEXT.SHOW);
		CybevioWS.get_call_hint(mm_id, new CybevioWS.WebServiceListener(){
			@Override
			public void loadFinished(String result) {
				if (result == null || result.length() == 0) {
					hintResultTreat(Global.TREAT_NET_ERR,"");
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						if (obj.getString("result").equals("success")) {
							// If any of the seven keys is missing, getString throws JSONException,
							// and the catch treats the response as a network error.
							String[] ss = {
									obj.getString("hint")   ,
									obj.getString("hint_point")   ,
									obj.getString("hint1")  ,
									obj.getString("hint2")   ,
									obj.getString("hint3")  ,
									obj.getString("hint4")   ,
									obj.getString("hint5")
							};
							// Passing a String[] selects the array overload; the calls with ""
							// select the String overload, which only toasts for TREAT_OK and
							// TREAT_NORMAL_ERR.
							hintResultTreat(Global.TREAT_OK, ss);
						} else if (obj.getString("result").equals("failed")) {
							String str = obj.getString("msg");
							hintResultTreat(Global.TREAT_NORMAL_ERR,str);
						}else{
							hintResultTreat(Global.TREAT_SERVER_ERR,"");
						}
					}catch (JSONException e) {
						e.printStackTrace();
						hintResultTreat(Global.TREAT_NET_ERR,"");
					}
				}
			}

			@Override
			public void loadFailed() {
				hintResultTreat(Global.TREAT_NET_ERR,"");
			}
		});
	}
    
    private void hintResultTreat(int tag,String[] ss){
    	hideProgressBar();
    	// Every hint row is hidden first, so a null entry, or any result that is not TREAT_OK with
    	// exactly seven entries, leaves that row hidden.
    	tvCallNote.setVisibility(View.GONE);
    	vNote1.setVisibility(View.GONE);
    	vNote2.setVisibility(View.GONE);
    	vNote3.setVisibility(View.GONE);
    	vNote4.setVisibility(View.GONE);
    	vNote5.setVisibility(View.GONE);
    	if(tag == Global.TREAT_OK && ss != null && ss.length == 7){
    		if(ss[0] != null){
    			tvCallNote.setText(ss[0]);
    			tvCallNote.setVisibility(View.VISIBLE);
    		}
    		// ss[2] to ss[6] hold hint1 to hint5; ss[1] is not displayed.
    		if(ss[2] != null){
    			tvNote1.setText(ss[2]);
    			vNote1.setVisibility(View.VISIBLE);
    		}
    		if(ss[3] != null){
    			tvNote2.setText(ss[3]);
    			vNote2.setVisibility(View.VISIBLE);
    		}
    		if(ss[4] != null){
    			tvNote3.setText(ss[4]);
    			vNote3.setVisibility(View.VISIBLE);
    		}
    		if(ss[5] != null){
    			tvNote4.setText(ss[5]);
    			vNote4.setVisibility(View.VISIBLE);
    		}
    		if(ss[6] != null){
    			tvNote5.setText(ss[6]);
    			vNote5.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    private void hintResultTreat(int tag,String s){
    	hideProgressBar();
    	// Other tags only hide the progress bar; a non-null message is toasted for 4000 ms.
    	if(tag == Global.TREAT_OK){
    		if(s != null){
    			toastShow(s,4000);
    		}
    	}else if(tag == Global.TREAT_NORMAL_ERR){
    		if(s != null){
    			toastShow(s,4000);
    		}
    	}
    }
    
    private void callNow(){
    	String bPhone = etCallPhone.getText().toString().trim();
    	// A number is accepted when its trimmed text has at least 11 characters and passes
    	// Tools.isAvailablePhone.
    	if(bPhone != null && bPhone.length()>=11 && Tools.isAvailablePhone(bPhone)){
    		// Taps while the progress bar is showing, such as during a call request, are ignored.
    		if(!isProgressBarShown()){	
    			if(!call_flag){
    				// The first tap, or the first one after a failure resets call_flag, starts the
    				// 30 s window and goes straight to the request.
    				firstTime = System.currentTimeMillis();
    				call_flag = true;
    			}else{
    				long lastTime = System.currentTimeMillis();
    				// Counts whole seconds, rounded down. With firstTime at 0, a tap at 29.9 s
    				// gives 29 and is throttled. A tap at 45 s gives 45, which resets firstTime
    				// and clears call_throttled.
    				long dTime = (lastTime-firstTime)/1000;
    				if(dTime < 30){
    					// Cancels the pending timer and dismiss task and schedules a new 30000 ms one, so
    					// the dialog closes 30 seconds after the latest throttled tap.
    					if(mTimer != null){
    						mTimer.cancel();
    					}
    					mTimer = new Timer(true);
    					if(mTimerTask != null){
    						mTimerTask.cancel();
    					}
    					mTimerTask = new CallTimerTask();
    					mTimer.schedule(mTimerTask, 30000);
    					
    				    call_throttled = true;
    				    waitDialog();
    				}else{
    					firstTime = System.currentTimeMillis();
    					call_throttled = false;
    				}
    			}
    			// When the tap comes 30 s or more after firstTime, call_throttled has just been
    			// cleared, so the call is placed and the window restarts.
    			if(!call_throttled){
    				showProgressBar(res.getString(R.string.call_loading));
    				CybevioWS.call_now(mm_id, bPhone, new CybevioWS.WebServiceListener(){
    					@Override
    					public void loadFinished(String result) {
    						try {
    							JSONObject jo = new JSONObject(result);
    							String re = jo.getString("result");
    							if(re.equals("failed")){
    								String ms = jo.getString("msg");
    								toastShow(ms,3000);
    								// Clearing call_flag after a failure lets the next tap call
    								// immediately without the throttle.
    								call_flag = false;
    							}else if(re.equals("success")){
    								// On success with any other bc_status, call_flag stays true,
    								// so a further tap within 30 s only shows the wait dialog.
    								if(bc_status == 0){
    								     hideProgressBar();
    								     holdUser();
    								     // Returns early because holdUser starts the next screen
    								     // and finishes this one; the progress bar is already
    								     // hidden.
    								     return;
    								}else{
    								     ILog.w("can't hold user because bc_status=",bc_status);
    								} 
    							}else{
    								ILog.w("unknow wrong with call");
    								call_flag = false;
    							}
    							hideProgressBar();
    						} catch (Exception e) {
    							e.printStackTrace();
    							toastShow(R.string.server_err,3000);
    							call_flag = false;
    							hideProgressBar();
    						}
    					}

    					@Override
    					public void loadFailed() {
    						toastShow(R.string.server_err,3000);
    						call_flag = false;
    						hideProgressBar();
    					}
    				});
    			}
    		}
    	}else{
    		toastShow(R.string.err_phone_invalid);
    	}
    }
    
    private void holdUser(){
    	// Passes mm_id as i_id together with in_amount, then finishes so that back does not return
    	// to this screen.
    	Intent i = new Intent(CallActivity.this,HoldUserActivity.class);
     	i.putExtra("i_id", mm_id);
     	i.putExtra("in_amount", in_amount);
     	startActivity(i);
     	finish();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// For REQUEST_MODIFY_MOBILE, super runs only when the returned bundle has a ret extra; a
    	// missing intent, bundle or ret returns at once. When ret is TREAT_OK, the number in msg
    	// replaces the phone field.
    	int ret;
		switch (requestCode) {
		case Global.REQUEST_MODIFY_MOBILE:
			if(data != null){
				Bundle b = data.getExtras();
				if(b != null){
					ret = b.getInt("ret",-1);
					if(ret != -1){
						if(ret == Global.TREAT_OK){
							toastShow(R.string.login_success);
							etCallPhone.setText(b.getString("msg"));
						}else{
							b.getString("msg");
						}
						break;
					}
				}
			}
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
    protected void onResume() {
    	// Hides any progress bar still showing when the screen comes back to the foreground.
    	hideProgressBar();
    	super.onResume();
    }
    
    private void waitDialog(){
		// Each throttled tap builds a new dialog and overwrites bd, so the timer's dismiss reaches
		// only the most recent one.
		bd = new BaseDialog(this, true);
        bd.setTitleByText("提示！");
        bd.setMessage("云电话正在呼叫中，请稍候...",R.color.black);
        bd.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        bd.setCanceledOnTouchOutside(true);
        bd.show();
	}
    
    /**
     * Created on the main thread along with the activity, so handleMessage runs there and can
     * touch the dialog, which the Timer thread may not.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message m) {
			switch(m.what){
			case DIALOG_DISMISS:
				// The user may already have closed the dialog with the button or an outside touch,
				// hence the isShowing check.
				if(bd != null && bd.isShowing()){
					bd.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(m);
		}
	};
	
	/**
	 * Runs on the Timer's background thread and only posts DIALOG_DISMISS to handler.
	 */
	class CallTimerTask extends TimerTask{
		@Override
		public void run() {
			Message m = handler.obtainMessage(DIALOG_DISMISS);
			m.sendToTarget();
		}
	}
       
}
