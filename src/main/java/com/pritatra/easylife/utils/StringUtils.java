/*
 * Null-tolerant string checks. isBlank counts null and whitespace-only text as blank, and
 * trimToNull passes null through.
 */
package com.pritatra.easylife.utils;

public final class StringUtils
{
	public static boolean isBlank(String value)
	{
		return value == null || value.trim().length() == 0;
	}
	
	public static String trimToNull(String value)
	{
		return value == null ? null : value.trim();
	}
}
