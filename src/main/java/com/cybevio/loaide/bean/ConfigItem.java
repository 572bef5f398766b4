package com.cybevio.loaide.bean;

/**
 * 配置项: key 为显示的名称, value 为数值编号
 */
public class ConfigItem {
	private String key;
	private int value;

	public ConfigItem() {
	}

	public ConfigItem(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key;
	}
}
