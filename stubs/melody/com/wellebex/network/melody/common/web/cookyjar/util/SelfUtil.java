/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.web.cookyjar.util;

import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.springframework.web.util.UriUtils;

public class SelfUtil {

	// UriUtils encodes '|', so it never stands inside a value
	private static final String SEPARATOR = "|";

	/**
	 * 把多个值合成一个cookie值; null is written as the text "null".
	 */
	public static String format(String[] values) {
		StringJoiner joiner = new StringJoiner(SEPARATOR);
		for (String value : values) {
			joiner.add(UriUtils.encode(String.valueOf(value), StandardCharsets.UTF_8));
		}
		return joiner.toString();
	}

	/**
	 * 还原format合成的值
	 */
	public static String[] recover(String value) {
		String[] values = value.split("\\" + SEPARATOR, -1);
		for (int i = 0; i < values.length; i++) {
			values[i] = UriUtils.decode(values[i], StandardCharsets.UTF_8);
		}
		return values;
	}
}
