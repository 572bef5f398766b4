package com.cybevio.loaide.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 相对时间: 以服务器的当前时间为准, 两者都是服务器的 "yyyy-MM-dd HH:mm:ss" 文本
 */
public class PrettyDateFormat {

	/**
	 * 把 time 相对 serverNow 的易读形式追加到 toAppendTo 并返回它: 刚刚, N分钟前, 当天 N小时前,
	 * 昨天 HH:mm, 同年 MM-dd HH:mm, 更早 yyyy-MM-dd. 无法解析时原样追加 time. pos 不用.
	 */
	public static StringBuffer format(String time, String serverNow,
			StringBuffer toAppendTo, FieldPosition pos) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar t = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		try {
			t.setTime(in.parse(time));
			now.setTime(in.parse(serverNow));
		} catch (Exception e) {
			return toAppendTo.append(time);
		}
		long min = (now.getTimeInMillis() - t.getTimeInMillis()) / 60000;
		if (min < 1) {
			return toAppendTo.append("刚刚");
		}
		if (min < 60) {
			return toAppendTo.append(min).append("分钟前");
		}
		if (sameDay(t, now)) {
			return toAppendTo.append(min / 60).append("小时前");
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String pattern;
		if (sameDay(t, yesterday)) {
			pattern = "'昨天' HH:mm";
		} else if (t.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return toAppendTo.append(new SimpleDateFormat(pattern, Locale.US)
				.format(t.getTime()));
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
