package com.pritatra.easylife.ui.brand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.TrainArea;

/** The brand and training screens' tests: rows of their lists, clicks, screens they start, API calls. */
abstract class BrandTest extends AppTest {

	TrainArea train() {
		return backend.area(TrainArea.class);
	}

	/** Starts the screen that an activity started last, from the intent it built. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(RecyclerView list, int position, int id) {
		return ((TextView) row(list, position, id)).getText().toString();
	}

	/** A training's screen, as a row of a training list opens it, once the training is shown. */
	static TrainInfoActivity info(String trainId, int type) {
		TrainInfoActivity activity = Robolectric.buildActivity(TrainInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainInfoActivity.class)
				.putExtra("train_id", trainId).putExtra("train_type", type)).setup().get();
		await(() -> activity.findViewById(R.id.LinearLayout_Content).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** The value shown on a row of the training screen. */
	static String subtitle(Activity activity, int rowId) {
		return ((TextView) activity.findViewById(rowId).findViewById(R.id.TextView_Subtitle)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
