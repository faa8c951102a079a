/*
 * Keeps the last located position and a chosen city in one private preferences file behind a
 * process-wide object that init creates and each later init replaces. All saves reuse one editor
 * and write with the asynchronous apply.
 */
package com.pritatra.easylife.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences
{
	private static AppPreferences instance = null;
	public static AppPreferences getInstance()
	{
		return instance;
	}
	public static void init(Context context)
	{
		instance = new AppPreferences(context);
	}
	
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	private AppPreferences(Context context)
	{
		prefs = context.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public final void saveLocation(double lng, double lat, String city, String address)
	{
		String loc = lng + "," + lat + "," + city + "," + address;
		// A null or empty city removes the whole entry; otherwise lng 1.5 and lat 2.5 are stored
		// as "1.5,2.5," followed by city and address.
		if (city == null || city.length() == 0)
		{
			editor.remove("el_location");
		} else
		{
			editor.putString("el_location", loc);
		}
		editor.apply();
	}

	public final void saveCity(String city)
	{
		if (city == null || city.length() == 0)
		{
			editor.remove("el_city");
		} else
		{
			editor.putString("el_city", city);
		}
		editor.apply();
	}

	public final String getCity()
	{
		String city = prefs.getString("el_city", "杭州");
		// A stored empty string also falls back to the default, so the result is never null or
		// empty.
		if (city == null || city.length() == 0)
		{
			city = "杭州";
		}
		return city;
	}
}
