package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The personal centre's tests: texts, list rows as a user scrolls them, the next screen, API calls. */
abstract class MineTest extends AppTest {
	private final List<ActivityController<?>> started = new ArrayList<>();

	/** Ends the screens a test started: they leave the EventBus, which outlives the test. */
	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts a screen with the intent its caller built (none: as a row of the mine tab opens it). */
	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		return controller.setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The row at a position (the list is laid out first). */
	static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The rows of a paged list: its adapter without the two footers. */
	static int rows(RecyclerView list) {
		return list.getAdapter().getItemCount() - 2;
	}

	/**
	 * Scrolls down a step at a time, as a finger does, until the list can go no further. The steps
	 * are small enough that the loading footer is seen as the last row before the end footer.
	 */
	static void scrollToEnd(RecyclerView list) {
		for (int i = 0; i < 400 && list.canScrollVertically(1); i++) {
			list.scrollBy(0, 5);
		}
	}

	/** Starts the screen the activity started last. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

}
