/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.util;

import org.springframework.util.StringUtils;

public class StringUtil {

	public static boolean isEmpty(String value) {
		return !StringUtils.hasLength(value);
	}

	public static boolean isNotEmpty(String value) {
		return StringUtils.hasLength(value);
	}

	/**
	 * 首字母大写
	 */
	public static String capitalize(String value) {
		return StringUtils.capitalize(value);
	}
}
