/*
 * Relative directory paths built with the platform separator. IMAGE_DIR and VIDEO_DIR sit under
 * CACHE_DIR, and DOWNLOAD_DIR sits beside it under EasyLife.
 */
package com.pritatra.easylife.global;

import java.io.File;

public final class StoragePaths {
	public final static String CACHE_DIR = "EasyLife" + File.separator + "cache";
	public final static String IMAGE_DIR = CACHE_DIR + File.separator + "image";
	public final static String VIDEO_DIR = CACHE_DIR + File.separator + "video";
	public final static String DOWNLOAD_DIR = "EasyLife" + File.separator + "download";
}
