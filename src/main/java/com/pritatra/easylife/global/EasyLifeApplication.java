/*
 * Runs once per process before any activity starts. It sets up xUtils, the image loader, the Qiniu
 * upload response parser, the database helper and both preference stores. It then restores the
 * saved user into UserSession and caches the screen size in ScreenParams, so later code can read
 * these singletons without setting them up itself.
 */
package com.pritatra.easylife.global;

import android.app.Application;
import android.util.DisplayMetrics;

import com.galderel.http.upload.QiniuUploader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galderel.http.upload.QiniuUploader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritatra.easylife.data.AppPreferences;
import com.pritatra.easylife.data.bean.DatabaseHelper;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.http.UploadResponseParser;

import org.xutils.x;

/**
 * Sets up the libraries and stores before any screen runs, and reads the stored user back into
 * the session, so a login holds across starts.
 */
public class EasyLifeApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		QiniuUploader.getInstance().setResponseParser(new UploadResponseParser());
		DatabaseHelper.init(this);
		AppPreferences.init(this);
		UserInfoStore.init(this);
		// UserInfoStore.init must come first, since getInstance returns null until then. With no
		// stored user, the session gets null.
		UserSession.getInstance().setUserInfo(UserInfoStore.getInstance().getUserInfo());

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenParams.screenWidth = metrics.widthPixels;
		ScreenParams.screenHeight = metrics.heightPixels;
		ScreenParams.density = metrics.density;
	}
}
