package com.privovan.epubreader.epublib.util;

/**
 * String helpers of the epub library.
 */
public class StringUtil {

	/**
	 * True when text is null or has no characters.
	 */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
