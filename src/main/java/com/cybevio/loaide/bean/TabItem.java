package com.cybevio.loaide.bean;

import android.content.Intent;

/**
 * 标签页: 标题 (兼作标签 id), 顶部图标, 背景, 要打开的 Activity
 */
public class TabItem {
	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public TabItem(String title, int iconRes, int bgRes, Intent intent) {
		this.title = title;
		this.icon = iconRes;
		this.bg = bgRes;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
