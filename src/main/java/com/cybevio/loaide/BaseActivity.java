/*
 * Base activity that drops the title bar, keeps the soft keyboard hidden and inflates layouts
 * through a cached inflater. Toast and progress requests are packed into messages and queued on a
 * Handler, which runs them on the thread that built the activity, so callers on any thread can use
 * them. The progress spinner and its text are looked up lazily from the current content view, so
 * that layout must contain both ids before a show or hide message is handled.
 */
package com.cybevio.loaide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity {
	protected Resources res;

	public enum PRO_TEXT {
		SHOW, HIDE
	}

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 始终隐藏软键盘
		// Must run before any content is set, so subclasses should call setContentView only after
		// this onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = this.getResources();
		inflater = LayoutInflater.from(this);
	}

	protected LayoutInflater inflater;

	protected int layoutResID;

	public void setContentView(int layoutResID) {
		this.layoutResID = layoutResID;
		// With a null parent, the root element's layout attributes are not applied when inflating.
		View mainLayout = inflater.inflate(res.getLayout(layoutResID), null);
		super.setContentView(mainLayout);
	}

	/**
	 * The duration in milliseconds only chooses between the two toast lengths when handled: over
	 * 2000 gives the long toast, so the 4000 default is long and 2000 is short.
	 */
	public void toastShow(String text, int duration) {
		Message msg = new Message();
		msg.what = MSG_TEXT_SHOW;
		Bundle data = new Bundle();
		data.putString("text", text);
		data.putInt("duration", duration);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public void toastShow(int id, int duration) {
		toastShow(this.getString(id), duration);
	}

	public void toastShow(String text) {
		toastShow(text, 4000);
	}

	public void toastShow(int id) {
		toastShow(this.getString(id));
	}

	public RApplication getApp() {
		return (RApplication) this.getApplication();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Queues a hide and still lets the default back handling run, which may finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideProgressBar();
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final int MSG_TEXT_SHOW = 1;
	private static final int MSG_SHOW_PROGRESS = 2;
	private static final int MSG_HIDE_PROGRESS = 3;
	private static final int MSG_SHOW_PROGRESS_TEXT = 4;
	private ProgressBar progress_bar;
	private TextView progress_barText;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TEXT_SHOW:
				Bundle b = msg.getData();
				if (b != null) {
					final Toast toast = Toast.makeText(BaseActivity.this, "",
							Toast.LENGTH_SHORT);
					toast.setDuration(b.getInt("duration") > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
					toast.setText(b.getString("text"));
					toast.show();
				}
				break;
			case MSG_SHOW_PROGRESS:
				// A null argument counts as HIDE, so only the spinner appears.
				PRO_TEXT showDefaultText = PRO_TEXT.HIDE;
				if (msg.obj != null) {
					showDefaultText = (PRO_TEXT) msg.obj;
				}
				// The view fields are filled on first use; if the current layout lacks these ids,
				// setVisibility below throws a NullPointerException.
				if (progress_bar == null) {
					progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
				}
				if (progress_barText == null) {
					progress_barText = (TextView) findViewById(R.id.probar_text);
				}
				progress_bar.setVisibility(View.VISIBLE);
				if (showDefaultText.equals(PRO_TEXT.SHOW)) {
					progress_barText.setVisibility(View.VISIBLE);
				} else {
					progress_barText.setVisibility(View.GONE);
				}

				break;
			case MSG_HIDE_PROGRESS:
				if (progress_bar == null) {
					progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
				}
				if (progress_barText == null) {
					progress_barText = (TextView) findViewById(R.id.probar_text);
				}
				progress_bar.setVisibility(View.GONE);
				progress_barText.setVisibility(View.GONE);
				break;
			case MSG_SHOW_PROGRESS_TEXT:
				// With no text given, the loading string resource is used, so
				// showProgressBar((String) null) shows that default.
				String text = res.getString(R.string.loading);
				if (msg.obj != null) {
					text = (String) msg.obj;
				}
				if (progress_bar == null) {
					progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
				}
				if (progress_barText == null) {
					progress_barText = (TextView) findViewById(R.id.probar_text);
				}
				progress_barText.setText(text);
				progress_barText.setVisibility(View.VISIBLE);
				progress_bar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	public void showProgressBar(PRO_TEXT isShow) {
		Message msg = new Message();
		msg.what = MSG_SHOW_PROGRESS;
		msg.obj = isShow;
		mHandler.sendMessage(msg);
	}

	public void hideProgressBar() {
		mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
	}

	public void showProgressBar(String text) {
		Message msg = new Message();
		msg.what = MSG_SHOW_PROGRESS_TEXT;
		msg.obj = text;
		mHandler.sendMessage(msg);
	}

	public boolean isProgressBarShown() {
		// Stays false until the first progress message has been handled, because the view is only
		// looked up then; isShown also needs every ancestor to be visible.
		return progress_bar == null ? false : progress_bar.isShown();
	}
}
