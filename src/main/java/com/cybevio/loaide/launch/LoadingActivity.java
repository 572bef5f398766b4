/*
 * Shows a loading screen at launch, then either logs in automatically with the stored name and
 * password or opens LoginActivity for a result. Both paths meet in loadingOK, which loads web
 * config, then selector config, then region config if it is not yet loaded. Each step runs in the
 * callback of the step before it. It then sets the push alias to the member id, lets init pick the
 * target activity from push extras, starts that activity and finishes. Any failure clears
 * auto-login and shows a dialog whose retry button runs loading again.
 */
package com.cybevio.loaide.launch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.push.NotificationActivity;
import com.cybevio.loaide.util.Crypt3des;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.RegionConfig;
import com.cybevio.loaide.ws.CybevioWS;
import com.cybevio.loaide.ws.SelectorConfig;
import com.cybevio.loaide.ws.WebConfig;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
	private LinearLayout midLayout;
	private View midView;
	/**
	 * The default target is the tab host. init may replace it with NotificationActivity, so it
	 * must run before startActivity uses this intent.
	 */
	private Intent mIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ILog.i("LoadingActivity OnCreate");
		mIntent = new Intent(this, RTabHostActivity.class);
		setContentView(R.layout.base);
		initWidget();
		loading();
	}

	/**
	 * Acts only when title, mm_id and in_type are all present. For example, in_type "12" with
	 * mm_id "5" stores the push details in preferences and keeps the tab host target. in_type "0",
	 * mm_id "0", an in_type outside 11 to 13, or one that is not a number opens
	 * NotificationActivity with the title instead.
	 */
	private void init() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String title = b.getString("title");
			String mm_id = b.getString("mm_id");
			String intype = b.getString("in_type");
			ILog.d(title, mm_id, intype);
			if (title != null && mm_id != null && intype != null) {
				if ("0".equals(intype) || "0".equals(mm_id)) {
					ILog.d("will start NotificationActivity.");
					mIntent = new Intent(this, NotificationActivity.class);
					mIntent.putExtra("message", title);
				} else {
					try {
						int in_type = Integer.parseInt(intype);
						if (in_type >= 11 && in_type <= 13) {
							// info type
							RPrefernces.putBoolean("is_jpush", true);
							RPrefernces.putInt("jpush_info_type", in_type);
							RPrefernces.putString("jpush_title", title);
							RPrefernces.putString("jpush_mmid", mm_id);
						} else {
							mIntent = new Intent(this,
									NotificationActivity.class);
							mIntent.putExtra("message", title);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						mIntent = new Intent(this, NotificationActivity.class);
						mIntent.putExtra("message", title);
					}
				}
			}
		}
	}

	private void initWidget() {
		findViewById(R.id.base_top).setVisibility(View.GONE);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		midView = inflater.inflate(R.layout.loading, null);
		midLayout.addView(midView, Global.LP_FP);
	}

	private void loading() {
		// This runs on every call to loading, including retries, but the preference flag allows
		// the shortcut broadcast only once.
		shortCutHandle();
		showProgressBar(PRO_TEXT.HIDE);

		boolean auto_login = RPrefernces.getBoolean("auto_login", false);

		if (auto_login) {
			final String user_name = RPrefernces.getString("m_name", null);
			final String user_pwd = RPrefernces.getString("m_pwd", null);
			// An empty stored name or password turns auto-login off, so later launches go straight
			// to the login screen.
			if (user_name == null || user_name.length() == 0
					|| user_pwd == null || user_pwd.length() == 0) {
				RPrefernces.putBoolean("auto_login", false);
				hideProgressBar();
				startActivityForResult(new Intent(LoadingActivity.this,
						LoginActivity.class), Global.REQUEST_LOGIN);
			} else {
				String crypt3des_pwd = null;
				try {
					// The password is encrypted with Crypt3des and then URL-encoded. If either
					// step throws, the error is reported as a normal error with its own message.
					crypt3des_pwd = URLEncoder.encode(
							Crypt3des.encrypt(user_pwd),
							"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					loginFailedHandle(Global.TREAT_NORMAL_ERR, "加密算法异常");
					return;
				}

				CybevioWS.user_login(user_name, crypt3des_pwd,
						new CybevioWS.WebServiceListener() {

							@Override
							public void loadFinished(String response) {
								if (response == null || response.length() == 0) {
									loginFailedHandle(
											Global.TREAT_NET_ERR, null);
									return;
								}

								try {
									JSONObject obj = new JSONObject(response);
									// Only "success" with a non-empty m_id counts as a login. A
									// missing "result", "m_id", "ssid" or "msg" key throws
									// JSONException, which is then treated as a network error.
									if (obj.getString("result").equals(
											"success")) {
										String m_id = obj.getString("m_id");
										String ssid = obj.getString("ssid");
										if (m_id == null || m_id.length() == 0) {
											loginFailedHandle(
													Global.TREAT_SERVER_ERR,
													null);
										} else {
											RPrefernces.putString("m_id", m_id);
											RPrefernces.putString("m_pwd",
													user_pwd);
											RPrefernces.putString("m_ssid",
													ssid);
											hideProgressBar();
											loadingOK();
										}
									} else {
										String msg = obj.getString("msg");
										loginFailedHandle(
												Global.TREAT_NORMAL_ERR, msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loginFailedHandle(Global.TREAT_NET_ERR,
											null);
								}
							}

							@Override
							public void loadFailed() {
								loginFailedHandle(Global.TREAT_NET_ERR, null);
							}
						});
			}
		} else {
			hideProgressBar();
			startActivityForResult(new Intent(LoadingActivity.this,
					LoginActivity.class), Global.REQUEST_LOGIN);
		}
	}

	/**
	 * Maps the error tag to a toast. A normal error with a null message shows no toast, and an
	 * unrecognised tag shows the unknown-error text. Every path ends in loadingKO.
	 */
	private void loginFailedHandle(int errTag, String errMsg) {
		hideProgressBar();
		if (errTag == Global.TREAT_NORMAL_ERR) {
			if (errMsg != null) {
				toastShow(errMsg, 4000);
			}
		} else if (errTag == Global.TREAT_CANCEL) {
			toastShow(R.string.login_cancel, 4000);
		} else if (errTag == Global.TREAT_NET_ERR) {
			toastShow(R.string.net_err, 4000);
		} else if (errTag == Global.TREAT_SERVER_ERR) {
			toastShow(R.string.server_err, 4000);
		} else {
			toastShow(R.string.unknow_err, 4000);
		}
		loadingKO();
	}

	/**
	 * Clearing auto_login here means the retry button's call to loading opens LoginActivity rather
	 * than repeating the automatic login that failed.
	 */
	private void loadingKO() {
		RPrefernces.putBoolean("auto_login", false);
		BaseDialog bd = new BaseDialog(this, false);
		bd.setTitleById(R.string.login_failed);
		bd.setMessage(R.string.login_failed_retry, R.color.black);
		bd.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loading();
			}
		});
		bd.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// The dialog cannot be dismissed by an outside touch, so the user must choose either retry
		// or finish.
		bd.setCanceledOnTouchOutside(false);
		bd.show();
	}

	private void loadingOK() {
		showProgressBar(PRO_TEXT.HIDE);
		WebConfig.initWebConfig(new WebConfig.WebConfigInterface() {

			@Override
			public void loadFinished() {
				SelectorConfig.initConfig(new SelectorConfig.SelectorLoadListener() {

					@Override
					public void loadFinished() {
						if (RApplication.is_region_init) {
							ILog.i("Region info has been init");
							hideProgressBar();
							// The push alias is the stored member id, or "0" if none is stored.
							JPushInterface.setAliasAndTags(LoadingActivity.this
									.getApp(), RPrefernces.getString("m_id",
									"0"), null);
							init();
							startActivity(mIntent);
							finish();
						} else {
							ILog.i("Region info has not been init, try to init");
							RegionConfig
									.initRegionConfig(new RegionConfig.RegionLoadListener() {

										@Override
										public void loadFinished() {
											hideProgressBar();
											JPushInterface.setAliasAndTags(
													LoadingActivity.this
															.getApp(),
													RPrefernces.getString(
															"m_id", "0"), null);
											init();
											startActivity(mIntent);
											finish();
										}
									});
						}
					}
				});
			}
		});
	}

	private void shortCutHandle() {

		boolean hasShortCut = RPrefernces.getBoolean(
				"short_cut", false);
		// The shortcut is requested through the launcher's install-shortcut broadcast, and the
		// launch intent inside it points back to this activity.
		if (!hasShortCut) {
			makeShortCut();
			RPrefernces.putBoolean("short_cut", true);
		}
	}

	private void makeShortCut() {

		// 创建intent用于启动LodingActivity
		Intent i = new Intent(this, LoadingActivity.class);

		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent sc = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		/* 快捷方式的标题 */
		sc.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
		sc.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));

		sc.putExtra("duplicate", 0); // 不允许重复创建

		/* 快捷方式的图标 */
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource
				.fromContext(LoadingActivity.this, R.drawable.icon);
		sc.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		sendBroadcast(sc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing data intent, missing extras or a missing "ret" value each go to loadingKO. A
		// ret equal to TREAT_OK continues to loadingOK, and any other ret is passed with its
		// message to loginFailedHandle.
		switch (requestCode) {
		case Global.REQUEST_LOGIN:
			if (data == null) {
				loadingKO();
				return;
			}
			Bundle b = data.getExtras();
			if (b == null) {
				loadingKO();
				return;
			}
			int ret = b.getInt("ret", -1);
			if (ret == -1) {
				loadingKO();
				return;
			}
			if (ret == Global.TREAT_OK) {
				toastShow(R.string.login_success);
				loadingOK();
			} else {
				String msg = b.getString("msg");
				loginFailedHandle(ret, msg);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
