package com.pritatra.easylife.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public final class StorageDirUtils
{
	/**
	 * Uses dirPath under external storage only when it is mounted and write permission is granted.
	 * Otherwise, or if mkdirs fails, returns the app cache directory.
	 */
	public static File getStorageDir(Context context, String dirPath)
	{
		File dir = null;
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean canWrite = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		
		if(mounted && canWrite)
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
