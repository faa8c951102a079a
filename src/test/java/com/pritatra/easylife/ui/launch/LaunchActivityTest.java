package com.pritatra.easylife.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.account.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchActivityTest extends AppTest {

	private Intent launch() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstLaunchReachesQuickLogin() {
		assertEquals(QuickLoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithAStoredUserReachesTheMainScreensFirstTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putBoolean("first_open", false).commit();
		signIn("S1001");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(0, MainActivity.selectedTab);
		Fragment first = main.getSupportFragmentManager().findFragmentByTag("job");
		assertTrue(first.isAdded() && !first.isHidden());
	}
}
