package com.pritatra.easylife.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageDirUtils
{
	/**
	 * Uses dirPath under external storage only when it is mounted and write permission is granted
	 * (0 is PERMISSION_GRANTED). Otherwise, or if mkdirs fails, returns the app cache directory.
	 */
	public static File getStorageDir(Context context, String dirPath)
	{
		File dir = null;
        boolean flag1 = "mounted".equals(Environment.getExternalStorageState());
        boolean flag2 = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
		
		if(flag1 && flag2)
		{
            dir = new File(Environment.getExternalStorageDirectory(), dirPath);
		}
		
		if(dir == null || !dir.exists())
		{
			if(dir == null)
			{
				dir = context.getCacheDir();
			}
			else if(!dir.mkdirs())
			{
				dir = context.getCacheDir();
			}
		}
		
		return dir;
	}
}
