/*
 * Delivers push broadcasts to the app's own receiver and checks what follows from them. A
 * broadcast with a client id stores the id, posts an event and binds the id to the signed-in
 * servant on the server. A broadcast with a JSON payload shows a notification, and tapping it
 * hands MainActivity an intent that records the auth reason and reopens the main screen on tab 3.
 * Payloads that are not JSON, or that are missing, show nothing.
 */
package com.pritatra.easylife.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.data.prefs.PrefsHelper;
import com.pritatra.easylife.data.event.AuthStatusEvent;
import com.pritatra.easylife.data.event.ClientIdUpdateEvent;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.ServantArea;

public class GetuiPushReceiverTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the push service broadcasts to the app's receiver. */
	private void push(Intent extras) {
		// The action and package are set on the caller's intent, so only this app's receiver gets
		// it; idling the main looper runs the receiver before push returns.
		app.sendBroadcast(extras.setAction("com.igexin.sdk.action.easylife").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aNewClientIdIsBoundAndAPushOpensTheMainScreen() {
		signIn("S1001");
		MainActivityTest.start(3);
		// Action 10002 carries the client id, which the receiver stores at once and posts as a
		// ClientIdUpdateEvent.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "CID-9"));
		assertEquals("CID-9", AccountPrefs.getCid(app));
		assertEquals(1, events.count(ClientIdUpdateEvent.class));
		// The binding to the servant goes through the server asynchronously, so the test waits
		// until the bound uid is saved.
		await(() -> "S1001".equals(AccountPrefs.getBindUid(app)));
		assertEquals("S1001", backend.area(ServantArea.class).clientIds.get("CID-9"));

		// The title and desc become the notification text; the content object is what the tap
		// hands on, and its sources value ends up as the stored auth reason.
		String payload = "{\"title\":\"认证结果\",\"desc\":\"您的实名认证未通过\",\"content\":{\"openType\":\"2\",\"sources\":\"身份证照片不清晰\"}}";
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "T1").putExtra("messageid", "M1"));
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("认证结果", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您的实名认证未通过", shown.extras.getString(Notification.EXTRA_TEXT));

		// The intent saved in the notification's PendingIntent is what a tap would send, so a new
		// MainActivity is built with it.
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
		assertEquals(1, events.count(AuthStatusEvent.class));
		assertEquals("身份证照片不清晰", PrefsHelper.getString(app, "common", "auth_reason", null));
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mine.getComponent().getClassName());
		// The tap opens MainActivity again on tab 3, the same tab that start(3) opened above.
		assertEquals(3, mine.getIntExtra("tab_index", 0));
	}

	@Test
	public void aPayloadThatIsNoPushShowsNothing() {
		// One payload that is not JSON and one broadcast with no payload at all; neither adds a
		// notification.
		push(new Intent().putExtra("action", 10001).putExtra("payload", "not json".getBytes(StandardCharsets.UTF_8)));
		push(new Intent().putExtra("action", 10001));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
