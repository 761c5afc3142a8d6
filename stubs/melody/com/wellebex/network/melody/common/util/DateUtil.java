/*
 * Stand-in of the maker's common library (melody), which no registry serves: only what the client calls.
 */
package com.wellebex.network.melody.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * @return 时间文本 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTimeNow(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static Date convertStringToDate(String pattern, String value) throws ParseException {
		return new SimpleDateFormat(pattern).parse(value);
	}
}
