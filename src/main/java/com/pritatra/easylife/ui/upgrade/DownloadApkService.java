/*
 * Downloads an update package in the background, shows its progress in a status-bar notification
 * and passes the file to the installer only when its package name and signing certificates match
 * the running app. onStart builds and posts the notification; onHandleIntent then runs the
 * download on the service's worker thread. Progress from the download listener is throttled in
 * updateProgress and sent as messages to a handler on the main thread, which makes every
 * notification change, toast and install call. The notification and its manager are fields set in
 * onStart and shared by both threads.
 */
package com.pritatra.easylife.ui.upgrade;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.galderel.download.DownloadRequest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.global.StoragePaths;
import com.pritatra.easylife.ui.launch.LaunchActivity;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StorageDirUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkService extends IntentService
{
	private Notification notification;
	private NotificationManager notificationManager;
	private long lastUpdateTime;
	
	/**
	 * The handler is created with the service, so it runs on the main thread. By what: 1 redraws
	 * progress from arg1, 2 and 3 show error toasts, 4 removes the notification and 5 installs the
	 * File in obj.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				int progress = msg.arg1;
				String title = getString(R.string.download_progress, progress + "%");
				notification.contentView.setTextViewText(R.id.TextView_Download_Msg, title);
				notification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, progress, false);
				notificationManager.notify(R.string.app_name, notification);
			}
			else if(msg.what == 2)
			{
				ToastUtils.showToast(DownloadApkService.this, R.string.network_err_info);
			}
			else if(msg.what == 3)
			{
				ToastUtils.showToast(DownloadApkService.this, R.string.download_fail);
			}
			else if(msg.what == 4)
			{
				// Queued progress messages are dropped first, so none can re-post the notification
				// after it is cancelled.
				removeMessages(1);
				notificationManager.cancel(R.string.app_name);
			}
			else if(msg.what == 5)
			{
				File destFile = (File) msg.obj;
				PhoneUtils.installApk(DownloadApkService.this, destFile);
			}
		}
	};
	
	public DownloadApkService()
	{
		super("DownloadApk");
	}

	/**
	 * The percentage is truncated: 512 of 2048 bytes gives 25, and a total of 0 or less keeps it
	 * at 0.
	 */
	public final void updateProgress(long currLen, long totalLen)
	{
		int progress = 0;
		if(totalLen > 0)
		{
			progress = (int) ((currLen + 0.0f) / totalLen * 100);
		}
		
		long current = System.currentTimeMillis();
		// At most one update goes out per 500 ms, except that 100% is always sent, so the bar ends
		// full.
		if(current - lastUpdateTime >= 500 || progress >= 100)
		{
			lastUpdateTime = current;
			Message msg = handler.obtainMessage(1);
			msg.arg1 = progress;
			handler.sendMessageDelayed(msg, 0);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		notificationManager.cancel(R.string.app_name);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String url = intent.getStringExtra("download_url");
		if(!StringUtils.isBlank(url))
		{
			// Resetting the clock here holds back the first progress message for up to 500 ms.
			lastUpdateTime = System.currentTimeMillis();
			File dir = StorageDirUtils.getStorageDir(getApplicationContext(), StoragePaths.CACHE_DIR);
			File destFile = new File(dir, "tmp_wood.apk");
			// Each run downloads into the same fixed file, so any copy left from an earlier run is
			// removed first.
			if(destFile.exists())
			{
				destFile.delete();
			}
			
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			
			destFile = com.galderel.download.Downloader.getInstance(getApplicationContext()).download(destFile, hashCode() + "", url, new com.galderel.download.DownloadProgressListener()
			{
				@Override
				public final void onProgress(DownloadRequest request, long currLen, long totalLen)
				{
					updateProgress(currLen, totalLen);
				}
			});
			
			// A null or missing result, or one that fails the package and signature check, shows
			// the failure toast instead of installing.
			if(destFile != null && destFile.exists() && isSignedAsThisApp(destFile))
			{
				Message msg = handler.obtainMessage(5);
				msg.obj = destFile;
				handler.sendMessageDelayed(msg, 500);
			}
			else
			{
				handler.sendEmptyMessage(3);
			}
			
			// Whichever branch ran, the notification is removed half a second later.
			handler.sendEmptyMessageDelayed(4, 500);
		}
	}

	/**
	 * The archive must name this app's package and carry exactly the installed app's set of
	 * signing certificates. Order and repeats are ignored, so installed {A} with archive {A}
	 * passes but archive {A, B} fails. An unreadable archive, an empty signature list or no
	 * installed entry gives false.
	 */
	private boolean isSignedAsThisApp(File apkFile)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if(installed.signatures == null || installed.signatures.length == 0)
			{
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//实例化通知栏  
        notification = new Notification();
        
        //设置通知的图标  
        notification.icon = R.mipmap.ic_launcher;//图标  
        
        //设置状态栏出现时的滚动文字提示信息  
        notification.tickerText = getString(R.string.start_download);
        notification.when = System.currentTimeMillis();  
        
        // The notification is rebuilt on each start request and posted under the app-name string
        // id, the same id the handler updates and cancels.
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.apk_download_notification);
        notification.contentView = rv;
        notification.contentView.setTextViewText(R.id.TextView_Download_Msg, getString(R.string.downloading));
        notification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, 0, false);
        
        // Tapping opens LaunchActivity and, with FLAG_AUTO_CANCEL, dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        //设置点击通知转跳的界面  
        Intent notificationIntent = new Intent(this, LaunchActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, (System.currentTimeMillis() + "").hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.contentIntent = contentIntent;
        
        //发出通知  
        notificationManager.notify(R.string.app_name, notification);
        lastUpdateTime = 0;
	}
}
