/*
 * Reads and writes account values in the private preferences file named by prefFile, through
 * PrefsHelper. cid and bind_uid read as null when absent and the message count as 0; every setter
 * commits synchronously.
 */
package com.pritatra.easylife.data.prefs;

import android.content.Context;

public final class AccountPrefs
{
	/**
	 * Public and non-final, so reassigning it redirects every later read and write.
	 */
	public static String prefFile = "account";
	
	public static String getCid(Context context)
	{
		return PrefsHelper.getString(context, prefFile, "cid", null);
	}
	
	public static void setCid(Context context, String cid)
	{
		PrefsHelper.putString(context, prefFile, "cid", cid);
	}
	
	public static String getBindUid(Context context)
	{
		return PrefsHelper.getString(context, prefFile, "bind_uid", null);
	}
	
	public static void setBindUid(Context context, String uid)
	{
		PrefsHelper.putString(context, prefFile, "bind_uid", uid);
	}
	
	public static int getNewMsgCount(Context context)
	{
		return PrefsHelper.getInt(context, prefFile, "new_msg_count");
	}
	
	public static void setNewMsgCount(Context context, int count)
	{
		PrefsHelper.putInt(context, prefFile, "new_msg_count", count);
	}
}
