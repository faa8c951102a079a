/*
 * Static helpers that open a private SharedPreferences file by name on each call and read or write
 * a single key. A missing int reads as 0 and a missing string as the caller's default. Writes use
 * commit, which blocks until the value is stored, unlike apply.
 */
package com.pritatra.easylife.data.prefs;

import android.content.Context;

public final class PrefsHelper
{
	public static int getInt(Context context, String prefFilename, String key)
	{
		return context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE).getInt(key, 0);
	}
	
	public static String getString(Context context, String prefFilename, String key, String def)
	{
		return context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE).getString(key, def);
	}
	
	public static void putInt(Context context, String prefFilename, String key, int value)
	{
		context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE).edit()
				.putInt(key, value)
				.commit();
	}
	
	public static void putString(Context context, String prefFilename, String key, String value)
	{
		context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE).edit()
				.putString(key, value)
				.commit();
	}
}
