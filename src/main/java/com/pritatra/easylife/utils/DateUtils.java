/*
 * Formats timestamps for display, either as a coarse month label relative to now or as a string
 * built from a date pattern.
 */
package com.pritatra.easylife.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils
{
	public static String getRelativeDate(long millis)
	{
		Calendar curr = Calendar.getInstance();
		curr.setTimeInMillis(System.currentTimeMillis());
		
		Calendar lastViewDate = Calendar.getInstance();
		lastViewDate.setTimeInMillis(millis);
		
		int currYear = curr.get(Calendar.YEAR);
		int lastYear = lastViewDate.get(Calendar.YEAR);
		int currMonth = curr.get(Calendar.MONTH);
		int lastMonth = lastViewDate.get(Calendar.MONTH);
		
		// Within the current month the label is "". Within the current year it is only the month,
		// e.g. "3月" for Calendar month index 2, since MONTH counts from 0. Any other year, past or
		// future, gives the year plus the month.
		if(currYear - lastYear == 0)
		{
			if(currMonth - lastMonth == 0)
			{
				return "";
			}
			
			return (lastViewDate.get(Calendar.MONTH) + 1) + "月";
		}
		
		return lastViewDate.get(Calendar.YEAR) + "年" + (lastViewDate.get(Calendar.MONTH) + 1) + "月";
	}
	
	
	/**
	 * 时间戳转为格式化日期
	 * @param millis 毫秒
	 * @param pattern 日期格式
	 * @return 日期字符串
	 */
	public static String formatDate(long millis, String pattern)
	{
		// A negative timestamp or an empty pattern yields "" instead of a formatted date.
		if(millis < 0 || TextUtils.isEmpty(pattern))
		{
			return "";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		Date date = new Date(millis);
		return sdf.format(date);
	}
}
