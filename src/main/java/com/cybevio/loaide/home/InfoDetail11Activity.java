/*
 * Shows a detail screen for one record identified by the mm_id extra. onCreate reads the extras,
 * builds a title bar and a scrolling body, then asks the web service for the record's fields.
 * refreshData parses the JSON reply into nullable String fields, turning missing keys and
 * placeholder values into null. rebuildView then adds one labelled row for each non-null field, to
 * either the loan section or the person section. A tap on the right title text runs callCheck,
 * which asks the server whether calling is allowed and then either opens CallActivity with the
 * returned number and status or explains the refusal in a dialog or toast. The fields are shared
 * between these steps, so the rows and the call extras reflect whatever the last parse stored.
 */
package com.cybevio.loaide.home;

import android.annotation.SuppressLint;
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
 * Activity that is also its own click listener. onClick dispatches on the view id, so a view
 * registered with this listener only has an effect if it carries the top_left_text or
 * top_right_text id.
 */
public class InfoDetail11Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Containers from base_midscroll: topLayout receives the inflated title bar and midLayout the
	 * info_detail11 body. initWidget fills both once.
	 */
	private LinearLayout topLayout, midLayout;
	/**
	 * tvLoanTip and tvLoanerTip are the two section headings. rebuildView makes them visible only
	 * on its non-error branch.
	 */
	private TextView tvTitle, tvTopLeft, tvTopRight, tvLoanTitle, tvLoanTip,
			tvLoanerTip;
	/**
	 * Roots of the inflated title bar and body, kept so their child views can be looked up after
	 * inflation.
	 */
	private View topView, midView;

	/**
	 * Targets of rebuildView: loanLayout collects the loan rows (amount through personal
	 * description) and loanerLayout the person rows (birthday through other requirements). Rows
	 * are only appended here, never removed.
	 */
	private LinearLayout loanLayout, loanerLayout;

	// 跳转读取
	private String mm_id, title;

	// 注意：初始化值必须设为null，便于添加BOX
	private String in_amount = null, in_term = null, guarant_remark = null,
			in_expect_remark = null, purpose_remark = null, inp_remark = null,
			region = null,
			rate_remark = null, rate1 = null, rate2 = null, b_groups = null,
			info_cell = null;
	/**
	 * Person-section values, filled the same way as the loan fields above, where null means no
	 * row. houseaddress is the one exception: when its key is missing it falls back to a masked
	 * text instead of null.
	 */
	private String p_dob = null, marriage = null, pe_content_remark = null,
			cur_company_type = null, o_name = null, career = null,
			worktime = null, identity = null, credent = null,
			credentno = null, salary = null, salarycert = null,
			bankturnover = null, housing = null, housetype = null,
			pp_value = null, houseRegion = null, houseaddress = null,
			property = null, credit = null, bankcredit = null, iscard = null,
			description = null;
	// webservice.call_check
	private int  hold_count,bc_status, amount_remain;
	// b_mobile=>电话号码(脱敏),amount_remain=>剩余数量,mm_id
	private String  b_mobile;

	// 错误处理
	private boolean isWsErr = false;
	/**
	 * Message taken from re_msg, read only when re_result is "failed". Together with isWsErr it
	 * makes rebuildView show this text in place of the body title and skip all rows.
	 */
	private String wsErrMsg;

	/**
	 * Order matters here. init must run before initMidView because the body title is set from
	 * title. setContentView must come before initWidget because findViewById looks up base_top and
	 * base_middle in that layout. refreshData starts last so the section containers exist when the
	 * reply arrives.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
		setContentView(R.layout.base_midscroll);
		initWidget();
		// 刷新数据
		refreshData();
	}

	/**
	 * Reads title and mm_id from the launching intent. With no extras it calls finish(), which
	 * only schedules the close: onCreate still goes on to build the views and send the request,
	 * with both fields null.
	 */
	private void init() {
		Bundle b = getIntent().getExtras();
		if (b == null) {
			finish();
		} else {
			title = b.getString("title");
			mm_id = b.getString("mm_id");
		}
	}

	/**
	 * Looks up the two containers first, because both init methods add their inflated views into
	 * them.
	 */
	@SuppressLint("InflateParams")
	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}

	/**
	 * Inflates base_top without a parent, which is why the lint warning is suppressed, and adds it
	 * to topLayout. The left text is labelled back and the right text call, and both are set
	 * visible explicitly.
	 */
	@SuppressLint("InflateParams")
	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText("信息详情");
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		tvTopRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvTopRight.setText(R.string.call);
		tvTopRight.setVisibility(View.VISIBLE);

		topLayout.addView(topView, Global.LP_FP);
	}

	@SuppressLint("InflateParams")
	private void initMidView() {
		// The body title first shows the title extra. If the detail request answers with re_result
		// "failed", rebuildView overwrites it with the server message.
		midView = inflater.inflate(R.layout.info_detail11, null);
		tvLoanTitle = (TextView) midView
				.findViewById(R.id.tv_loan_info_title11);
		tvLoanTitle.setText(title);
		tvLoanTip = (TextView) midView.findViewById(R.id.tv_loan_info_tip11);
		tvLoanerTip = (TextView) midView
				.findViewById(R.id.tv_loaner_info_tip11);
		// Both headings are bolded up front; rebuildView sets their visibility later.
		Tools.text2Bold(new TextView[] { tvLoanTip, tvLoanerTip });
		loanLayout = (LinearLayout) midView.findViewById(R.id.layout_loan_info11);
		loanerLayout = (LinearLayout) midView.findViewById(R.id.layout_loaner_info11);
		midLayout.addView(midView, Global.LP_FP);
	}

	/**
	 * Back finishes the screen. The call text starts the server check rather than dialling,
	 * because the number and status handed to CallActivity come only from that check's reply.
	 * Other ids fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_text:
			finish();
			break;
		case R.id.top_right_text:
			callCheck();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server whether mm_id may be called. In the JSON reply, button_call 0 carries a
	 * button_tips message for a dialog. A value of 1 carries bc_status and B_mobile (capital B),
	 * which are stored before CallActivity opens. Any other value counts as a server error. Both
	 * callbacks hide the progress bar only after handling the outcome.
	 */
	private void callCheck() {
		showProgressBar(PRO_TEXT.HIDE);
		CybevioWS.call_check(mm_id, new CybevioWS.WebServiceListener() {
			@Override
			public void loadFinished(String response) {
				// A null or empty body counts as a network error, not a server error.
				if (response == null || response.length() == 0) {
					callResultHandle(Global.TREAT_NET_ERR, null);
				} else {
					try {
						JSONObject obj = new JSONObject(response);
						// getInt throws when button_call is missing or not numeric, which lands in
						// the catch below as a network error.
						if (obj.getInt("button_call") == 0) {
							String tips = obj.getString("button_tips");
							callResultHandle(Global.TREAT_NORMAL_ERR, tips);
						} else if (obj.getInt("button_call") == 1) {
							// bc_status and b_mobile are stored before callResultHandle runs,
							// because it reads them from the fields rather than from parameters.
							bc_status = obj.getInt("bc_status");
							b_mobile = obj.getString("B_mobile");
							callResultHandle(Global.TREAT_OK, null);
						} else {
							callResultHandle(Global.TREAT_SERVER_ERR, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callResultHandle(Global.TREAT_NET_ERR, null);
					}
				}

				hideProgressBar();
			}

			@Override
			public void loadFailed() {
				// loadFailed gets no body, so the outcome is the same network-error toast as an
				// empty reply.
				callResultHandle(Global.TREAT_NET_ERR, null);

				hideProgressBar();
			}
		});
	}

	// errTag: 1 可呼叫, 2 网络错误, 4 不可呼叫(带提示), 5 服务器错误
	private void callResultHandle(int errTag, String errMsg) {
		if (errTag == Global.TREAT_OK) {
			Intent i = new Intent(this, CallActivity.class);
			i.putExtra("bc_status", bc_status);
			i.putExtra("b_mobile", b_mobile);
			i.putExtra("mm_id", mm_id);
			i.putExtra("in_amount", in_amount);
			startActivity(i);
		} else if (errTag == Global.TREAT_NORMAL_ERR) {
			// The dialog text is the server's button_tips string, passed through unchanged.
			showErrDialog(errMsg);
		} else if (errTag == Global.TREAT_NET_ERR) {
			// Network and server errors use fixed string resources, with 4000 as the duration
			// argument.
			toastShow(R.string.net_err, 4000);
		} else if (errTag == Global.TREAT_SERVER_ERR) {
			toastShow(R.string.server_err, 4000);
		} else {
			toastShow("暂时无法呼叫，请稍后重试", 4000);
		}
	}

	/**
	 * Shows the refusal text in a dialog titled 无法呼叫 whose single button only dismisses it.
	 * setCanceledOnTouchOutside(false) keeps taps outside the dialog from closing it.
	 */
	private void showErrDialog(String errMsg) {
		BaseDialog bd = new BaseDialog(this, false);
		bd.setTitleByText("无法呼叫！");
		bd.setMessage(errMsg, R.color.black);
		bd.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		bd.setCanceledOnTouchOutside(false);
		bd.show();
	}

	/**
	 * Fetches the detail for mm_id and copies each JSON key into its field. Each key has its own
	 * try block, so a missing key, which makes getString throw, clears and logs only that field
	 * while the rest still load. getString returns a JSON null as the text "null", which is why
	 * several keys test for that text; some also drop empty strings or the 请选择 placeholder.
	 * rebuildView runs after every outcome, failures included.
	 */
	private void refreshData() {
		showProgressBar(PRO_TEXT.SHOW);
		CybevioWS.get_needinfo_detail(mm_id, new CybevioWS.WebServiceListener() {
			@Override
			public void loadFinished(String response) {

				ILog.i("get_needinfo_detail response==", response);

				// An empty reply shows the network-error toast but still falls through to
				// rebuildView below.
				if (response == null || response.length() == 0) {
					toastShow(R.string.net_err, 4000);
				} else {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.getString("re_result").equals("success")) {
							try {
								// A numeric in_amount such as 50 comes back as the text "50".
								// rebuildView later appends 万元 to it.
								in_amount = obj.getString("in_amount");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->in_amount(借款金额)");
								in_amount = null;
							}

							try {
								in_term = obj.getString("in_term");
								// Only the exact text "0" is dropped here, which hides the term
								// row.
								if (in_term.equals("0"))
									in_term = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->in_term(借款期限)");
								in_term = null;
							}

							try {
								guarant_remark = obj.getString("guarant_remark");
								// For the guarantee key, only an empty string is dropped.
								if (guarant_remark.equals(""))
									guarant_remark = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->guarant_remark(担保方式)");
								guarant_remark = null;
							}

							try {
								in_expect_remark = obj
										.getString("in_expect_remark");
								// Three texts count as unset here: the empty string, "null", and
								// the placeholder 请选择.
								if (in_expect_remark.equals("")
										|| in_expect_remark.equals("null")
										|| in_expect_remark.equals("请选择"))
									in_expect_remark = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->in_expect_remark(何时需款)");
								in_expect_remark = null;
							}


							try {
								// Purpose and its description drop both the empty string and
								// "null".
								purpose_remark = obj.getString("purpose_remark");
								if (purpose_remark.equals("")
										|| purpose_remark.equals("null"))
									purpose_remark = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->purpose_remark(借款用途)");
								purpose_remark = null;
							}


							try {
								inp_remark = obj.getString("inp_remark");
								if (inp_remark.equals("")
										|| inp_remark.equals("null"))
									inp_remark = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->inp_remark(用途描述)");
								inp_remark = null;
							}

							try {
								// Region drops only the empty string.
								region = obj.getString("region");
								if (region.equals(""))
									region = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->region(所在地域)");
								region = null;
							}

							// The three rate keys share one try block, so if any of them is
							// missing all three become null, even rate_remark when it was read
							// successfully. rebuildView needs all three to be non-null, so a
							// "null" rate1 or rate2 also hides the row.
							try {
								rate_remark = obj.getString("rate_remark");
								rate1 = obj.getString("rate1");
								rate2 = obj.getString("rate2");
								if (rate1.equals("null"))
									rate1= null;
								if (rate2.equals("null"))
									rate2= null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->rate_remark(月利率范围)");
								rate_remark = null;
								rate1= null;
								rate2= null;
							}

							// For this key and several person keys below, only a missing key
							// clears the field; an empty or "null" text still produces a row.
							try {
								b_groups = obj.getString("b_groups");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->b_groups(意向机构)");
								b_groups = null;
							}

							try {
								info_cell = obj.getString("info_cell");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->info_cell(个人描述)");
								info_cell = null;
							}


							// First of the person-section keys; from here on, values end up in
							// loanerLayout rather than loanLayout.
							try {
								p_dob = obj.getString("p_dob");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->p_dob(生日)");
								p_dob = null;
							}

							try {
								marriage = obj.getString("marriage");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->marriage(婚姻状况)");
								marriage = null;
							}

							try {
								pe_content_remark = obj
										.getString("pe_content_remark");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->pe_content_remark(教育程度)");
								pe_content_remark = null;
							}

							try {
								cur_company_type = obj
										.getString("cur_company_type");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->cur_company_type(现单位性质)");
								cur_company_type = null;
							}

							try {
								o_name = obj.getString("o_name");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->o_name(现单位名称)");
								o_name = null;
							}

							try {
								career = obj.getString("career");
								// career, identity, salary, bankturnover and housing each drop
								// only the text "null".
								if (career.equals("null"))
									career = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->career(职业)");
								career = null;
							}

							try {
								worktime = obj.getString("worktime");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->worktime(现单位工作时长)");
								worktime = null;
							}

							try {
								identity = obj.getString("identity");
								if (identity.equals("null"))
									identity = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->identity(身份)");
								identity = null;
							}

							try {
								credent = obj.getString("credent");
								// For credent, only the 请选择 placeholder is dropped.
								if (credent.equals("请选择"))
									credent = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->credent(证件类型)");
								credent = null;
							}

							try {
								credentno = obj.getString("credentno");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->credentno(证件号码)");
								credentno = null;
							}

							try {
								salary = obj.getString("salary");
								if (salary.equals("null"))
									salary = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->salary(税后收入)");
								salary = null;
							}

							try {
								salarycert = obj.getString("salarycert");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->salarycert(发薪方式)");
								salarycert = null;
							}

							try {
								bankturnover = obj.getString("bankturnover");
								if (bankturnover.equals("null"))
									bankturnover = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->bankturnover(银行流水)");
								bankturnover = null;
							}

							try {
								housing = obj.getString("housing");
								if (housing.equals("null"))
									housing = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->housing(自有房产)");
								housing = null;
							}

							try {
								housetype = obj.getString("housetype");
								// housetype rejects both the placeholder and "null".
								if (housetype.equals("请选择") || housetype.equals("null"))
									housetype = null;
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->housetype(房产类型)");
								housetype = null;
							}

							try {
								// pp_value is shown only if it parses as a non-zero number. "0"
								// and "0.00" both parse to 0 and are dropped; "null" or "" throw
								// NumberFormatException and are dropped too; "350" is kept as
								// "350". The inner catch keeps a parse failure from being logged
								// as a missing key.
								pp_value = obj.getString("pp_value");
								try {
									if (Double.parseDouble(pp_value) == 0)
										pp_value = null;
								} catch (NumberFormatException e) {
									pp_value = null;
								}
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->pp_value(房产现值)");
								pp_value = null;
							}

							try {
								houseRegion = obj.getString("houseRegion");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->houseRegion(房产所在地域)");
								houseRegion = null;
							}

							try {
								houseaddress = obj.getString("houseaddress");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->houseaddress(房产详细地址)");
								// Unlike the other keys, a missing houseaddress does not hide its
								// row: the field gets a run of asterisks, so the row still appears
								// with masked content.
								houseaddress = "*******";
							}

							try {
								property = obj.getString("property");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->property(其他财产)");
								property = null;
							}

							try {
								credit = obj.getString("credit");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->credit(信用记录)");
								credit = null;
							}

							try {
								bankcredit = obj.getString("bankcredit");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->bankcredit(银行借款经历)");
								bankcredit = null;
							}

							try {
								iscard = obj.getString("iscard");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->iscard(使用信用卡经历)");
								iscard = null;
							}

							try {
								description = obj.getString("description");
							} catch (Exception e) {
								ILog.e("get_needinfo_detail:no value for->description(其它情况及要求)");
								description = null;
							}

						} else if (obj.getString("re_result").equals("failed")) {
							isWsErr = true;
							wsErrMsg = obj.getString("re_msg");
						} else {
							// Any other re_result leaves every field at its previous value, so
							// rebuildView then shows only what was already stored. On the first
							// load that is nothing, and only the section headings become visible.
							toastShow(R.string.server_err, 4000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						hideProgressBar();
						toastShow(R.string.net_err, 4000);
					}
				}

				// Reached on every path of the success callback, so the screen is always rebuilt
				// from the fields after a reply, whether or not parsing succeeded.
				rebuildView();

				hideProgressBar();
			}

			// On transport failure no field is touched. With the initial nulls, rebuildView adds
			// no rows and only reveals the section headings.
			@Override
			public void loadFailed() {

				hideProgressBar();
				toastShow(R.string.server_err, 4000);

				rebuildView();
			}
		});
	}

	/**
	 * Either puts the server's failure message into the body title or appends one row per non-null
	 * field. Rows are only added, never cleared, so a second call would list every field again;
	 * refreshData calls it once per reply. Row order follows the order of the if blocks below, not
	 * the order of keys in the JSON.
	 */
	private void rebuildView() {
		if (isWsErr) {
			tvLoanTitle.setText(wsErrMsg);
		} else {
			showProgressBar(PRO_TEXT.SHOW);
			// One params object, MATCH_PARENT wide and 1 pixel tall, is reused for every divider
			// below.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);// 分隔线或其它布局高度设为1
			tvLoanTip.setVisibility(View.VISIBLE);
			if (in_amount != null) {// 借款金额
				// Each row is a vertical box holding the inflated label/value item above a
				// one-pixel divider in the table_box colour. The finished box goes into
				// loanLayout.
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_amount_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_amount_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_amount_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("借款金额");
				// 万元 is appended to the raw amount text, so "12.5" is shown as "12.5万元".
				tvContent.setText(in_amount + "万元");
				box.addView(in_amount_view);
				box.addView(divider);
				loanLayout.addView(box);
			}

			// The term text is shown as received, with no unit added.
			if (in_term != null) {// 借款期限
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_term_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_term_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_term_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("借款期限");
				tvContent.setText(in_term);
				box.addView(in_term_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (guarant_remark != null) {// 担保方式
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout guarant_remark_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) guarant_remark_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) guarant_remark_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("担保方式");
				tvContent.setText(guarant_remark);
				box.addView(guarant_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			// Reached only when the value was none of the three unset texts filtered during
			// parsing.
			if (in_expect_remark != null) {// 何时需款
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout in_expect_remark_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) in_expect_remark_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) in_expect_remark_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("何时需款");
				tvContent.setText(in_expect_remark);
				box.addView(in_expect_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (purpose_remark != null) {// 借款用途
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout purpose_remark_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) purpose_remark_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) purpose_remark_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("借款用途");
				tvContent.setText(purpose_remark);
				box.addView(purpose_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (inp_remark != null) {// 用途描述
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout inp_remark_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) inp_remark_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) inp_remark_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("用途描述");
				tvContent.setText(inp_remark);
				box.addView(inp_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (region != null) {// 所在地域
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout region_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) region_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) region_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("所在地域");
				tvContent.setText(region);
				box.addView(region_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			// All three rate values are required. With rate1 "0.8" and rate2 "1.5" the row reads
			// "0.8%~1.5%". rate_remark itself is never displayed.
			if (rate_remark != null && rate1 != null && rate2 != null) {// 月利率范围
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout rate_remark_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) rate_remark_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) rate_remark_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("月利率范围");
				tvContent.setText(rate1 + "%~" + rate2 + "%");
				box.addView(rate_remark_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (b_groups != null) {// 意向机构
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout b_groups_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) b_groups_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) b_groups_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("意向机构");
				tvContent.setText(b_groups);
				box.addView(b_groups_view);
				box.addView(divider);
				loanLayout.addView(box);
			}
			if (info_cell != null) {// 个人描述
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// The personal description uses info_detail_item_v instead of info_detail_item_h,
				// the layout of most rows; the last person row does the same.
				LinearLayout info_cell_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) info_cell_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) info_cell_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("个人描述");
				tvContent.setText(info_cell);
				box.addView(info_cell_view);
				box.addView(divider);
				loanLayout.addView(box);
			}

			// The person heading is revealed after the loan rows and before the person rows, so
			// the rows below go into loanerLayout.
			tvLoanerTip.setVisibility(View.VISIBLE);

			// Same row construction as the loan section, but every box from here on is appended to
			// loanerLayout.
			if (p_dob != null) {// 生日
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout p_dob_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) p_dob_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) p_dob_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("生日");
				tvContent.setText(p_dob);
				box.addView(p_dob_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (marriage != null) {// 婚姻状况
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout marriage_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) marriage_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) marriage_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("婚姻状况");
				tvContent.setText(marriage);
				box.addView(marriage_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (pe_content_remark != null) {// 教育程度
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout pe_content_remark_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) pe_content_remark_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) pe_content_remark_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("教育程度");
				tvContent.setText(pe_content_remark);
				box.addView(pe_content_remark_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (cur_company_type != null) {// 现单位性质
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout cur_company_type_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) cur_company_type_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) cur_company_type_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("现单位性质");
				tvContent.setText(cur_company_type);
				box.addView(cur_company_type_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (o_name != null) {// 现单位名称
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout o_name_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) o_name_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) o_name_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("现单位名称");
				tvContent.setText(o_name);
				box.addView(o_name_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}

			if (career != null) {// 职业
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout career_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) career_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) career_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("职业");
				tvContent.setText(career);
				box.addView(career_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (worktime != null) {// 现单位工作时长
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout worktime_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) worktime_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) worktime_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("现单位工作时长");
				tvContent.setText(worktime);
				box.addView(worktime_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (identity != null) {// 身份
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout identity_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) identity_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) identity_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("身份");
				tvContent.setText(identity);
				box.addView(identity_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}

			if (credent != null) {// 证件类型
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout credent_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) credent_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) credent_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("证件类型");
				tvContent.setText(credent);
				box.addView(credent_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (credentno != null) {// 证件号码
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout credentno_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) credentno_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) credentno_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("证件号码");
				// The document number is displayed exactly as received; this class does no masking
				// of its own.
				tvContent.setText(credentno);
				box.addView(credentno_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (salary != null) {// 税后收入
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout salary_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) salary_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) salary_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("税后收入");
				tvContent.setText(salary);
				box.addView(salary_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (salarycert != null) {// 发薪方式
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout salarycert_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) salarycert_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) salarycert_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("发薪方式");
				tvContent.setText(salarycert);
				box.addView(salarycert_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (bankturnover != null) {// 银行流水
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout bankturnover_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) bankturnover_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) bankturnover_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行流水");
				tvContent.setText(bankturnover);
				box.addView(bankturnover_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (housing != null) {// 自有房产
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout housing_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) housing_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) housing_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("自有房产");
				tvContent.setText(housing);
				box.addView(housing_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (housetype != null) {// 房产类型
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout housetype_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) housetype_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) housetype_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("房产类型");
				tvContent.setText(housetype);
				box.addView(housetype_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (pp_value != null) {// 房产现值
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout pp_value_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) pp_value_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) pp_value_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("房产现值");
				// The displayed value is the original text, not the parsed double, so "350.0"
				// stays "350.0".
				tvContent.setText(pp_value);
				box.addView(pp_value_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (houseRegion != null) {// 房产所在地域
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout houseRegion_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) houseRegion_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) houseRegion_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("房产所在地域");
				tvContent.setText(houseRegion);
				box.addView(houseRegion_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			// Because a missing key yields asterisks rather than null, this row appears after
			// every successful parse. On the other paths the field stays at its previous value.
			if (houseaddress != null) {// 房产详细地址
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout houseaddress_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) houseaddress_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) houseaddress_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("房产详细地址");
				tvContent.setText(houseaddress);
				box.addView(houseaddress_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (property != null) {// 其他财产
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout property_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) property_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) property_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("其他财产");
				tvContent.setText(property);
				box.addView(property_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (credit != null) {// 信用记录
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout credit_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) credit_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) credit_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("信用记录");
				tvContent.setText(credit);
				box.addView(credit_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (bankcredit != null) {// 银行借款经历
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout bankcredit_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) bankcredit_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) bankcredit_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("银行借款经历");
				tvContent.setText(bankcredit);
				box.addView(bankcredit_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (iscard != null) {// 使用信用卡经历
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				LinearLayout iscard_view = (LinearLayout) inflater.inflate(
						R.layout.info_detail_item_h, null);
				TextView tvSumm = (TextView) iscard_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) iscard_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("使用信用卡经历");
				tvContent.setText(iscard);
				box.addView(iscard_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}
			if (description != null) {// 其它情况及要求
				LinearLayout box = new LinearLayout(this);
				box.setLayoutParams(Global.LINEAR_FILL_WRAP);
				box.setOrientation(LinearLayout.VERTICAL);
				LinearLayout divider = new LinearLayout(this);
				divider.setBackgroundColor(res.getColor(R.color.table_box));
				divider.setLayoutParams(lp);
				// Like the personal description, the free-text requirements use
				// info_detail_item_v.
				LinearLayout description_view = (LinearLayout) inflater
						.inflate(R.layout.info_detail_item_v, null);
				TextView tvSumm = (TextView) description_view
						.findViewById(R.id.tv_infodetail_item_);
				TextView tvContent = (TextView) description_view
						.findViewById(R.id.tv_infodetail_item);
				tvSumm.setText("其它情况及要求");
				tvContent.setText(description);
				box.addView(description_view);
				box.addView(divider);
				loanerLayout.addView(box);
			}

			// Closes the progress bar opened at the start of this branch; the error branch above
			// neither shows nor hides it.
			hideProgressBar();
		}
	}
}
