package com.cybevio.loaide.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that closes on a touch outside it or on the back key: it is focusable and has a
 * background from the start. Callers wrap the same content view in a new Popup on each opening,
 * so dismiss also detaches the content from this popup.
 */
public class Popup extends PopupWindow {

	public Popup(View content, int width, int height) {
		super(content, width, height, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		View content = getContentView();
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
	}
}
