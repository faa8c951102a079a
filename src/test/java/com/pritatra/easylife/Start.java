package com.pritatra.easylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start here (README): runs the manifest's launcher activity with the server
 * replacement up and prints the screen it reaches. Not a test: `mvn test` leaves it out by name.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		System.out.println("Started: " + type.getName());
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		System.out.println("Reached: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
