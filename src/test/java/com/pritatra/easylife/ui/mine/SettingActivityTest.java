/*
 * Covers the settings screen: the cache size text and clearing it, the about screen, and logout.
 * Logout unbinds the device's push id on the backend, then clears the session, the stored user
 * info and the bound uid and returns to launch. A logout the backend refuses leaves the user
 * signed in and starts nothing.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.StoragePaths;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.launch.LaunchActivity;
import com.pritatra.easylife.utils.StorageDirUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ServantArea;

public class SettingActivityTest extends AppTest {

	private SettingActivity open() {
		// Screens built here are not tracked or destroyed after the test, unlike those opened
		// through MineTest.open.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void theCacheSizeShowsAndClearingEmptiesIt() throws Exception {
		signIn("S1001");
		// The file goes in the same storage directory the screen measures, so the size shown is
		// this file's length.
		File dir = StorageDirUtils.getStorageDir(RuntimeEnvironment.getApplication(), StoragePaths.CACHE_DIR);
		dir.mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(new File(dir, "cached.jpg"), "rw")) {
			// 3670016 bytes is 3.5 × 1048576, so the size reads 3.50M with M as 1024×1024 bytes.
			file.setLength(3670016);
		}
		SettingActivity setting = open();
		TextView cache = setting.findViewById(R.id.TextView_Cache);
		assertEquals("3.50M", cache.getText().toString());
		assertEquals("V1.0", ((TextView) setting.findViewById(R.id.TextView_Version)).getText().toString());

		tap(setting.findViewById(R.id.RelativeLayout_Clear_Cache));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00M", cache.getText().toString());
		// A second clear finds nothing left and shows a different toast instead of clearing again.
		tap(setting.findViewById(R.id.RelativeLayout_Clear_Cache));
		assertEquals("没有需要清除的缓存", ShadowToast.getTextOfLatestToast());

		tap(setting.findViewById(R.id.RelativeLayout_About_Us));
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		// The about screen must open from the intent it was given without finishing itself.
		assertFalse(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get().isFinishing());
	}

	@Test
	public void logoutUnbindsThePushIdAndClearsTheSession() {
		signIn("S1001");
		// The backend maps the push id to S1001, and the prefs hold the same id and uid, so the
		// unbind request finds the binding.
		backend.area(ServantArea.class).clientIds.put("CID-1", "S1001");
		AccountPrefs.setCid(RuntimeEnvironment.getApplication(), "CID-1");
		AccountPrefs.setBindUid(RuntimeEnvironment.getApplication(), "S1001");
		SettingActivity setting = open();

		tap(setting.findViewById(R.id.Button_Exit));
		// Logout waits on the backend, so the launch screen starts only after its answer.
		await(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals(LaunchActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertFalse(backend.area(ServantArea.class).clientIds.containsKey("CID-1"));
		assertFalse(UserSession.getInstance().isLoggedIn());
		assertNull(UserInfoStore.getInstance().getUserInfo());
		assertNull(AccountPrefs.getBindUid(RuntimeEnvironment.getApplication()));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void aLogoutTheServerRefusesKeepsTheUser() {
		signIn("S1001");
		// The backend has no binding for this id, which makes it refuse the logout.
		AccountPrefs.setCid(RuntimeEnvironment.getApplication(), "CID-UNKNOWN");
		AccountPrefs.setBindUid(RuntimeEnvironment.getApplication(), "S1001");
		SettingActivity setting = open();

		tap(setting.findViewById(R.id.Button_Exit));
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该设备未绑定账号", ShadowToast.getTextOfLatestToast());
		assertTrue(UserSession.getInstance().isLoggedIn());
		// No screen starts: the session stays and the settings screen remains open.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
