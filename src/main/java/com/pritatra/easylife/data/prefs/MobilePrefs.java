/*
 * Stores the phone number under key mobile in the common preferences file, reading an empty string
 * when unset.
 */
package com.pritatra.easylife.data.prefs;

import android.content.Context;

public final class MobilePrefs
{
	public static String getMobile(Context context)
	{
		return PrefsHelper.getString(context, "common", "mobile", "");
	}
	
	public static void setMobile(Context context, String mobile)
	{
		PrefsHelper.putString(context, "common", "mobile", mobile);
	}
}
