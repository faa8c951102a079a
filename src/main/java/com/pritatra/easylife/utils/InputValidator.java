/*
 * Checks login-form input. On the first rule that fails it shows a toast naming the problem and
 * returns false.
 */
package com.pritatra.easylife.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pritatra.easylife.R;

/**
 * 输入有效性验证
 */
public final class InputValidator
{
	/**
	 * 验证输入电话号码的合法性，如果不合法显示提示信息
	 * @param context
	 * @param phone
	 * @return
	 */
	public static boolean isValidPhone(Context context, String phone)
	{
		// TextUtils.isEmpty treats null and "" alike as missing.
		if(TextUtils.isEmpty(phone))
		{
			ToastUtils.showToast(context, R.string.acc_pls_input_mobile);
			return false;
		}
		else if(phone.length() != 11)
		{
			ToastUtils.showToast(context, R.string.acc_pls_input_11_number);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * 验证输入的密码的合法性，如果不合法显示提示信息
	 * @param context
	 * @param pwd
	 * @return
	 */
	public static boolean isValidPassword(Context context, String pwd)
	{
		if(TextUtils.isEmpty(pwd))
		{
			ToastUtils.showToast(context, R.string.acc_pls_input_pwd);
			return false;
		}
		else if(pwd.length() < 6)
		{
			ToastUtils.showToast(context, R.string.acc_pls_input_correct_pwd);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * 验证输入的验证码的合法性，如果不合法显示提示信息
	 * @param context
	 * @param code
	 * @return
	 */
	public static boolean isValidCode(Context context, String code)
	{
		// Any non-empty code passes.
		if(TextUtils.isEmpty(code))
		{
			ToastUtils.showToast(context, R.string.acc_pls_input_valid_code);
			return false;
		}
		else
		{
			return true;
		}
	}
}
