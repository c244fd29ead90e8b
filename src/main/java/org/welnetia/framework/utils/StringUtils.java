package org.welnetia.framework.utils;

public class StringUtils {

	/**
	 * True for null or "". Whitespace counts as text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when any character is a CJK unified ideograph (U+4E00 to U+9FFF).
	 */
	public static boolean containChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '\u4e00' && c <= '\u9fff') {
				return true;
			}
		}
		return false;
	}
}
