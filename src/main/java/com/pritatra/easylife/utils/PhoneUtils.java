/*
 * Stateless static helpers around system services and intents: a network check, hiding the soft
 * keyboard, dialling, the clipboard, the device id and version name, and handing a market page, an
 * APK or a file to other apps. Each takes the Context to use and keeps nothing between calls.
 */
package com.pritatra.easylife.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 手机相关的操作：网络、键盘、电话、剪切板、安装与打开文件
 */
public final class PhoneUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, so the result is false. A network that exists but is not
		// connected is also false.
		return info != null && info.isConnected();
	}

	public static void hideKeyboard(Activity activity)
	{
		View focusView = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if(focusView != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	/**
	 * 打开拨号界面并填好号码，由用户确认后拨出
	 */
	public static void callPhone(Context context, String phone)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-Activity context, such as the Application, start the activity. The
		// same holds for the other intents here that set it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void copyToClipboard(Context context, String label, String text)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
	}

	/**
	 * ANDROID_ID，每台设备（及签名）固定，无需权限
	 */
	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 取不到时返回空串
	 */
	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	/**
	 * 打开应用市场中本应用的页面；versionName 只是随调用传来，市场页面按包名找
	 */
	public static void openMarket(Context context, String versionName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(Context context, File apkFile)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 按扩展名判断类型，交给系统选择的应用打开
	 */
	public static void openFile(Context context, File file)
	{
		String name = file.getName();
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if(mimeType == null)
		{
			mimeType = "*/*";
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		// Wrapping in a chooser with no title asks the user which app opens the file each time.
		context.startActivity(Intent.createChooser(intent, null));
	}
}
