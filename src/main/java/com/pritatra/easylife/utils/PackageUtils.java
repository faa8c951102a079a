/*
 * Tells whether a package is installed by collecting the names of every installed package and
 * searching that list.
 */
package com.pritatra.easylife.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序包相关操作工具类
 */
public final class PackageUtils
{
	/**
	 * 判断指定包是否安装
	 * @param context
	 * @param pkgName 包名
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String pkgName)
	{
		PackageManager pkgManager = context.getPackageManager();
		List<PackageInfo> pkgList = pkgManager.getInstalledPackages(0);
		List<String> nameList = new ArrayList<String>();
		if(pkgList != null)
		{
			for(int i=0;i<pkgList.size();i++)
			{
				PackageInfo pi = pkgList.get(i);
				nameList.add(pi.packageName);
			}
		}
		
		// Matching is exact, case-sensitive String equality on the package name.
		return nameList.contains(pkgName);
	}
}
