/*
 * A plain Android service whose onBind returns null, so no client can bind to it.
 */
package com.pritatra.easylife.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务，由 PushManager.initialize 交给个推 SDK 运行
 */
public class MyPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
