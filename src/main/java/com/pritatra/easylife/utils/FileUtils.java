package com.pritatra.easylife.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件相关的操作
 */
public final class FileUtils
{
	public static File getDocFile(Context context, String name)
	{
		return new File(context.getExternalFilesDir("doc"), name);
	}
	
	/**
	 * 拷贝文件
	 * @param srcFile 原始路径
	 * @param destFile 目标路径
	 */
	public static void copyFile(File srcFile, File destFile)
	{
		BufferedInputStream in = null;
		FileInputStream inStream = null;
		BufferedOutputStream out = null;
		FileOutputStream outStream = null;
		
		try
		{
			inStream = new FileInputStream(srcFile);
			in = new BufferedInputStream(inStream);

			outStream = new FileOutputStream(destFile);
			out = new BufferedOutputStream(outStream);

			byte[] by = new byte[5 * 1024];

			int c;
			while ((c = in.read(by)) != -1)
			{
				out.write(by, 0, c);
			}

			out.flush();
			
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			try
			{
				if(in != null)
				{
					in.close();
				}

				if(out != null)
				{
					out.close();
				}

				if(outStream != null)
				{
					outStream.close();
				}

				if(inStream != null)
				{
					inStream.close();
				}
			}
			catch(Exception e2)
			{
				
			}
		}
	}
}
