package com.cybevio.loaide.bean;

/**
 * 资金记录: 类型, 金额, 时间, 用途, 剩余金额 (服务器的 mp_type_cn, mp_amount, mp_update_time,
 * mp_usefor, mp_balance)
 */
public class FinancialItem {
	private String type;
	private String amount;
	private String date;
	private String desc;
	private String balance;

	public FinancialItem(String type, String amount, String date, String desc,
			String balance) {
		this.type = type;
		this.amount = amount;
		this.date = date;
		this.desc = desc;
		this.balance = balance;
	}

	public String getType() {
		return type;
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getBalance() {
		return balance;
	}
}
