package com.cybevio.loaide.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class Tools {

	/** 是否为有效的手机号码 */
	public static boolean isAvailablePhone(String phone) {
		return Common.isPhoneNumberValid(phone);
	}

	/** 文字加粗 */
	public static void text2Bold(TextView[] views) {
		for (TextView tv : views) {
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		}
	}

	/** 依次连接各部分 */
	public static String objects2String(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			sb.append(o);
		}
		return sb.toString();
	}
}
