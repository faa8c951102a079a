/*
 * File helpers: a path under the app's external "doc" folder, a byte-for-byte copy, and recursive
 * delete and size walks over a directory tree.
 */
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
	 * @return false when the copy failed; no partial destination is left then
	 */
	public static boolean copyFile(File srcFile, File destFile)
	{
		// This flag is set only after every byte is written and flushed, so an exception at any
		// step leaves it false.
		boolean copied = false;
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

			// Copies in 5 KB chunks. read returns -1 at end of file, and the last read may fill
			// only part of the buffer, hence writing c bytes.
			byte[] by = new byte[5 * 1024];

			int c;
			while ((c = in.read(by)) != -1)
			{
				out.write(by, 0, c);
			}

			out.flush();
			copied = true;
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
		if(!copied)
		{
			// On failure whatever sits at destFile is deleted, including a file that existed
			// before the call when the source could not be opened.
			destFile.delete();
		}
		return copied;
	}
	
	/**
	 * Deletes the directory and everything in it.
	 */
	public static void deleteDir(String path)
	{
		File dir = new File(path);
		// listFiles returns null for a plain file or a missing path, so the recursion ends there
		// and dir.delete() removes that entry itself; directories are emptied before their own
		// delete.
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteDir(child.getAbsolutePath());
			}
		}
		dir.delete();
	}
	
	/**
	 * The bytes of every file under the directory; 0 when it does not exist.
	 */
	public static long getDirSize(String path)
	{
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children == null)
		{
			// A plain file contributes its length and a missing path gives 0, so a directory's
			// total is the sum of its files' bytes.
			return dir.isFile() ? dir.length() : 0;
		}
		long size = 0;
		for (File child : children)
		{
			size += getDirSize(child.getAbsolutePath());
		}
		return size;
	}
}
