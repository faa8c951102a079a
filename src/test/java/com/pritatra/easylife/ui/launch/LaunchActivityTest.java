/*
 * Drives the launch screen down each of the paths it can take. A first launch goes to quick login
 * after the area table is loaded. A later launch with a stored user goes to the main screen, or to
 * a stored advert when there is one. The advert that a launch shows is the one the main screen
 * fetched and stored in UserInfoStore on an earlier run. An advert withdrawn on the backend is
 * cleared from that store.
 */
package com.pritatra.easylife.ui.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.account.QuickLoginActivity;
import com.pritatra.easylife.ui.h5.BaseH5Activity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.AdvertArea;
import backend.FileArea;

public class LaunchActivityTest extends AppTest {

	/**
	 * Starts the launch screen, waits until it has started its next screen, and checks that it
	 * finishes itself so it does not stay on the back stack.
	 */
	private Intent launch() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	private void openedBefore() {
		// commit() writes the flag before returning, so the launch screen built right after reads
		// it and treats this as a later launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putBoolean("first_open", false).commit();
	}

	@Test
	public void firstLaunchLoadsTheAreaTableAndReachesQuickLogin() {
		assertEquals(QuickLoginActivity.class.getName(), launch().getComponent().getClassName());
		AreaInfoDao areas = new AreaInfoDao();
		assertEquals("浙江省", areas.queryByCode("330000").get(0).getName());
		// Looks up the area_id of code 330100 and checks that a query with "4" under it returns
		// more than one entry.
		assertTrue(areas.query("4", areas.queryByCode("330100").get(0).getArea_id()).size() > 1);
	}

	@Test
	public void laterLaunchWithAStoredUserReachesTheMainScreensFirstTab() {
		openedBefore();
		signIn("S1001");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// selectedTab is static, so it is read on the class and not on the built activity.
		assertEquals(0, MainActivity.selectedTab);
		// The first tab is the fragment tagged "job", and it must be both added and visible.
		Fragment first = main.getSupportFragmentManager().findFragmentByTag("job");
		assertTrue(first.isAdded() && !first.isHidden());
	}

	@Test
	public void theMainScreenFetchesTheAdvertThatTheNextLaunchShowsAndItsTapOpensThePage() throws Exception {
		openedBefore();
		signIn("S1001");
		Robolectric.buildActivity(MainActivity.class).setup();
		UserInfoStore store = UserInfoStore.getInstance();
		// Waits for the advert to be fetched and for its image to be saved, which is when a local
		// path is set.
		await(() -> store.getAdvInfo() != null && store.getAdvInfo().getLocalPath() != null);
		// The saved file must match the backend's image byte for byte.
		assertArrayEquals(backend.area(FileArea.class).files.get("launch-spring.png"),
				Files.readAllBytes(new File(store.getAdvInfo().getLocalPath()).toPath()));

		Intent next = launch();
		assertEquals(AdvActivity.class.getName(), next.getComponent().getClassName());
		AdvActivity advert = Robolectric.buildActivity(AdvActivity.class, next).setup().get();
		// The skip label starts its countdown at 5.
		assertEquals("跳过 5", ((TextView) advert.findViewById(R.id.tv_skip)).getText().toString());
		// A tap on the image closes the advert and opens its page in the H5 screen.
		tap(advert.findViewById(R.id.iv_ad));
		assertTrue(advert.isFinishing());
		Intent page = shadowOf(advert).getNextStartedActivity();
		assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.servicehub.example/html/spring-check.html", page.getStringExtra("url"));

		BaseH5Activity h5 = Robolectric.buildActivity(BaseH5Activity.class, page).setup().get();
		// Closing the page goes on to the main screen, so the advert never strands the user on the
		// web page.
		h5.finish();
		assertEquals(MainActivity.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAdvertWithoutSkipIgnoresTheTapAndMovesOnAfterThreeSeconds() {
		openedBefore();
		AdvInfo info = new AdvInfo();
		info.setShowContent("launch-spring.png");
		// No signIn call is made here, so moving on after the advert leads to quick login.
		UserInfoStore.getInstance().saveAdvInfo(info);
		AdvActivity advert = Robolectric.buildActivity(AdvActivity.class, launch()).setup().get();
		TextView skip = advert.findViewById(R.id.tv_skip);
		tap(skip);
		// After two seconds the countdown reads "1" and nothing has been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("1", skip.getText().toString());
		assertNull(shadowOf(advert).peekNextStartedActivity());
		// One more second ends the three-second wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(advert.isFinishing());
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWithdrawnLaunchAdvertIsForgotten() {
		openedBefore();
		// An empty advert is stored so that the launch would show one if the main screen did not
		// clear it.
		UserInfoStore.getInstance().saveAdvInfo(new AdvInfo());
		// Removing every type 1 advert from the backend leaves nothing for the main screen to
		// fetch.
		backend.area(AdvertArea.class).adverts.removeIf(advert -> advert.getIntValue("type") == 1);
		signIn("S1001");
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> UserInfoStore.getInstance().getAdvInfo() == null);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}
}
