package com.pritatra.easylife.ui.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;

import org.junit.Assert;
import org.robolectric.Robolectric;

/** The product screens' tests: rows of their lists and the screens they start. */
abstract class ProductTest extends AppTest {

	/** Starts the screen that an activity started last, from the intent it built. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(RecyclerView list, int position, int id) {
		return ((TextView) row(list, position, id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
