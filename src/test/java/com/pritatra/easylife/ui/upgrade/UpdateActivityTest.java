/*
 * Checks the in-app update. With the backend reporting a newer version, the main screen starts the
 * update screen, which starts the download service and finishes. The service writes the package to
 * the cache folder and shows progress in a notification. It then checks the package against the
 * installed app and asks the platform to install it. Other tests cover a package the check
 * refuses, a server version that is not newer, and a forced update whose only way out closes the
 * app.
 */
package com.pritatra.easylife.ui.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.global.StoragePaths;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;
import com.pritatra.easylife.utils.StorageDirUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CommonArea;
import backend.FileArea;

public class UpdateActivityTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so the forced-update test can see that cancelling also finishes the main screen.
	 */
	private MainActivity main;

	/** The update screen as MainActivity opens it when the server has a newer version. */
	private UpdateActivity offered(String mustUpdate) {
		signIn("S1001");
		backend.area(CommonArea.class).version.put("version", "1.1");
		backend.area(CommonArea.class).version.put("isMustUpdate", mustUpdate);
		main = MainActivityTest.start(3);
		// Peeking leaves the intent in place, so the next line can still take it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent offer = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		return Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
	}

	private File apkDir() {
		return StorageDirUtils.getStorageDir(app, StoragePaths.CACHE_DIR);
	}

	private String progress() {
		// The download notification is looked up by the id R.string.app_name. Its remote views are
		// inflated into a throwaway layout to read the message text. A missing notification reads
		// as empty.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
		if (shown == null) {
			return "";
		}
		return ((TextView) shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.TextView_Download_Msg)).getText().toString();
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
		UpdateActivity update = offered("0");
		assertEquals("1.1", ((TextView) update.findViewById(R.id.TextView_Update_Version)).getText().toString());
		update.findViewById(R.id.Button_Ok).performClick();
		// Accepting finishes the update screen and hands the download to the service, started with
		// the package link as download_url.
		assertTrue(update.isFinishing());
		Intent start = shadowOf(update).getNextStartedService();
		assertEquals("http://download.homeservice.example/apk/easylife.apk", start.getStringExtra("download_url"));

		// The platform reads the package: it is this app, signed as the installed one.
		File apk = new File(apkDir(), "tmp_wood.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[]{new Signature("0a0b0c")};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		// The installed app gets the same signatures, so the downloaded package matches it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;

		Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
		await(() -> progress().equals("已下载 100%"));
		assertEquals(new String(backend.area(FileArea.class).files.get("easylife.apk")), new String(Files.readAllBytes(apk.toPath())));
		// The install is started from the main looper, so the looper clock is moved on 500 ms
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// By the time the install starts, the progress notification is gone.
		assertEquals("", progress());
	}

	@Test
	public void aPackageNotSignedAsThisAppIsNotInstalled() {
		Intent start = new Intent(app, DownloadApkService.class).putExtra("download_url", "http://download.homeservice.example/apk/easylife.apk");
		// No archive info is registered for the file here, so it can't be read as this app. The
		// download still lands, but a failure toast follows and nothing is installed.
		Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
		await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(apkDir(), "tmp_wood.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aServerVersionNoNewerThanThisOneOffersNothing() {
		signIn("S1001");
		backend.area(CommonArea.class).version.put("version", "1.0.0");
		main = MainActivityTest.start(3);
		// The newest-version branch goes on to the latest notice.
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aForcedUpdateCannotBeSkipped() {
		UpdateActivity update = offered("1");
		// A forced update leaves the cancel button without text and ignores back; cancel then
		// closes both screens.
		assertEquals("", ((TextView) update.findViewById(R.id.Button_Cancel)).getText().toString());
		update.onBackPressed();
		assertFalse(update.isFinishing());
		update.findViewById(R.id.Button_Cancel).performClick();
		assertTrue(update.isFinishing() && main.isFinishing());
	}
}
