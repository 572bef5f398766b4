/*
 * Shows the detail page for one financing request, identified by the mm_id and title passed in the
 * launching Intent's extras. onCreate reads those extras, builds a fixed top bar and a scrolling
 * middle area, then calls refreshData. refreshData asks CybevioWS for the record's detail JSON and
 * copies each key into a String field, turning missing keys and placeholder values into null.
 * rebuildView then reads those fields and appends one labelled row per non-null field: request
 * facts go into loanLayout and company facts into loanerLayout. If the server reports failure,
 * rebuildView puts the server's message in the title view instead. A separate path, callCheck,
 * asks the server whether a call is allowed, then either opens CallActivity or explains why not.
 */
package com.cybevio.loaide.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.Tools;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.CybevioWS;

import org.json.JSONObject;

/**
 * Activity for a single record that is also its own click listener, dispatching on the ids of the
 * two top-bar text views. The many String fields are written by refreshData's response callback
 * and read by rebuildView, so they carry state from the network response to the drawing step.
 */
public class InfoDetail13Activity extends BaseActivity implements View.OnClickListener

{
	/**
	 * Set only when the detail response has re_result "failed"; rebuildView checks it first and,
	 * when it is true, builds no rows at all.
	 */
	private boolean isWsErr = false;
	/**
	 * Server-supplied re_msg for the "failed" case; rebuildView shows it in place of the page
	 * title.
	 */
	private String wsErrMsg ;
	/**
	 * Title from the launching extras; it stays in tvLoanTitle unless a failure message replaces
	 * it.
	 */
	private String title ;
	/**
	 * Record id from the extras; both web service calls send it, and it is forwarded to
	 * CallActivity as the "mm_id" extra.
	 */
	private String mm_id;
	/**
	 * Filled from the call-check response only when button_call is 1, then passed to CallActivity
	 * as the "bc_status" extra.
	 */
	private int bc_status;
	/**
	 * Read from the "B_mobile" key (capital B) of the call-check response and forwarded under the
	 * lower-case "b_mobile" extra name.
	 */
	private String b_mobile;
	/**
	 * Amount text from the detail response; rebuildView shows it with the 万元 suffix, and
	 * callResultHandle forwards it to CallActivity, where it is null if the call button is used
	 * before a successful detail load.
	 */
	private String in_amount;
	/**
	 * A term of "0" in the response is stored as null, which hides the term row.
	 */
	private String in_term;
	private String in_expect_remark;
	private String purpose_remark;
	private String inp_remark;
	private String operateRegion;
	private String guarant_remark;
	private String guarantyRemark;
	private String rate_remark;
	/**
	 * rate1 and rate2 are the two ends of the monthly rate range; the literal text "null" is
	 * turned into Java null, and the rate row is drawn only when both are set and rate_remark is
	 * present too.
	 */
	private String rate1;
	private String rate2;
	private String b_groups;
	private String info_cell;
	/**
	 * Unlike every other field, a missing corp_name key yields a row of asterisks rather than
	 * null, so the company-name row still appears after a successful load.
	 */
	private String corp_name;
	private String industry_remark;
	private String founddata;
	private String employees;
	private String stage;
	private String stocker_remark;
	private String scale;
	private String companysort;
	private String amount_paid_in;
	private String amount_debt;
	private String capital;
	private String turnover;
	private String grow;
	private String loan_card;
	private String loan_bank;
	private String loan_amount;
	private String prev_profits; 
	private String credit;
	private String bankturnover ;
	private String has_taxation;
	private String loan_past;
	private String provider_s;
	private String provider_e;
	private String marketset;
	private String close_way;
	private String operation_des;
	private String stocker_des;
	private String history;
	private String import_allow;
	private String legal_dispute;
	private String description;
	private int  hold_count;
	private int amount_remain;
	/**
	 * Containers from base_midscroll; the inflated top bar and detail layout are added into them
	 * with Global.LP_FP.
	 */
	private LinearLayout topLayout;
	private LinearLayout midLayout;
	private View topView;
	private TextView tvTopLeft;
	private TextView tvTopRight;
	private TextView tvTitle;
	private View midView;
	/**
	 * Besides the request title, this view is where a server failure message is written.
	 */
	private TextView tvLoanTitle;
	/**
	 * tvLoanTip and tvLoanerTip are the two section headings; initMidView makes them bold and
	 * rebuildView makes them visible.
	 */
	private TextView tvLoanTip;
	private TextView tvLoanerTip;
	/**
	 * loanLayout receives the request rows and loanerLayout the company rows, in the fixed order
	 * of the if blocks in rebuildView.
	 */
	private LinearLayout loanLayout;
	private LinearLayout loanerLayout;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// init must run before the views are built because initMidView copies title into
		// tvLoanTitle; it runs even before setContentView since it only reads extras.
		init();
		setContentView(R.layout.base_midscroll);
		initWidget();
		// Runs last: its callback ends in rebuildView, which writes into the views looked up by
		// initWidget, so those must exist first.
		refreshData();
	}
	
	/**
	 * Copies "title" and "mm_id" from the Intent extras. With no extras the activity is asked to
	 * finish, and both fields are left null for the rest of onCreate.
	 */
	private void init()
	{
		Bundle b = this.getIntent().getExtras();
		if(b==null)
			this.finish();
		else
		{
			title = b.getString("title");
			mm_id = b.getString("mm_id");
		}
		
	}
	
	private void initWidget()
	{
		// Both ids belong to base_midscroll, which onCreate sets just before this call; looking
		// them up any earlier would return null.
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}
	
	private void initTopView()
	{
		// Inflated with a null parent, so the sizing used on screen is the Global.LP_FP passed
		// when the view is added to topLayout below.
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText("信息详情");
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		// Both side labels are made visible; onClick maps the left one to finishing the page and
		// the right one to callCheck.
		tvTopLeft.setVisibility(View.VISIBLE);
		tvTopRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.call);
		tvTopRight.setVisibility(View.VISIBLE);
		// Adds the finished top bar into the base_top container found in initWidget.
		topLayout.addView(topView, Global.LP_FP);

	}
	
	private void initMidView()
	{
		// Inflated with a null parent like the top bar, then added to midLayout at the end of this
		// method.
		midView = inflater.inflate(R.layout.info_detail13, null);
		tvLoanTitle = (TextView) midView.findViewById(R.id.tv_loan_info_title13);
		// Shows the title passed in the extras, or nothing if it was null.
		tvLoanTitle.setText(title);
		tvLoanTip =  (TextView) midView.findViewById(R.id.tv_loan_info_tip13);
		tvLoanerTip = (TextView) midView.findViewById(R.id.tv_loaner_info_tip13);
		// Bolds both section headings; they stay hidden until rebuildView makes them visible.
		Tools.text2Bold((new TextView[]
		{ tvLoanTip, tvLoanerTip, }));
		// These two containers start without any data rows; rebuildView appends to them.
		loanLayout = (LinearLayout) midView.findViewById(R.id.layout_loan_info13);
		loanerLayout = (LinearLayout)midView.findViewById(R.id.layout_loaner_info13);
		midLayout.addView(midView, Global.LP_FP);
	}
	
	/**
	 * Dispatches by view id: the left top text closes the page and the right top text starts the
	 * call check. Any other id falls through the switch and does nothing.
	 */
	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
		case R.id.top_left_text:
			this.finish();
			break;
		case R.id.top_right_text:
			this.callCheck();
			break;
		}
	}
	
	/**
	 * Asks the server whether a call about record mm_id is allowed. A progress indicator is shown
	 * first and is hidden at the end of both callbacks. Every outcome is reduced to one of the
	 * Global TREAT_* tags and passed to callResultHandle, which performs the visible reaction.
	 */
	private void callCheck()
	{
		this.showProgressBar(PRO_TEXT.HIDE);
		CybevioWS.call_check(mm_id, new CybevioWS.WebServiceListener()
		{
			@Override
			public void loadFinished(final String response)
			{
				// A null or empty body is treated as a network error, the same as loadFailed.
				if ((response != null) && (response.length() != 0))
				{
					try
					{
						final JSONObject obj = new JSONObject(response);
						// button_call selects the outcome. A value of 0 means refused, and the
						// server's button_tips text is shown in a dialog. A value of 1 means
						// allowed, so bc_status and B_mobile are stored and CallActivity opens.
						// Any other value is reported as a server error. Example:
						// {"button_call":0,"button_tips":"..."} leads to showErrDialog("...").
						if (obj.getInt("button_call") == 0)
						{
							final String tips = obj.getString("button_tips");
							callResultHandle(Global.TREAT_NORMAL_ERR,tips);
						}
						else if(obj.getInt("button_call") == 1)
						{
							// Both keys must be present; if either is missing, the getter throws,
							// the catch below reports a network error, and CallActivity is not
							// opened.
							bc_status = obj.getInt("bc_status");
							b_mobile = obj.getString("B_mobile");
							callResultHandle(Global.TREAT_OK,null);
						}
						else{
							callResultHandle(Global.TREAT_SERVER_ERR,null);
						}
						
					}
					catch (final Exception e)
					{
						e.printStackTrace();
						callResultHandle(Global.TREAT_NET_ERR,null);
					}
				}
				else
				{
					callResultHandle(Global.TREAT_NET_ERR,null);
				}
				// Hidden only after callResultHandle returns, so the indicator is still up while
				// the dialog, toast or CallActivity start is triggered.
				hideProgressBar();
			}
			
			// Transport failure; handled like an empty body.
			@Override
			public void loadFailed()
			{
				callResultHandle(Global.TREAT_NET_ERR,null);
				hideProgressBar();
			}
		});
	}
	
	
	/**
	 * Maps a TREAT_* tag to one UI reaction. OK opens CallActivity. NORMAL_ERR shows errMsg in a
	 * dialog. NET_ERR and SERVER_ERR show a string resource as a toast with 4000 passed to
	 * toastShow. Any other tag shows a fixed Chinese message. errMsg is read only for NORMAL_ERR;
	 * the other callers pass null.
	 */
	private void callResultHandle(int errTag,String errMsg)
	{
		if(errTag==Global.TREAT_OK){
			// Carries two values from the call check (bc_status, b_mobile) and two from this page
			// (mm_id, in_amount); in_amount is null when the detail load has not succeeded.
			Intent i = new Intent(InfoDetail13Activity.this, CallActivity.class);
			i.putExtra("bc_status", bc_status);
			i.putExtra("b_mobile", b_mobile);
			i.putExtra("mm_id", mm_id);
			i.putExtra("in_amount", in_amount);
			startActivity(i);
		}
		else if(errTag==Global.TREAT_NORMAL_ERR){
			// errMsg is the server's button_tips text from callCheck.
			showErrDialog(errMsg);
		}
		else if(errTag==Global.TREAT_NET_ERR){
			// Used for an empty body, unparsable JSON, missing keys and transport failure alike.
			toastShow(R.string.net_err, 4000);
		}
		else if(errTag==Global.TREAT_SERVER_ERR){
			toastShow(R.string.server_err, 4000);
		}
		else{
			// callCheck passes only the four tags above, so this branch runs only if some other
			// tag is passed.
			toastShow("暂时无法呼叫，请稍后重试", 4000);
		}
	}
	
	
	/**
	 * Builds a dialog titled 无法呼叫！ that shows the server's message in black and has a single
	 * confirm button.
	 */
	private void showErrDialog(String errMsg){
		BaseDialog bd = new BaseDialog(this, false);
		bd.setTitleByText("无法呼叫！");
		bd.setMessage(errMsg, R.color.black);
		// The button does nothing but dismiss; no retry or other action follows.
		bd.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		// Touching outside the dialog does not close it, so the confirm button is the way out.
		bd.setCanceledOnTouchOutside(false);
		bd.show();
	}
	
	/**
	 * Loads the detail for mm_id. On success each key is read inside its own try, so a missing key
	 * affects only its own field: the error is logged with ILog.e, the field gets its fallback,
	 * and the remaining keys still load. Both callbacks end by calling rebuildView, so the page is
	 * drawn whatever the outcome. If no data arrived, that drawing shows only the section
	 * headings.
	 */
	private void refreshData(){
		this.showProgressBar(PRO_TEXT.SHOW);
		CybevioWS.get_needinfo_detail(mm_id,new CybevioWS.WebServiceListener()
		{
			@Override
			public void loadFinished(final String response)
			{
				// Logs the raw response before any check, so null and empty bodies are logged too.
				ILog.i("get_needinfo_detail response==", response);
				if ((response != null) && (response.length() != 0))
				{
					try
					{
						final JSONObject obj = new JSONObject(response);
						// re_result picks the branch: "success" fills the fields, "failed" records
						// the failure message, and any other value only shows a server-error
						// toast. A missing re_result key throws into the outer catch.
						if( obj.getString("re_result").equals("success"))
						{
							// Pattern used for every field below: getString, then a per-key check
							// against its sentinel values, which become null. The sentinels differ
							// by key: "0" for in_term, the placeholder "请选择" for choice fields,
							// the literal text "null" for some fields, and "" for free-text ones.
							// A key with no sentinel check keeps any value, so an empty b_groups
							// still yields a row with blank content.
							try{
								in_amount=obj.getString("in_amount");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->in_amount(融资金额)");
								in_amount=null;
							}
							try{
								in_term=obj.getString("in_term");
								// Example: "in_term":"0" gives null and no term row, while
								// "in_term":"12" gives a row whose value is 12.
								if(in_term.equals("0")){
									in_term=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->in_term(借款期限)");
								in_term=null;
							}
							try{
								in_expect_remark=obj.getString("in_expect_remark");
								// The placeholder "请选择" is treated as no answer.
								if(in_expect_remark.equals("请选择")){
									in_expect_remark=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->in_expect_remark(何时需款 )");
								in_expect_remark=null;
							}
							try{
								purpose_remark=obj.getString("purpose_remark");
								// purpose_remark is cleared for either the literal "null" or the
								// placeholder.
								if(purpose_remark.equals("null")||purpose_remark.equals("请选择")){
									purpose_remark=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->purpose_remark(融资用途 )");
								purpose_remark=null;
							}
							try{
								inp_remark=obj.getString("inp_remark");
								// inp_remark is cleared for either the empty string or the literal
								// "null".
								if(inp_remark.equals("")||inp_remark.equals("null"))
								{
									inp_remark=null;
								}
								
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->inp_remark(用途描述 )");
								inp_remark=null;
							}
							try{
								// The response key is "OperateRegion" with a capital O, unlike the
								// field name; an empty value is cleared.
								operateRegion=obj.getString("OperateRegion");
								if(operateRegion.equals("")){
									operateRegion=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->operateRegion(所在地域  )");
								operateRegion=null;
							}
							try{
								guarant_remark=obj.getString("guarant_remark");
								if(guarant_remark.equals("")){
									guarant_remark=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->guarant_remark(担保方式 )");
								guarant_remark=null;
							}
							try{
								guarantyRemark=obj.getString("guarantyRemark");
								// Only the literal "null" is cleared here; an empty guarantyRemark
								// still produces a row.
								if(guarantyRemark.equals("null")){
									guarantyRemark=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->guarantyRemark(担保描述)");
								guarantyRemark=null;
							}
							// The three rate keys share one try, so if any of them is missing all
							// three are reset to null and no partial range is shown. rate_remark
							// is never displayed; it only gates the row.
							try{
								rate_remark=obj.getString("rate_remark");
								rate1=obj.getString("rate1");
								rate2=obj.getString("rate2");
								if(rate1.equals("null"))
									rate1=null;
								if(rate2.equals("null"))
									rate2=null;
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->rate_remark(月利率范围 )");
								rate_remark=null;
								rate1=null;
								rate2=null;
							}
							try{
								// b_groups and info_cell have no sentinel check; any string
								// present produces a row.
								b_groups=obj.getString("b_groups");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->b_groups(意向机构)");
								b_groups=null;
							}
							try{
								info_cell=obj.getString("info_cell");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->info_cell(企业描述)");
								info_cell=null;
							}
							try{
								corp_name=obj.getString("corp_name");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->corp_name(企业名称)");
								// The asterisk fallback applies only to a missing key; a present
								// corp_name is kept exactly as sent.
								corp_name="*******";
							}
							try{
								industry_remark=obj.getString("industry_remark");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->industry_remark(主营行业)");
								industry_remark=null;
							}
							try{
								founddata=obj.getString("founddata");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->founddata(成立时间)");
								founddata=null;
							}
							try{
								employees=obj.getString("employees");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->employees(员工人数)");
								employees=null;
							}
							try{
								stage=obj.getString("stage");
								// stage and stocker_remark use the same placeholder check as the
								// other choice fields.
								if(stage.equals("请选择")){
									stage=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->stage(所处发展阶段)");
								stage=null;
							}
							try{
								stocker_remark=obj.getString("stocker_remark");
								if(stocker_remark.equals("请选择")){
									stocker_remark=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->stocker_remark(股东构成)");
								stocker_remark=null;
							}
							try{
								scale=obj.getString("scale");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->scale(企业规模)");
								scale=null;
							}
							try{
								companysort=obj.getString("companysort");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->companysort(企业类型)");
								companysort=null;
							}
							try{
								amount_paid_in=obj.getString("amount_paid_in");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->amount_paid_in(注册资金或净资产)");
								amount_paid_in=null;
							}
							try{
								amount_debt=obj.getString("amount_debt");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->amount_debt(资产负债率)");
								amount_debt=null;
							}
							try{
								capital=obj.getString("capital");
								// capital and turnover clear only the literal "null"; other
								// values, including empty text, are shown as sent.
								if(capital.equals("null")){
									capital=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->capital(总资产)");
								capital=null;
							}
							try{
								turnover=obj.getString("turnover");
								if(turnover.equals("null")){
									turnover=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->turnover(年营业额)");
								turnover=null;
							}
							try{
								grow=obj.getString("grow");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->grow(营业额年均增长率)");
								grow=null;
							}
							try{
								loan_card=obj.getString("loan_card");
								if(loan_card.equals("null")){
									loan_card=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->loan_card(贷款卡)");
								loan_card=null;
							}
							try{
								loan_bank=obj.getString("loan_bank");
								// loan_bank, provider_s, provider_e, marketset and close_way are
								// choice fields, each cleared when it equals the placeholder.
								if(loan_bank.equals("请选择")){
									loan_bank=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->loan_bank(已有信贷关系的银行)");
								loan_bank=null;
							}
							try{
								loan_amount=obj.getString("loan_amount");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->loan_amount(已获银行借款)");
								loan_amount=null;
							}
							try{
								prev_profits=obj.getString("prev_profits");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->prev_profits(上年度净利润)");
								prev_profits=null;
							}
							try{
								credit=obj.getString("credit");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->credit(银行信用记录)");
								credit=null;
							}
							try{
								// bankturnover clears only the literal "null".
								bankturnover=obj.getString("bankturnover");
								if(bankturnover.equals("null")){
									bankturnover=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->bankturnover(银行流水)");
								bankturnover=null;
							}
							try{
								has_taxation=obj.getString("has_taxation");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->has_taxation(报税单)");
								has_taxation=null;
							}
							try{
								loan_past=obj.getString("loan_past");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->loan_past(银行融资经历)");
								loan_past=null;
							}
							try{
								provider_s=obj.getString("provider_s");
								if(provider_s.equals("请选择")){
									provider_s=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->provider_s(上游供应商)");
								provider_s=null;
							}
							try{
								provider_e=obj.getString("provider_e");
								if(provider_e.equals("请选择")){
									provider_e=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->provider_e(下游客户)");
								provider_e=null;
							}
							try{
								marketset=obj.getString("marketset");
								if(marketset.equals("请选择")){
									marketset=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->marketset(主要市场)");
								marketset=null;
							}
							try{
								close_way=obj.getString("close_way");
								if(close_way.equals("请选择")){
									close_way=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->close_way(销售及结算方式)");
								close_way=null;
							}
							try{
								operation_des=obj.getString("operation_des");
								// The free-text fields operation_des, stocker_des, history and
								// description are cleared only when empty.
								if(operation_des.equals("")){
									operation_des=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->operation_des(经营情况描述)");
								operation_des=null;
							}
							try{
								stocker_des=obj.getString("stocker_des");
								if(stocker_des.equals("")){
									stocker_des=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->stocker_des(管理人员背景/简历)");
								stocker_des=null;
							}
							try{
								history=obj.getString("history");
								if(history.equals("")){
									history=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->history(历史沿革)");
								history=null;
							}
							try{
								// import_allow clears only the literal "null"; legal_dispute below
								// keeps any value.
								import_allow=obj.getString("import_allow");
								if(import_allow.equals("null")){
									import_allow=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->import_allow(进出口许可证)");
								import_allow=null;
							}
							try{
								legal_dispute=obj.getString("legal_dispute");
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->legal_dispute(法律纠纷)");
								legal_dispute=null;
							}
							try{
								description=obj.getString("description");
								if(description.equals("")){
									description=null;
								}
							} catch(Exception e){
								ILog.e("get_needinfo_detail:no value for->description(其它情况或企业描述)");
								description=null;
							}
							
							
						}
						else if(obj.getString("re_result").equals("failed"))
						{
							// isWsErr is set before re_msg is read, so a missing re_msg throws
							// into the outer catch with the flag already true, and rebuildView
							// then writes a null message into the title.
							isWsErr = true;
							wsErrMsg = obj.getString("re_msg");
						}
						else
							InfoDetail13Activity.this.toastShow(R.string.server_err, 4000);
					}
					catch (final Exception e)
					{
						// Reached for invalid JSON or a missing re_result or re_msg. The user sees
						// a network-error toast, and rebuildView still runs after this block.
						e.printStackTrace();
						hideProgressBar();
						InfoDetail13Activity.this.toastShow(R.string.net_err, 4000);
					}
				}
				else
				{
					// Null or empty body: a network-error toast, then rebuildView with the fields
					// unchanged.
					InfoDetail13Activity.this.toastShow(R.string.net_err, 4000);
				}
				// rebuildView shows and hides its own progress indicator on its normal branch;
				// this call hides the one raised at the start of refreshData.
				rebuildView();
				hideProgressBar();
			}
			
			// Transport failure is shown as a server error here, unlike callCheck, which reports
			// it as a network error; rebuildView still runs.
			@Override
			public void loadFailed()
			{
				hideProgressBar();
				InfoDetail13Activity.this.toastShow(R.string.server_err, 4000);
				rebuildView();
			}
		});
	}
	
	/**
	 * 重绘部分
	 */
	private void rebuildView()
	{
		// On a server-reported failure only the title text changes: the headings stay hidden and
		// no rows are built.
		if (isWsErr)
		{
			tvLoanTitle.setText(wsErrMsg);
		}
		else
		{
			// The indicator covers the row building and is hidden at the end of this branch.
			this.showProgressBar(PRO_TEXT.SHOW);
			// One LayoutParams instance, full width and 1 pixel high, is shared by every divider
			// line below.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  
	                   LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// The request heading is shown even when none of the request fields is set, leaving
			// the section empty.
			tvLoanTip.setVisibility(View.VISIBLE);
			
			// Each block below follows the same shape. It creates a vertical box using
			// Global.LINEAR_FILL_WRAP. An inflated label/value row goes into the box, followed by
			// a divider coloured table_box. The label is written to tv_infodetail_item_ (trailing
			// underscore) and the value to tv_infodetail_item. The blocks run in a fixed order, so
			// row order follows these if statements, not the order of keys in the response.
			if(in_amount!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_amount_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_amount_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_amount_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("融资金额");
				// Example: in_amount "50" is displayed as 50万元.
				tvContent.setText(in_amount+"万元");
				box.addView(in_amount_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			
			if(in_term!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_term_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_term_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_term_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("融资期限");
				// The term is shown exactly as received, with no unit appended.
				tvContent.setText(in_term);
				box.addView(in_term_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(in_expect_remark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_expect_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_expect_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_expect_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("何时需款");
				tvContent.setText(in_expect_remark);
				box.addView(in_expect_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(purpose_remark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout purpose_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) purpose_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) purpose_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("融资用途");
				tvContent.setText(purpose_remark);
				box.addView(purpose_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(inp_remark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// inp_remark uses the info_detail_item_v layout instead of info_detail_item_h, as
				// do operation_des, stocker_des and description; the same two view ids are looked
				// up in it.
				LinearLayout inp_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) inp_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) inp_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("用途描述");
				tvContent.setText(inp_remark);
				box.addView(inp_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(operateRegion!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout region_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) region_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) region_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("所在地域");
				tvContent.setText(operateRegion);
				box.addView(region_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(guarant_remark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout guarant_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) guarant_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) guarant_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("担保方式");
				tvContent.setText(guarant_remark);
				box.addView(guarant_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(guarantyRemark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout guarantyRemark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) guarantyRemark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) guarantyRemark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("担保描述");
				tvContent.setText(guarantyRemark);
				box.addView(guarantyRemark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			// Needs all three rate values; only rate1 and rate2 appear in the text. Example: rate1
			// "0.8" and rate2 "1.2" are displayed as 0.8%~1.2%.
			if(rate_remark!=null&&rate1!=null&&rate2!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout rate_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) rate_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) rate_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("月利率范围");
				tvContent.setText(rate1+"%~"+rate2+"%");
				box.addView(rate_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if(b_groups!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout b_groups_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) b_groups_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) b_groups_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("意向机构");
				tvContent.setText(b_groups);
				box.addView(b_groups_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			// Placed in the request section, the last row added to loanLayout.
			if(info_cell!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout info_cell_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) info_cell_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) info_cell_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("企业描述");
				tvContent.setText(info_cell);
				box.addView(info_cell_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			
			//企业详情
			tvLoanerTip.setVisibility(View.VISIBLE);
			// Company rows start here, under the heading made visible just above. corp_name is
			// non-null after any successful load, because a missing key gives asterisks, so this
			// row is always present then.
			if(corp_name!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout corp_name_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) corp_name_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) corp_name_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("企业名称");
				tvContent.setText(corp_name);
				box.addView(corp_name_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Company rows from here on use the same box, row and divider shape as the request
			// rows, added to loanerLayout.
			if(industry_remark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout industry_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) industry_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) industry_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("主营行业");
				tvContent.setText(industry_remark);
				box.addView(industry_remark_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// The founding-date text is shown as sent, with no date formatting.
			if(founddata!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout founddata_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) founddata_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) founddata_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("成立时间");
				tvContent.setText(founddata);
				box.addView(founddata_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(employees!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout employees_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) employees_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) employees_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("员工人数");
				tvContent.setText(employees);
				box.addView(employees_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(stage!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout stage_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) stage_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) stage_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("所处发展阶段");
				tvContent.setText(stage);
				box.addView(stage_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(stocker_remark!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout stocker_remark_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) stocker_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) stocker_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("股东构成");
				tvContent.setText(stocker_remark);
				box.addView(stocker_remark_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(scale!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout scale_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) scale_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) scale_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("企业规模");
				tvContent.setText(scale);
				box.addView(scale_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(companysort!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout companysort_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) companysort_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) companysort_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("企业类型");
				tvContent.setText(companysort);
				box.addView(companysort_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(amount_paid_in!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout amount_paid_in_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) amount_paid_in_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) amount_paid_in_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("注册资金或净资产");
				tvContent.setText(amount_paid_in);
				box.addView(amount_paid_in_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(amount_debt!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout amount_debt_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) amount_debt_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) amount_debt_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("资产负债率");
				tvContent.setText(amount_debt);
				box.addView(amount_debt_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Capital and turnover values are shown without any unit suffix, unlike in_amount.
			if(capital!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout capital_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) capital_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) capital_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("总资产");
				tvContent.setText(capital);
				box.addView(capital_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(turnover!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout turnover_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) turnover_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) turnover_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("年营业额");
				tvContent.setText(turnover);
				box.addView(turnover_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(grow!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout grow_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) grow_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) grow_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("营业额年均增长率");
				tvContent.setText(grow);
				box.addView(grow_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Hidden only when the response held the literal "null" or lacked the key.
			if(loan_card!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout loan_card_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) loan_card_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) loan_card_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("贷款卡");
				tvContent.setText(loan_card);
				box.addView(loan_card_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(loan_bank!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout loan_bank_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) loan_bank_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) loan_bank_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("已有信贷关系的银行");
				tvContent.setText(loan_bank);
				box.addView(loan_bank_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(loan_amount!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout loan_amount_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) loan_amount_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) loan_amount_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("已获银行借款");
				tvContent.setText(loan_amount);
				box.addView(loan_amount_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(prev_profits!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout prev_profits_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) prev_profits_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) prev_profits_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("上年度净利润");
				tvContent.setText(prev_profits);
				box.addView(prev_profits_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(credit!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout credit_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) credit_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) credit_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行信用记录");
				tvContent.setText(credit);
				box.addView(credit_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Hidden only when the response held the literal "null" or lacked the key.
			if(bankturnover!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout bankturnover_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) bankturnover_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) bankturnover_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行流水");
				tvContent.setText(bankturnover);
				box.addView(bankturnover_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Shown as sent; has_taxation has no sentinel check.
			if(has_taxation!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout has_taxation_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) has_taxation_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) has_taxation_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("报税单");
				tvContent.setText(has_taxation);
				box.addView(has_taxation_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(loan_past!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout loan_past_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) loan_past_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) loan_past_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行融资经历");
				tvContent.setText(loan_past);
				box.addView(loan_past_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(provider_s!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout provider_s_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) provider_s_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) provider_s_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("上游供应商");
				tvContent.setText(provider_s);
				box.addView(provider_s_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(provider_e!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout provider_e_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) provider_e_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) provider_e_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("下游客户");
				tvContent.setText(provider_e);
				box.addView(provider_e_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Hidden when the placeholder was received or the key was missing.
			if(marketset!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout marketset_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) marketset_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) marketset_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("主要市场");
				tvContent.setText(marketset);
				box.addView(marketset_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(close_way!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout close_way_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) close_way_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) close_way_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("销售及结算方式");
				tvContent.setText(close_way);
				box.addView(close_way_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(operation_des!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// Free-text row using the info_detail_item_v layout.
				LinearLayout operation_des_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) operation_des_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) operation_des_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("经营情况描述");
				tvContent.setText(operation_des);
				box.addView(operation_des_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(stocker_des!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// Free-text row using the info_detail_item_v layout.
				LinearLayout stocker_des_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) stocker_des_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) stocker_des_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("管理人员背景/简历");
				tvContent.setText(stocker_des);
				box.addView(stocker_des_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(history!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout history_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) history_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) history_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("历史沿革");
				tvContent.setText(history);
				box.addView(history_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Hidden only when the response held the literal "null" or lacked the key.
			if(import_allow!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout import_allow_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) import_allow_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) import_allow_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("进出口许可证");
				tvContent.setText(import_allow);
				box.addView(import_allow_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if(legal_dispute!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout legal_dispute_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) legal_dispute_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) legal_dispute_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("法律纠纷");
				tvContent.setText(legal_dispute);
				box.addView(legal_dispute_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Last company row; it uses the info_detail_item_v layout like the other free-text
			// rows.
			if(description!=null){
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout description_view = (LinearLayout)inflater.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) description_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) description_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("其它情况或企业描述");
				tvContent.setText(description);
				box.addView(description_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
		
			// Ends the indicator raised at the start of this branch.
			hideProgressBar();
		}
	}
}
