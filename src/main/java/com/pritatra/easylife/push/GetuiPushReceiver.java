/*
 * Turns push broadcasts into user-visible notifications and records the device's push client id.
 * For action 10001 it acknowledges the message, parses the payload JSON into a PushInfo, and posts
 * a notification whose tap opens MainActivity with the PushContentInfo under "push_info", which
 * MainActivity.handlePushIntent reads. For action 10002 it stores the client id in AccountPrefs
 * and posts ClientIdUpdateEvent, so that a registered MainActivity binds the id to the account.
 */
package com.pritatra.easylife.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.ClientIdUpdateEvent;
import com.pritatra.easylife.data.entity.push.PushContentInfo;
import com.pritatra.easylife.data.entity.push.PushInfo;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收个推推送的广播
 */
public class GetuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		// Any other action value falls to default and is ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");

            // 第三方回执调用接口
            PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

            // The feedback call above runs even when the payload is missing; only the notification
            // depends on the payload.
            if (payload != null) {
            	// The bytes are decoded with the platform default charset.
            	String data = new String(payload);
            	try {
            		PushInfo pushInfo = JSON.parseObject(data, PushInfo.class);
            		String title = pushInfo.getTitle();
            		String content = pushInfo.getDesc();
            		PushContentInfo pushContent = pushInfo.getContent();
            		
            		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            		
            		long now = System.currentTimeMillis();
            		Intent intentClick = new Intent();
            		intentClick.setClass(context, MainActivity.class);
            		intentClick.putExtra("push_info", pushContent);
            		intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		// The timestamp hash is both the PendingIntent request code and the
            		// notification id, so each push gets its own notification and its own
            		// PendingIntent instead of FLAG_UPDATE_CURRENT overwriting an earlier one's
            		// extras; two pushes in the same millisecond share an id, and the later
            		// replaces the earlier.
            		int notifyId = String.valueOf(now).hashCode();
            		PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

            		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            		mBuilder.setContentTitle(title);
            		mBuilder.setContentText(content);
            		mBuilder.setAutoCancel(true);
            		mBuilder.setDefaults(Notification.DEFAULT_ALL);
            		mBuilder.setTicker(content);
            		
            		// When expanded, the notification shows the full description, with the app
            		// name as summary text.
            		NotificationCompat.BigTextStyle style= new NotificationCompat.BigTextStyle();
            		style.bigText(content);
            		style.setSummaryText(context.getResources().getString(R.string.app_name));
            		
            		mBuilder.setStyle(style);
                    mBuilder.setContentIntent(pIntent);
                    notificationManager.notify(notifyId, mBuilder.build());
            	} catch (Exception e) {
            		// A malformed payload or a failure while building the notification is only
            		// logged, and no notification appears.
            		e.printStackTrace();
            	}
            }
			break;
		case 10002:
			String cid = bundle.getString("clientid");
			AccountPrefs.setCid(context, cid);
			EventBus.getDefault().post(new ClientIdUpdateEvent());
			break;
		default:
			break;
		}
	}
}
