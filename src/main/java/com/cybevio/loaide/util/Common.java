/*
 * Validates mobile phone numbers by matching the whole string against a fixed eleven-digit
 * pattern.
 */
package com.cybevio.loaide.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
	public static boolean isPhoneNumberValid(String phoneNumber) {

		// 1开头,第二位为3 | 5 | 8,共11位数字
		Pattern p = Pattern.compile("^[1][3|5|8]{1}[0-9]{9}$");
		Matcher m = p.matcher(phoneNumber);

		return m.find();
	}
}
