/*
 * Converts ints to and from base-36 text; for example, 35 becomes "z".
 */
package com.wellebex.eclp.client.util;

/**
 * 36进制转换工具
 */
public class RadixUtil {

	public static String to36Radix(int data) {
		return Integer.toString(data, 36);
	}

	public static int from36Radix(String data) {
		// Throws NumberFormatException for characters outside base 36 or for values beyond int
		// range.
		return Integer.parseInt(data, 36);
	}
}
