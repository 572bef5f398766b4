/*
 * Runs the more tab: a title bar with a logout label sits above a menu whose rows open password
 * change, about and subscription screens, or start an upgrade check. The upgrade check sends the
 * current version code to the web service. When an upgrade exists, a dialog shows the description
 * and a progress bar; confirming downloads the package to apkFileName and hands that file to the
 * package installer. Password change is started for a result, and a success result signs the user
 * out. The dialog callbacks and the download listener share the task and pb_download fields.
 */
package com.cybevio.loaide.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galhttprequest.GalDownLoadTask;
import com.galhttprequest.GalDownloadParams;
import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.launch.LoadingActivity;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.RPrefernces;
import com.cybevio.loaide.view.BaseDialog;
import com.cybevio.loaide.ws.CybevioWS;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout topLayout;
	private View topView;
	private LinearLayout midLayout;
	private View midView;

	private TextView tvTitle;
	private TextView tvRight;
	private ProgressBar pb_download;
	
	/**
	 * The field is set when a download starts and cleared when the user cancels one. The dialog's
	 * cancel button checks it to decide whether a running download has to be stopped.
	 */
	private GalDownLoadTask task = null;
	/**
	 * One fixed path is used by the download parameters, the cancel check and the installer
	 * intent, so all three refer to the same file.
	 */
	private final String apkFileName = Global.PARENT_PATH + "cybevio_la.apk";
	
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

	private void initTopView() {
		topView = inflater.inflate(R.layout.base_top, null);

		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(R.string.tab_more);

		tvRight = (TextView) topView.findViewById(R.id.top_right_text);
		tvRight.setText(R.string.logout);
		tvRight.setVisibility(View.VISIBLE);

		topLayout.addView(topView, Global.LP_FP);
	}

	private void initMidView() {
		midView = inflater.inflate(R.layout.more_main, null);

		midLayout.addView(midView, Global.LP_FP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_versioninfo:
			version_upgrad_check();
			break;
		case R.id.top_right_text:
			loginOut();
			break;
		case R.id.ll_changepwd: {
			Intent i = new Intent(this, ChangePwdActivity.class);
			startActivityForResult(i, Global.REQUEST_CHANGE_PWD);
		}
		break;
		case R.id.ll_about: {
			Intent a = new Intent(this, AboutActivity.class);
			startActivity(a);
		}
		break;
		case R.id.ll_selectors:
		{
			Intent s = new Intent(this, SubscribeListActivity.class);
			startActivity(s);
		}
		break;
		default:
			break;
		}
	}
	
	private void loginOut()
	{
		// Clears the stored auto_login flag, then opens the loading screen and finishes this one,
		// so the back key does not return here after logout.
		RPrefernces.putBoolean("auto_login", false);
		Intent l = new Intent(this, LoadingActivity.class);
		startActivity(l);
		finish();
	}
	
	private void version_upgrad_check()
	{
		showProgressBar(PRO_TEXT.HIDE);
		// The reply's "upgrade" field decides the dialog. "non" gives only a toast, and "suggest"
		// adds a cancel button and lets the dialog be dismissed. "force" blocks dismissal, so the
		// only way out is to confirm. Any other value shows the dialog without either of these
		// settings.
		CybevioWS.check_upgrade(RApplication.getVersionCode(), new CybevioWS.WebServiceListener()
		{
			@Override
			public void loadFinished(String response) {
				try
				{
					// A malformed reply, or one missing "upgrade", "url" or "desc", throws
					// JSONException and is reported as a network error.
					JSONObject ret = new JSONObject(response);
					String upgrade = ret.getString("upgrade");
					if("non".equals(upgrade))
					{
						toastShow(R.string.no_need_to_upgrade);
					}
					else
					{
						final String url = ret.getString("url");
						String desc = ret.getString("desc");
						BaseDialog d = new BaseDialog(MoreActivity.this, false);
						d.setTitleById(R.string.version_upgrade);
						View v = inflater.inflate(R.layout.version_upgrade, null);
						TextView tv_desc = (TextView)v.findViewById(R.id.updateDesc);
						// Stored in a field so the download listener in do_versionupgrade can
						// drive the bar inside this dialog.
						pb_download = (ProgressBar)v.findViewById(R.id.pb_download);
						tv_desc.setText(desc);
						d.setView(v, 30);
						d.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								do_versionupgrade(url);
							}
						});
						if("suggest".equals(upgrade))
						{	
							d.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancels only when a task exists and the library still
									// reports this file as downloading; otherwise the dialog just
									// closes.
									if(task != null && GalDownLoadTask.isDownLoadingFile(apkFileName))
									{
										GalDownLoadTask.cancelDownload(apkFileName);
										task = null;
									}
									dialog.dismiss();
								}
							});
							d.setCancelable(true);
							d.setCanceledOnTouchOutside(true);
						}
						else if("force".equals(upgrade))
						{
							d.setCancelable(false);
							d.setCanceledOnTouchOutside(false);
						}
						d.show();
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					toastShow(R.string.net_err);
				}
				
				// Runs after both the normal path and the catch, so the spinner is hidden whatever
				// the reply was.
				hideProgressBar();
			}
			
			@Override
			public void loadFailed() {
				toastShow(R.string.net_err);
				hideProgressBar();
			}
		});
	}
	private void do_versionupgrade(String url) 
	{
		ILog.e("====-apk download path.-====", url);
		
		GalDownloadParams downParams = new GalDownloadParams(url, "Download Files", apkFileName,this,
				1000011);
		task = new GalDownLoadTask(this,
				new GalDownLoadTask.GalDownLoadTaskListener() {

					public void onLoadProgress(Context context,
							GalDownloadParams params, int progress,
							long allsize, int kbpersecond) {
						// progress is applied against the maximum of 100 that is set right after
						// the task starts.
						pb_download.setProgress(progress);
					}

					public void onLoadFinish(Context context,
							GalDownloadParams params) {
						// Switches the bar to indeterminate while the package installer takes over
						// the finished file.
						pb_download.setIndeterminate(true);
						
						// hand the downloaded apk to the package installer
						Intent intent = new Intent();
						// NEW_TASK is set because startActivity is called on the listener's
						// context, which may not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						Uri datas = Uri.fromFile(new File(apkFileName));
						intent.setDataAndType(datas,
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}

					public boolean onLoadFileExisting(Context context,
							GalDownloadParams params) {
						return false;
					}

					@Override
					public void onLoadFailed(Context context,
							GalDownloadParams params, int err) {
						ILog.e("onLoadFailed:",err);
						toastShow(R.string.net_err);
					}

					@Override
					public void onLoadCancel(Context context,
							GalDownloadParams params) {
						ILog.e("onLoadCancel");
					}
				});
		// The bar is made visible and switched to a determinate 0–100 range after the task has
		// been started.
		task.execute(downParams);
		pb_download.setVisibility(View.VISIBLE);
		pb_download.setIndeterminate(false);
		pb_download.setMax(100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The password change outcome is read from the "ret" extra, not from resultCode. No data,
		// no extras or a missing ret (default -1) all count as failure. TREAT_OK shows a 5000 ms
		// toast and logs out, and TREAT_CANCEL stays silent. Any other code, such as
		// TREAT_NET_ERR, shows the failure toast.
		switch (requestCode) {
		case Global.REQUEST_CHANGE_PWD: {
			if (data == null) {
				toastShow(R.string.change_pwd_failed);
				return;
			}
			else 
			{
				Bundle b = data.getExtras();
				if(b==null)
				{
					toastShow(R.string.change_pwd_failed);
					return;
				}
				else
				{
					int ret = b.getInt("ret", -1);
					if(ret==-1)
					{
						toastShow(R.string.change_pwd_failed);
						return;
					}
					else
					{
						if(ret==Global.TREAT_OK)
						{
							toastShow(R.string.change_pwd_success, 5000);
							loginOut();
						}
						else if(ret==Global.TREAT_CANCEL)
						{
							// cancelled by the user, nothing to report
						}
						else
						{
							toastShow(R.string.change_pwd_failed);
						}
					}
				}
			}
		}
		break;
		default:
			break;
		}
		// The early returns for the failure cases above skip this super call.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
