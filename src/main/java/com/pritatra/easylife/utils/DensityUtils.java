package com.pritatra.easylife.utils;

import android.content.Context;

/**
 * 密度相关的工具类
 */
public final class DensityUtils
{
	/**
	 * 由dp值得到等量的px值
	 * @param context
	 * @param dpValue dp值
	 * @return 等量的px值
	 */
	public static float dpToPx(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}
}
