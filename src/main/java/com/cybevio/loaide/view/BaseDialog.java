package com.cybevio.loaide.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybevio.loaide.R;

/**
 * Dialog in the app's look (layout dialog_base): a title, a body and up to two buttons. The
 * positive button is dialog_btn_left, the negative one dialog_btn_right; each is shown only once
 * set. A button calls its listener with this dialog and does not close it; a null listener closes
 * it.
 */
public class BaseDialog extends Dialog {

	private final ViewGroup body;

	/** cancelable: whether the back key closes the dialog. */
	public BaseDialog(Context ctx, boolean cancelable) {
		super(ctx, R.style.my_dialog);
		setContentView(R.layout.dialog_base);
		body = (ViewGroup) findViewById(R.id.dialog_body_layout);
		setCancelable(cancelable);
	}

	public void setTitleById(int stringRes) {
		((TextView) findViewById(R.id.dialog_title)).setText(stringRes);
	}

	public void setTitleByText(String title) {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
	}

	public void setMessage(int stringRes, int colorRes) {
		setMessage(getContext().getString(stringRes), colorRes);
	}

	/** colorRes is an R.color id. */
	public void setMessage(String text, int colorRes) {
		TextView msg = (TextView) getLayoutInflater().inflate(R.layout.dialog_text, body, false);
		msg.setText(text);
		msg.setTextColor(getContext().getResources().getColor(colorRes));
		setView(msg, 0);
	}

	/** Replaces the body with content, padded by spacing px on each side. */
	public void setView(View content, int spacing) {
		body.removeAllViews();
		body.setPadding(spacing, spacing, spacing, spacing);
		body.addView(content);
	}

	public BaseDialog setPositiveButton(int stringRes, DialogInterface.OnClickListener l) {
		setButton(R.id.dialog_btn_left, BUTTON_POSITIVE, stringRes, l);
		return this;
	}

	public void setNegativeButton(int stringRes, DialogInterface.OnClickListener l) {
		setButton(R.id.dialog_btn_right, BUTTON_NEGATIVE, stringRes, l);
	}

	private void setButton(int id, final int which, int stringRes,
			final DialogInterface.OnClickListener l) {
		Button b = (Button) findViewById(id);
		b.setText(stringRes);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l == null) {
					dismiss();
				} else {
					l.onClick(BaseDialog.this, which);
				}
			}
		});
	}
}
