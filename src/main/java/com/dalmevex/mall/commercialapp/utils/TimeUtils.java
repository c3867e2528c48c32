package com.dalmevex.mall.commercialapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Formats the time as "上午/下午 h:m" in the default time zone. HOUR runs 0 to 11 and nothing is
	 * zero-padded, so 14:05 gives "下午 2:5".
	 */
	public static String transForDate(long millis) {
		String time = "";
		GregorianCalendar curDate = new GregorianCalendar();
		curDate.setTimeInMillis(millis);
		int hour = curDate.get(curDate.HOUR);
		int minute = curDate.get(curDate.MINUTE);
		int am_pm = curDate.get(curDate.AM_PM);
		if (am_pm == GregorianCalendar.PM) {
			time += "下午" + " ";
		} else {
			time += "上午" + " ";
		}
		time += hour + ":";
		time += minute;
		return time;
	}

	/**
	 * The date in the given SimpleDateFormat pattern, default time zone; e.g. "HH:mm" gives
	 * "22:30".
	 */
	public static String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * The time in milliseconds as "yyyy-MM-dd HH:mm:ss", default time zone.
	 */
	public static String millis2String(long millis) {
		return date2String(new Date(millis), "yyyy-MM-dd HH:mm:ss");
	}
}
