package com.cybevio.loaide.bean;

import com.cybevio.loaide.R;

/**
 * 简单列表项: 标题, 图标 (SimpleAdapter1 里是 drawable id, ItemAdapter 里是 0..4 的类型),
 * 说明 (默认 null) 及其颜色 (R.color id)
 */
public class SimpleItem {
	private String title;
	private int iconType = 0;
	private String detail = null;
	private int detailColor = R.color.text_blue;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public String getDetail() {
		return detail;
	}

	public int getDetailColor() {
		return detailColor;
	}
}
