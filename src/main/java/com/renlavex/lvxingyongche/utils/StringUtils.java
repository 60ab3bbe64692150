/*
 * parseString builds on isNull, and the three number parsers share one pattern: trim, parse, then
 * catch any failure.
 */
package com.renlavex.lvxingyongche.utils;

/**
 * 字符串判断与转换。null、空串和 "null"（org.json 对 null 的取值）都算空；无法解析的数字得 0。
 */
public class StringUtils {

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** 空值返回 "" */
	public static String parseString(String str) {
		return isNull(str) ? "" : str;
	}

	public static int parseInt(String str) {
		try {
			// A null str fails at trim and is caught like bad text, so both give 0. " 12 " gives
			// 12, but "1.5" gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
