/*
 * Screen for claiming an in-progress loan listing. It reads the listing id and the client's
 * intended amount from the launching Intent, then builds a form whose rate and term sections are
 * shown or hidden by the credit type picked in the spinner. On submit, the validators parse the
 * input into the fields amount, rate1, rate2, term and remark, and holdUser builds its request
 * from those fields, so validation must finish before the call. The server reply and the result
 * returned by DropUserActivity both go through holdResultTreat, which maps a result code to a
 * toast, an error dialog or closing the screen.
 */
package com.cybevio.loaide.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.CybevioWS;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HoldUserActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private LinearLayout topLayout;		//	顶层布局
	private LinearLayout midLayout;		//	中间布局
	private TextView tvTitle;	//	标题
	private TextView tvTopLeft;	//	左上角文字
	
	private View topView;
	private View midView;
	
	private TextView tvAmountHint;	//	在途标的提示信息
	/**
	 * Only shown as text in the hint line; it is never parsed or checked.
	 */
	private String amount_hint = "";//	用户意向贷款额度（来自Intent）
	private Spinner spinner;	//	下拉列表
	
	private EditText etAmount;	//	认领额度
	private EditText etRate1;	//	年利率1
	private EditText etRate2;	//	年利率2
	private EditText etTerm;	//	垫资期限
	private EditText etRemark;	//	补充
	
	private View rateView;		//	年利率视图
	private View deadlineView;	//	垫资期限视图
	
	/**
	 * Spinner position from 0 to 4. It picks which fields holdUser validates and sends, and it is
	 * sent plus one as the credit type.
	 */
	private int sp_id = 0;		//	下拉项选中的位置
	private String i_id;		//	标的id
	/**
	 * Set by isValidAmount, which accepts 1 to 100000.
	 */
	private int amount;			//	认领额度（万）
	private double rate1;		//	年利率1
	/**
	 * Once isValidRate2 succeeds, rate1 is not greater than rate2.
	 */
	private double rate2;		//	年利率2
	private int term;			//	垫资期限
	private String remark;		//	补充说明
	
	/**
	 * Used both as inclusive validation bounds and as the values prefilled into the two rate
	 * fields.
	 */
	private static final double MIN_RATE = 7.00;		//	最低年利率
	private static final double MAX_RATE = 25.00;		//	最高年利率

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules closing, so when there are no extras the layout below is still
		// built.
		init();
		setContentView(R.layout.base_midscroll);
		initWidget();
	}
	
	private void init() {
		Bundle b = this.getIntent().getExtras();
		if(b != null) {
			i_id = b.getString("i_id");
			amount_hint = b.getString("in_amount");
		}
		else {
			finish();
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
		//	标题
		tvTitle = (TextView)topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.oper_user);
		
		//	左上角的返回
		tvTopLeft = (TextView)topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView() {
		midView = inflater.inflate(R.layout.hold_user, null);
		//	在途标的意向贷款额度提示
		tvAmountHint = (TextView)midView.findViewById(R.id.tv_hold_amount_hint);
		tvAmountHint.setText("客户意向贷款额度： " + amount_hint + "万元");
		spinner = (Spinner)midView.findViewById(R.id.sp_hold_user);
		ArrayAdapter<CharSequence> sp_adapter = ArrayAdapter.createFromResource(
				this, R.array.hold_user_credit_variety, android.R.layout.simple_spinner_item);
		sp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(sp_adapter);
		spinner.setOnItemSelectedListener(this);
		rateView = midView.findViewById(R.id.view_hold_rate);
		deadlineView = midView.findViewById(R.id.view_hold_deadline);
		
		etAmount = (EditText)midView.findViewById(R.id.et_hold_amount);
		etTerm = (EditText)midView.findViewById(R.id.et_hold_deadline);
		etRemark = (EditText)midView.findViewById(R.id.et_hold_supplement);
		etRate1 = (EditText)midView.findViewById(R.id.et_hold_rate1);
		etRate2 = (EditText)midView.findViewById(R.id.et_hold_rate2);
		
		// String.valueOf gives "7.0" and "25.0" here, and those are the texts placed in the rate
		// fields.
		String str_rate1 = String.valueOf(MIN_RATE);
		String str_rate2 = String.valueOf(MAX_RATE);
		//	年利率有效才显示
		if(str_rate1 != null && str_rate1.length() != 0) {
			CharSequence cs = str_rate1.subSequence(0, str_rate1.length());
			etRate1.setText(cs);
			// Putting the cursor at the end means typing appends to the prefilled value.
			Editable ea = etRate1.getText();
			try {
				//	把光标定位在输入框的最后
				Selection.setSelection(ea, ea.length());
			} catch(Exception e) {
				e.printStackTrace();
				// If placing the cursor fails, the field is left empty, and the rate validators
				// will then report incomplete input.
				etRate1.setText("");
			}
		}
		if(str_rate2 != null && str_rate2.length() != 0) {
			CharSequence cs = str_rate2.subSequence(0, str_rate2.length());
			etRate2.setText(cs);
			Editable ea = etRate2.getText();
			try {
				//	把光标定位在输入框的最后
				Selection.setSelection(ea, ea.length());
			} catch(Exception e) {
				e.printStackTrace();
				etRate2.setText("");
			}
		}
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v) {
		// The back text closes the screen. The drop button opens DropUserActivity with the listing
		// id, and its answer comes back through onActivityResult under REQUEST_DROP_USER.
		switch(v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.btn_hold_user:
			holdUser();
			break;
		case R.id.btn_drop_user:
			Intent i = new Intent(this, DropUserActivity.class);
			i.putExtra("i_id", i_id);
			this.startActivityForResult(i, Global.REQUEST_DROP_USER);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		if(parent.getId() == R.id.sp_hold_user) {
			sp_id = position;
			// The visibility here matches the fields holdUser checks for the same position: 0
			// shows rates and term, 1 shows neither, 2 and 3 show term only, 4 shows rates only.
			// Any other position still updates sp_id but leaves visibility unchanged.
			switch(position) {
			case 0:
				rateView.setVisibility(View.VISIBLE);
				deadlineView.setVisibility(View.VISIBLE);
				break;
			case 1:
				rateView.setVisibility(View.GONE);
				deadlineView.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
				rateView.setVisibility(View.GONE);
				deadlineView.setVisibility(View.VISIBLE);
				break;
			case 4:
				rateView.setVisibility(View.VISIBLE);
				deadlineView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	private void holdUser() {
		// The amount is checked first, then the remark, then the fields for the type. Each
		// validator shows its own toast on failure, so this method just stops.
		if(isValidAmount()) {
			String str_term = etTerm.getText().toString().trim();
			String str_rate1 = etRate1.getText().toString().trim();
			String str_rate2 = etRate2.getText().toString().trim();
			if(isValidRemark()) {
				String param = "";
				// Keeps up to four decimals and drops trailing zeros.
				DecimalFormat df = new DecimalFormat("#.####");
				switch(sp_id) {
				case 0:
					if(isValidRate1(str_rate1) && isValidRate2(str_rate2) 
							&& isValidTerm(str_term)) {
						// Rates are entered as percentages and sent as fractions with at most four
						// decimals. For example, 12 becomes "0.12" and 12.5 becomes "0.125".
						param = String.format("rate1=%s&rate2=%s&term=%d",
								df.format(rate1 / 100), df.format(rate2 / 100), term);
					}
					else {
						return;
					}
					break;
				case 2:
				case 3:
					// Types 2 and 3 send only the term, for example "term=12".
					if(isValidTerm(str_term)) {
						param = String.format("term=%d", term);
					}
					else {
						return;
					}
					break;
				case 4:
					// For example, rates 7 and 25 give "rate1=0.07&rate2=0.25".
					if(isValidRate1(str_rate1) && isValidRate2(str_rate2)) {
						param = String.format("rate1=%s&rate2=%s",
								df.format(rate1 / 100), df.format(rate2 / 100));
					}
					else {
						return;
					}
					break;
				case 1:
				// Type 1, and any position not listed, sends an empty parameter string.
				default:
					break;
				}
				// Every path through the callback below ends in holdResultTreat, which hides this
				// progress bar again.
				showProgressBar(PRO_TEXT.HIDE);
				// The type is the spinner position plus one, so position 2 is sent as 3.
				CybevioWS.hold_user(i_id, sp_id+1, amount, remark, param, new CybevioWS.WebServiceListener() {
					@Override
					public void loadFinished(String response) {
						if(response != null && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								// "success" closes the screen and "failed" shows the server's
								// message in a dialog. Any other result counts as a server error,
								// and a missing key throws JSONException, which is reported as a
								// network error.
								if(obj.getString("result").equals("success")) {
									String msg = obj.getString("msg");
									holdResultTreat(Global.TREAT_OK, msg);
								}
								else if(obj.getString("result").equals("failed")) {
									String msg = obj.getString("msg");
									holdResultTreat(Global.TREAT_NORMAL_ERR, msg);
								}
								else {
									holdResultTreat(Global.TREAT_SERVER_ERR, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								holdResultTreat(Global.TREAT_NET_ERR, null);
							}
						}
						else {
							holdResultTreat(Global.TREAT_NET_ERR, null);
						}
					}

					@Override
					public void loadFailed() {
						holdResultTreat(Global.TREAT_NET_ERR, null);
					}
				});
			}
		}
	}
	
	/**	认领结果处理
	 * @param tag	结果编号
	 * @param msg	结果
	 */
	private void holdResultTreat(int tag, String msg) {
		// Also reached from onActivityResult, where no progress bar was shown.
		hideProgressBar();
		switch(tag) {
		//	认领成功
		case Global.TREAT_OK:
			if(msg != null) {
				toastShow(msg, 4000);
			}
			// Only success closes the screen; every error case keeps the form open so the user can
			// retry.
			finish();
			break;
		//	认领失败
		case Global.TREAT_NORMAL_ERR:
			showErrDialog("认领并独占失败", msg);
			break;
		//	网络错误
		case Global.TREAT_NET_ERR:
			toastShow(R.string.net_err, 4000);
			break;
		//	不做提示
		case Global.TREAT_CANCEL:
			break;
		//	服务端响应码错误
		case Global.TREAT_SERVER_ERR:
			toastShow(R.string.server_err, 4000);
			break;
		default:
			toastShow(R.string.unknow_err, 4000);
			break;
		}
	}
	
	/**	认领额度验证
	 * @return	true：有效，false：无效
	 */
	private boolean isValidAmount() {
		boolean ret = false;
		try {
			amount = Integer.parseInt(
					etAmount.getText().toString().trim());
		} catch(Exception e) {
			e.printStackTrace();
			amount = 0;
		}
		// Text that is not a number is treated as 0 and rejected. For example, "100000" passes,
		// while "0" and "100001" fail.
		if(amount > 0 && amount <= 100000) {
			ret = true;
		}
		else {
			toastShow("请输入五位以内数的额度值！", 4000);
		}
		return ret;
	}
	
	/**	认领年利率1验证
	 * @return	true：有效，false：无效
	 */
	private boolean isValidRate1(String str_rate1) {
		boolean ret = false;
		if(str_rate1.length() == 0) {
			toastShow("年利率输入不完整！", 4000);
		}
		else {
			try {
				rate1 = Double.parseDouble(str_rate1);
				// The zero check comes first only to give its own message; zero would also fail
				// the minimum check. rate1 keeps the parsed value even when it is rejected.
				if(Double.compare(rate1, 0) == 0) {
					toastShow("输入的年利率不能为0！", 4000);
				}
				else if(Double.compare(rate1, MIN_RATE) < 0) {
					toastShow("年利率不能低于7.00%！", 4000);
				}
				else if(Double.compare(rate1, MAX_RATE) > 0) {
					toastShow("年利率不能高于25.00%！", 4000);
				}
				else {
					ret = true;
				}
			} catch(Exception e) {
				e.printStackTrace();
				toastShow("输入的年利率必须是数字！", 4000);
			}
		}
		return ret;
	}
	
	/**	认领年利率2验证
	 * @return	true：有效，false：无效
	 */
	private boolean isValidRate2(String str_rate2) {
		boolean ret = false;
		if(str_rate2.length() == 0) {
			toastShow("年利率输入不完整！", 4000);
		}
		else {
			try {
				rate2 = Double.parseDouble(str_rate2);
				if(Double.compare(rate2, 0) == 0) {
					toastShow("输入的年利率不能为0！", 4000);
				}
				else if(Double.compare(rate2, MIN_RATE) < 0) {
					toastShow("年利率不能低于7.00%！", 4000);
				}
				else if(Double.compare(rate2, MAX_RATE) > 0) {
					toastShow("年利率不能高于25.00%！", 4000);
				}
				else {
					//	保证rate1不大于rate2
					if(Double.compare(rate2, rate1) < 0) {
						double temp = rate2;
						rate2 = rate1;
						rate1 = temp;
					}
					ret = true;
				}
			} catch(Exception e) {
				e.printStackTrace();
				toastShow("输入的年利率必须是数字！", 4000);
			}
		}
		return ret;
	}
	
	/**	期限验证
	 * @return	true：有效，false：无效
	 */
	private boolean isValidTerm(String str_term) {
		boolean ret = false;
		if(str_term.length() == 0) {
			toastShow("请输入期限！", 4000);
		}
		else {
			try {
				term = Integer.parseInt(str_term);
				// Only zero is rejected; any other integer passes.
				if(term == 0) {
					toastShow("输入的期限不能为0！", 4000);
				}
				else {
					ret = true;
				}
			} catch(Exception e) {
				e.printStackTrace();
				toastShow("输入的期限必须是数字！", 4000);
			}
		}
		return ret;
	}
	
	/**	补充说明验证（非空即可）
	 * @return	true：有效，false：无效
	 */
	private boolean isValidRemark() {
		// The trimmed text is stored in remark, which holdUser sends.
		remark = etRemark.getText().toString().trim();
		boolean ret = true;
		if(remark.length() == 0) {
			toastShow("请输入补充说明！", 4000);
			ret = false;
		}
		return ret;
	}
	
	private void showErrDialog(String title, String msg) {
		// Touching outside does not close the dialog; the confirm button dismisses it.
		BaseDialog bd = new BaseDialog(this, false);
		bd.setTitleByText(title);
		bd.setMessage(msg, R.color.black);
		bd.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		bd.setCanceledOnTouchOutside(false);
		bd.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Global.REQUEST_DROP_USER:
			if (data == null) {
				toastShow(R.string.oper_ko, 4000);
				return;
			}

			Bundle b = data.getExtras();
			if (b == null) {
				toastShow(R.string.oper_ko, 4000);
				return;
			}

			// -1 marks a missing code. Any other value is passed to holdResultTreat as a result
			// code, so TREAT_OK from the drop screen also closes this one.
			int ret = b.getInt("ret", -1);
			if (ret == -1) {
				toastShow(R.string.oper_ko, 4000);
				return;
			}

			String msg = b.getString("msg");
			holdResultTreat(ret, msg);
			break;

		default:
			break;
		}
		// Not reached when one of the early returns above fires for a failed drop result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
