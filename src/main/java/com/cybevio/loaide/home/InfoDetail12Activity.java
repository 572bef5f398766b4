/*
 * Shows the detail record for one item, identified by the mm_id intent extra, and lets the user
 * ask to call about it. onCreate reads title and mm_id, builds a top bar and a scrolling middle
 * area, then fetches the detail over CybevioWS. refreshData copies the response into string
 * fields, turning missing keys, empty text, "0" or "null" into Java null. rebuildView then adds
 * one label/value row per non-null field, split across three sections. A tap on the right top text
 * runs callCheck, which asks the server whether calling is allowed and, if so, starts CallActivity
 * with values from both web calls.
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
 * Acts as its own click listener: onClick dispatches on the ids of the top bar's left and right
 * texts. The fields work as shared state between the two asynchronous web-service callbacks and
 * the view-building code.
 */
public class InfoDetail12Activity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout topLayout;
	private View topView;
	private LinearLayout midLayout;
	private View midView;

	private TextView tvTitle;
	private TextView tvTopLeft;
	private TextView tvTopRight;

	private TextView tvLoanTitle;
	private TextView tvLoanTip;
	private TextView tvLoanrunTip;
	private TextView tvLoanerTip;

	private LinearLayout loanLayout;
	private LinearLayout loanrunLayout;
	private LinearLayout loanerLayout;

	/**
	 * Set to true only when the detail response has re_result "failed"; it is never reset.
	 * rebuildView then shows wsErrMsg in place of the title and builds no rows.
	 */
	private boolean isWsErr = false;
	private String wsErrMsg;

	private String title;
	/**
	 * Key of the record: sent to get_needinfo_detail and call_check, and forwarded to
	 * CallActivity.
	 */
	private String mm_id;

	/**
	 * Filled only by a successful callCheck response (button_call 1) and then read by
	 * callResultHandle.
	 */
	private String b_mobile;
	private int bc_status;
	private String p_dob;
	/**
	 * Filled by refreshData and also forwarded to CallActivity, so it holds whatever the detail
	 * fetch left there, possibly null.
	 */
	private String in_amount;
	private String in_term;
	private String in_expect_remark;
	private String guarantyRemark;
	private String guarant_remark;
	private String purpose_remark;
	private String inp_remark;
	private String region;
	private String b_groups;
	private String info_cell;
	private String industry_remark;
	private String experience;
	private String worktime;
	private String turnover;
	private String stationary;
	private String operation_des;
	private String pe_content_remark;
	private String bankcredit;
	private String iscard;
	private String credit;
	private String salary;
	private String bankturnover;
	private String rate1;
	private String rate2;
	private String rate_remark;
	@SuppressWarnings("unused")
	private int amount_remain;
	@SuppressWarnings("unused")
	private int hold_count;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters: init reads the extras first, and initWidget needs setContentView done so
		// findViewById can find base_top and base_middle. If extras were missing, init has called
		// finish, but the steps below still run with title and mm_id null.
		super.onCreate(savedInstanceState);
		init();
		setContentView(R.layout.base_midscroll);
		initWidget();
		// Runs last because its callbacks write into the text views and layouts that initWidget
		// has just found.
		refreshData();

	}

	private void init()
	{
		// getExtras returns null when the launching intent carried no extras; that is the only
		// case handled here, and a present bundle without a key gives null for that key.
		Bundle b = getIntent().getExtras();
		if (b == null)
		{
			this.finish();
		}
		else
		{
			title = b.getString("title");
			mm_id = b.getString("mm_id");
		}
	}

	private void initWidget()
	{
		// Both containers come from R.layout.base_midscroll; the top bar and the detail body are
		// inflated separately and added into them.
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);

		initTopView();
		initMidView();
	}

	private void initTopView()
	{
		// Inflated with a null parent, so the view has no layout params until addView attaches it
		// with Global.LP_FP.
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText("信息详情");
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		// Both side texts are made visible here, but onClick only receives their taps if this
		// activity is set as their listener.
		tvTopLeft.setVisibility(View.VISIBLE);
		tvTopRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.call);
		tvTopRight.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView()
	{
		// info_detail12 holds three pairs of a heading tip and an empty LinearLayout; rebuildView
		// later fills the three layouts.
		midView = inflater.inflate(R.layout.info_detail12, null);
		tvLoanTitle = (TextView) midView.findViewById(R.id.tv_loan_info_title12);
		// Starts as the title passed by the caller; rebuildView overwrites it with the server's
		// message when the fetch reports failure.
		tvLoanTitle.setText(title);

		tvLoanTip = (TextView) midView.findViewById(R.id.tv_loan_info_tip12);
		tvLoanrunTip = (TextView) midView.findViewById(R.id.tv_loanrun_info_tip12);
		tvLoanerTip = (TextView) midView.findViewById(R.id.tv_loaner_info_tip12);
		
		// Only the three section headings are made bold; the rows added later keep the item
		// layouts' own style.
		Tools.text2Bold(new TextView[]{tvLoanTip, tvLoanrunTip, tvLoanerTip});
		
		loanLayout = (LinearLayout) midView.findViewById(R.id.layout_loan_info12);
		loanrunLayout = (LinearLayout) midView.findViewById(R.id.layout_loanrun_info12);
		loanerLayout = (LinearLayout) midView.findViewById(R.id.layout_loaner_info12);
		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v)
	{
		// Only the two top bar ids are handled; any other view id falls through and does nothing.
		switch (v.getId())
		{
		case R.id.top_left_text:
		{
			this.finish();
		}
			break;
		case R.id.top_right_text:
		{
			callCheck();
		}
			break;
		}
	}

	/**
	 * Asks the server whether calling is allowed for mm_id and routes every outcome through
	 * callResultHandle with one of the Global.TREAT_* tags. The progress bar is shown first and
	 * hidden at the end of both callbacks.
	 */
	private void callCheck()
	{
		showProgressBar(PRO_TEXT.HIDE);
		CybevioWS.call_check(mm_id, new CybevioWS.WebServiceListener()
		{

			@Override
			public void loadFinished(String response)
			{
				// A null or empty body is treated like a network failure rather than a server
				// answer.
				if (response == null || response.length() == 0)
				{
					callResultHandle(Global.TREAT_NET_ERR, null);
				}
				else
				{
					try
					{
						JSONObject obj = new JSONObject(response);
						// button_call picks the branch: 0 shows the server's button_tips in a
						// dialog, 1 allows the call, any other number counts as a server error. A
						// missing or non-integer key makes getInt throw, and the catch below
						// reports that as a network error. Example:
						// {"button_call":0,"button_tips":"..."} goes to TREAT_NORMAL_ERR with that
						// tip text.
						if (obj.getInt("button_call") == 0)//不可以打电话
						{
							String tips = obj.getString("button_tips");
							callResultHandle(Global.TREAT_NORMAL_ERR, tips);
						}
						else if (obj.getInt("button_call") == 1)// 可以打电话
						{
							// bc_status and b_mobile must be stored before
							// callResultHandle(Global.TREAT_OK), which reads them from the fields
							// to build the CallActivity intent.
							bc_status = obj.getInt("bc_status");
							// The key is read with a capital B, unlike the other lowercase keys;
							// getString throws if it is absent, which ends in the network-error
							// toast.
							b_mobile = obj.getString("B_mobile");
							callResultHandle(Global.TREAT_OK, null);
						}
						else
						{
							callResultHandle(Global.TREAT_SERVER_ERR, null);
						}
					}
					catch (Exception e)
					{
						// Any parse or key failure, including a missing bc_status, lands here, so
						// a malformed answer looks to the user like a network error.
						e.printStackTrace();
						callResultHandle(Global.TREAT_NET_ERR, null);
					}
				}
				// Runs after every branch above, including the catch, so the progress bar is
				// hidden once per response.
				hideProgressBar();
			}

			@Override
			public void loadFailed()
			{
				// Transport failures share the network-error path with empty responses.
				callResultHandle(Global.TREAT_NET_ERR, null);
				hideProgressBar();
			}
		});
	}

	/**
	 * Turns the tag from callCheck into a UI action; errMsg is read only for TREAT_NORMAL_ERR.
	 * Tags other than the four checked fall to the generic toast.
	 */
	private void callResultHandle(int errTag, String errMsg)
	{
		if (errTag == Global.TREAT_OK)// 可以打电话
		{
			// bc_status and b_mobile come from the call_check answer, while mm_id and in_amount
			// come from the intent and the earlier detail fetch.
			Intent i = new Intent(this, CallActivity.class);
			i.putExtra("bc_status", bc_status);
			i.putExtra("b_mobile", b_mobile);
			i.putExtra("mm_id", mm_id);
			i.putExtra("in_amount", in_amount);
			startActivity(i);
		}
		else if (errTag == Global.TREAT_NORMAL_ERR)// 不可以打电话，显示服务器提示
		{
			// Shows the server-supplied reason in a modal dialog instead of a toast, so the user
			// must confirm it.
			showErrDialog(errMsg);
		}
		else if (errTag == Global.TREAT_NET_ERR)// 网络错误
		{
			toastShow(R.string.net_err, 4000);
		}
		else if (errTag == Global.TREAT_SERVER_ERR)// 服务器错误
		{
			toastShow(R.string.server_err, 4000);
		}
		else
		// 其他情况
		{
			toastShow("暂时无法呼叫，请稍后重试", 4000);
		}
	}

	/**
	 * Builds a one-button dialog with the given message in black text; the sure button only
	 * dismisses it.
	 */
	private void showErrDialog(String errMsg)
	{
		BaseDialog bd = new BaseDialog(this, false);
		bd.setTitleByText("无法呼叫！");
		bd.setMessage(errMsg, R.color.black);
		bd.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		// Touches outside the dialog do not close it, so the positive button is the way to dismiss
		// it.
		bd.setCanceledOnTouchOutside(false);
		bd.show();
	}

	/**
	 * Fetches the detail for mm_id and fills the field set that rebuildView reads. Each outcome of
	 * loadFinished, including an empty or unparsable body, ends in rebuildView, and so does
	 * loadFailed.
	 */
	private void refreshData()
	{
		showProgressBar(PRO_TEXT.SHOW);
		CybevioWS.get_needinfo_detail(mm_id, new CybevioWS.WebServiceListener()
		{

			@Override
			public void loadFinished(String response)
			{
				// Logs the raw body before any checks, so even empty answers appear in the log.
				ILog.i("get_needinfo_detail response==", response);
				if (response == null || response.length() == 0)
				{
					toastShow(R.string.net_err, 4000);
				}
				else
				{
					try
					{
						JSONObject obj = new JSONObject(response);
						// re_result chooses the path: "success" parses the fields, "failed" stores
						// re_msg for display, anything else shows the server-error toast. A
						// missing re_result makes getString throw into the outer catch.
						if (obj.getString("re_result").equals("success"))
						{
							// Each field is read in its own try, so a missing key only nulls that
							// field and parsing goes on. Example: a success response without
							// "region" leaves region null, and rebuildView skips that one row.
							try
							{
								in_amount = obj.getString("in_amount");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->in_amount(借款金额)");
								in_amount = null;
							}
							try
							{
								in_term = obj.getString("in_term");
								// A term of "0" is treated as no term, so no row with a "0个月"
								// value is shown.
								if (in_term.equals("0"))
								{
									in_term = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->in_term(借款期限)");
								in_term = null;
							}
							try
							{
								in_expect_remark = obj.getString("in_expect_remark");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->in_expect_remark(何时需款 )");
								in_expect_remark = null;
							}
							try
							{
								guarantyRemark = obj.getString("guarantyRemark");
								// org.json's getString returns the text "null" for a JSON null
								// value, so that literal is mapped back to Java null to hide the
								// row.
								if (guarantyRemark.equals("null"))
								{
									guarantyRemark = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->guarantyRemark(担保描述 )");
								guarantyRemark = null;
							}
							try
							{
								guarant_remark = obj.getString("guarant_remark");
								// An empty string counts as missing here; for fields without this
								// check an empty value still gets a row with blank content.
								if (guarant_remark.equals(""))
								{
									guarant_remark = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->guarant_remark(担保方式 )");
								guarant_remark = null;
							}
							try
							{
								purpose_remark = obj.getString("purpose_remark");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->purpose_remark(借款用途 )");
								purpose_remark = null;
							}

							try
							{
								inp_remark = obj.getString("inp_remark");
								if (inp_remark.equals(""))
								{
									inp_remark = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->inp_remark(用途描述 )");
								inp_remark = null;
							}

							try
							{
								region = obj.getString("region");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->region(所在地域  )");
								region = null;
							}
							try
							{
								// The three values are read as a group: if any key is missing, the
								// catch nulls all three. rate_remark only gates the row; the text
								// shown is built from rate1 and rate2.
								rate_remark = obj.getString("rate_remark");
								rate1 = obj.getString("rate1");
								rate2 = obj.getString("rate2");
								// A JSON null in either bound drops the whole rate row, since
								// rebuildView needs all three non-null.
								if (rate1.equals("null"))
								{
									rate1 = null;
								}
								if (rate2.equals("null"))
								{
									rate2 = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->rate_remark(月利率范围 )");
								rate_remark = null;
								rate1 = null;
								rate2 = null;
							}
							try
							{
								b_groups = obj.getString("b_groups");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->b_groups(意向机构)");
								b_groups = null;
							}
							try
							{
								info_cell = obj.getString("info_cell");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->info_cell(企业描述)");
								info_cell = null;
							}
							try
							{
								industry_remark = obj.getString("industry_remark");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->industry_remark(行业)");
								industry_remark = null;
							}
							try
							{
								experience = obj.getString("experience");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->experience(行业经验)");
								experience = null;
							}
							try
							{
								worktime = obj.getString("worktime");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->worktime(现业务经营年限)");
								worktime = null;
							}
							try
							{
								turnover = obj.getString("turnover");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->turnover(年营业额)");
								turnover = null;
							}
							try
							{
								stationary = obj.getString("stationary");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->stationary(经营场所)");
								stationary = null;
							}
							try
							{
								operation_des = obj.getString("operation_des");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->operation_des(经营情况描述)");
								operation_des = null;
							}
							try
							{
								p_dob = obj.getString("p_dob");
								// Values that are empty or shorter than 4 characters are dropped;
								// for example "198" becomes null, while "1985-06" is kept and
								// shown as received.
								if ((p_dob.equals(""))||(p_dob.length()<4))
								{
									p_dob = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->p_dob(出生年月)");
								p_dob = null;
							}
							try
							{
								pe_content_remark = obj.getString("pe_content_remark");
								// Both the unselected placeholder text and a JSON null count as no
								// education value.
								if ((pe_content_remark.equals("请选择"))||(pe_content_remark.equals("null")))
								{
									pe_content_remark = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->pe_content_remark(教育程度)");
								pe_content_remark = null;
							}
							try
							{
								bankcredit = obj.getString("bankcredit");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->bankcredit(银行借款经历)");
								bankcredit = null;
							}
							try
							{
								iscard = obj.getString("iscard");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->iscard(使用信用卡经历)");
								iscard = null;
							}
							try
							{
								credit = obj.getString("credit");
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->credit(信用记录)");
								credit = null;
							}
							try
							{
								salary = obj.getString("salary");
								// Same JSON-null mapping as for guarantyRemark; an empty salary
								// string is still displayed.
								if (salary.equals("null"))
								{
									salary = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->salary(税后收入)");
								salary = null;
							}
							try
							{
								bankturnover = obj.getString("bankturnover");
								if (bankturnover.equals("null"))
								{
									bankturnover = null;
								}
							}
							catch (Exception e)
							{
								ILog.e("get_needinfo_detail:no value for->bankturnover(银行流水)");
								bankturnover = null;
							}
						}
						else if (obj.getString("re_result").equals("failed"))
						{
							// Marks the error for rebuildView, which then shows re_msg in the
							// title area and adds no rows. A missing re_msg throws into the outer
							// catch, leaving isWsErr true but wsErrMsg null.
							isWsErr = true;
							wsErrMsg = obj.getString("re_msg");
						}
						else
						{
							// An unknown re_result leaves all fields null, so rebuildView shows
							// the section headings with no rows.
							toastShow(R.string.server_err, 4000);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Hides the progress bar here and again after rebuildView below; the toast
						// reports a parse failure as a network error.
						hideProgressBar();
						toastShow(R.string.net_err, 4000);
					}
				}
				// Reached on every path of loadFinished, so the screen is always built even when
				// nothing was parsed.
				rebuildView();
				hideProgressBar();
			}

			@Override
			public void loadFailed()
			{
				// On transport failure every data field is still null, so rebuildView shows only
				// the three headings.
				hideProgressBar();
				toastShow(R.string.server_err, 4000);
				rebuildView();
			}
		});
	}

	/**
	 * Builds the body from the parsed fields: either the error message or three sections of rows.
	 * Rows are appended, never cleared, so each call adds another full set. Each field with a
	 * non-null value gets one row, and the order of the if blocks below is the order on screen.
	 */
	private void rebuildView()
	{
		if (isWsErr)
		{
			// Only the title text changes; the section headings keep their layout visibility and
			// no rows are added.
			tvLoanTitle.setText(wsErrMsg);
		}
		else
		{
			showProgressBar(PRO_TEXT.SHOW);
			// One full-width, 1-pixel-high params object is shared by every divider below; a
			// LayoutParams instance may be set on many views.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			tvLoanTip.setVisibility(View.VISIBLE);
			//借款信息
			if (in_amount != null)
			{
				// Each row is a vertical box holding an item view followed by its divider, so
				// every row carries its own bottom line.
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// info_detail_item_h supplies a label view (tv_infodetail_item_) and a value view
				// (tv_infodetail_item); inflated with no parent, so the box's addView attaches it.
				LinearLayout in_amount_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_amount_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_amount_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("借款金额");
				// The value is shown as received with the 万元 unit appended; no number parsing or
				// rounding is done.
				tvContent.setText(in_amount + "万元");
				box.addView(in_amount_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (in_term != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_term_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_term_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_term_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("借款期限");
				// The 个月 unit is appended; a "0" term was nulled in refreshData, so it never
				// reaches this row.
				tvContent.setText(in_term + "个月");
				box.addView(in_term_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (in_expect_remark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_expect_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_expect_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_expect_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("何时需款");
				// Free text is shown unchanged; an empty string from the server still produces a
				// row here.
				tvContent.setText(in_expect_remark);
				box.addView(in_expect_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (guarantyRemark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout guarantyRemark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) guarantyRemark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) guarantyRemark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("担保描述");
				// Reaches this point only when the value was neither missing nor the JSON-null
				// text.
				tvContent.setText(guarantyRemark);
				box.addView(guarantyRemark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (guarant_remark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout guarant_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) guarant_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) guarant_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("担保方式");
				// Empty strings were nulled in refreshData, so this row always has visible text.
				tvContent.setText(guarant_remark);
				box.addView(guarant_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (purpose_remark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout purpose_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) purpose_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) purpose_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("借款用途");
				tvContent.setText(purpose_remark);
				box.addView(purpose_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (inp_remark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout inp_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) inp_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) inp_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("用途描述");
				// Same empty-to-null rule as guarant_remark, so a blank purpose description never
				// gets a row.
				tvContent.setText(inp_remark);
				box.addView(inp_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (region != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout region_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) region_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) region_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("所在地域");
				tvContent.setText(region);
				box.addView(region_view);
				box.addView(divider);
				loanLayout.addView(box);
			}

			// All three must be present, although only rate1 and rate2 appear in the text.
			if (rate_remark != null && rate1 != null && rate2 != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout rate_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) rate_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) rate_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("月利率范围");
				// Builds the range from the two bounds; for rate1 "0.8" and rate2 "1.5" the value
				// reads "0.8%~1.5%".
				tvContent.setText(rate1 + "%~" + rate2 + "%");
				box.addView(rate_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (b_groups != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout b_groups_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) b_groups_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) b_groups_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("意向机构");
				tvContent.setText(b_groups);
				box.addView(b_groups_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (info_cell != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// Uses info_detail_item_v instead of the _h item layout, with the same two view
				// ids, for this longer description text.
				LinearLayout info_cell_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) info_cell_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) info_cell_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("企业描述");
				tvContent.setText(info_cell);
				box.addView(info_cell_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			//融资者经营信息
			tvLoanrunTip.setVisibility(View.VISIBLE);
			// Rows from here to operation_des go into loanrunLayout; its heading was made visible
			// above even if no row follows.
			if (industry_remark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout industry_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) industry_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) industry_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("行业");
				tvContent.setText(industry_remark);
				box.addView(industry_remark_view);
				box.addView(divider);
				loanrunLayout.addView(box);
			}
			if (experience != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout experience_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) experience_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) experience_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("行业经验");
				// The 年 unit is appended to the raw value; worktime and turnover below are shown
				// without a unit.
				tvContent.setText(experience+"年");
				box.addView(experience_view);
				box.addView(divider);
				loanrunLayout.addView(box);
			}
			if (worktime != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout worktime_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) worktime_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) worktime_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("现业务经营年限");
				tvContent.setText(worktime);
				box.addView(worktime_view);
				box.addView(divider);
				loanrunLayout.addView(box);
			}
			if (turnover != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout turnover_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) turnover_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) turnover_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("年营业额");
				tvContent.setText(turnover);
				box.addView(turnover_view);
				box.addView(divider);
				loanrunLayout.addView(box);
			}
			if (stationary != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout stationary_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) stationary_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) stationary_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("经营场所");
				tvContent.setText(stationary);
				box.addView(stationary_view);
				box.addView(divider);
				loanrunLayout.addView(box);
			}
			if (operation_des != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// Like info_cell, the long operation description uses the _v item layout.
				LinearLayout operation_des_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) operation_des_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) operation_des_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("经营情况描述");
				tvContent.setText(operation_des);
				box.addView(operation_des_view);
				box.addView(divider);
				loanrunLayout.addView(box);
			}
			
			//融资人基本信息
			
			tvLoanerTip.setVisibility(View.VISIBLE);
			// Rows from here on go into loanerLayout, whose heading is shown regardless of how
			// many rows follow.
			if (p_dob != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout p_dob_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) p_dob_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) p_dob_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("出生年月");
				// Shown as the server sent it; refreshData only filtered out empty or very short
				// values.
				tvContent.setText(p_dob);
				box.addView(p_dob_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (pe_content_remark != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout pe_content_remark_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) pe_content_remark_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) pe_content_remark_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("教育程度");
				// The placeholder and JSON-null values were removed in refreshData, so only a real
				// selection is shown.
				tvContent.setText(pe_content_remark);
				box.addView(pe_content_remark_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (bankcredit != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout bankcredit_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) bankcredit_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) bankcredit_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行借款经历");
				tvContent.setText(bankcredit);
				box.addView(bankcredit_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (iscard != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout iscard_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) iscard_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) iscard_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("使用信用卡经历");
				tvContent.setText(iscard);
				box.addView(iscard_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (credit != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout credit_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) credit_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) credit_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("信用记录");
				tvContent.setText(credit);
				box.addView(credit_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (salary != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout salary_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) salary_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) salary_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("税后收入");
				// JSON null was mapped to Java null earlier, so the literal text "null" never
				// appears in this row.
				tvContent.setText(salary);
				box.addView(salary_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (bankturnover != null)
			{
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout bankturnover_view = (LinearLayout) inflater.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) bankturnover_view.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) bankturnover_view.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行流水");
				tvContent.setText(bankturnover);
				box.addView(bankturnover_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Hides the progress bar shown at the start of this branch; the error branch shows
			// none, so it has nothing to hide.
			hideProgressBar();
		}
	}
}
