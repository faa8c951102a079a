/*
 * Drives the checklist ("flow") screen through Robolectric against the in-process backend. Rows
 * are filled as text, photo, confirmed and plain lines, and the submit button's counter is
 * followed at each step. The test then reads what the backend stored and submits the flow. It
 * reopens the flow read-only and resets it. A second test opens a training order's flow directly
 * from an intent. The helpers here and in the sibling test classes are shared through static
 * imports, and each test begins with signIn so the backend knows the worker.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.clickPositive;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.text;
import static com.pritatra.easylife.ui.job.JobReportEditActivityTest.photo;
import static com.pritatra.easylife.ui.job.JobReportEditActivityTest.pick;
import static com.pritatra.easylife.ui.job.JobSceneActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobProcessChangedEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.FileArea;
import backend.JobArea;

public class JobFlowActivityTest extends AppTest {

	/** Fills a text line through its input dialog. */
	static void type(Activity flow, int line, String content) {
		JobSceneActivityTest.row(flow, R.id.RecyclerView, line).findViewById(R.id.Button_OK).performClick();
		await(() -> true);
		editText(JobDetailActivityTest.latestAlert().getWindow().getDecorView()).setText(content);
		clickPositive();
	}

	/**
	 * Depth-first search that returns the first EditText in child order, or null when the tree has
	 * none. The instanceof test sits in the loop condition, so a plain View skips the loop and
	 * ends in null.
	 */
	static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Five lines of flow F1 on order O1001 are filled one kind at a time. Each await holds on the
	 * next counter value, so a step that fails to register stalls at that point.
	 */
	@Test
	public void everyLineIsFilledThenTheFlowIsSubmittedAndCanBeRedone() throws Exception {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		JobSceneActivityTest.row(detail, R.id.RecyclerView_Product, 0).findViewById(R.id.TextView_Flow_Edit).performClick();
		// The flow screen is built from the intent the detail tried to start, because Robolectric
		// records started activities instead of launching them.
		JobFlowActivity flow = Robolectric.buildActivity(JobFlowActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		await(() -> count(flow, R.id.RecyclerView) == 5);
		assertEquals("净水器安装验收", text(flow, R.id.TextView_Title));
		// The counter reads filled over total. It starts at 0/5 with the button disabled, and the
		// submit click further down only takes effect once all five lines are filled.
		assertEquals("提交( 0/5)", text(flow, R.id.Button_Submit));
		assertFalse(flow.findViewById(R.id.Button_Submit).isEnabled());

		// An empty text is refused by the server and the line stays open.
		type(flow, 1, "");
		await(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		type(flow, 1, "0.3MPa");
		await(() -> "提交( 1/5)".equals(text(flow, R.id.Button_Submit)));

		JobSceneActivityTest.row(flow, R.id.RecyclerView, 0).findViewById(R.id.ImageView_Photo).performClick();
		pick(1);
		ShadowActivity.IntentForResult gallery = shadowOf(flow).getNextStartedActivityForResult();
		shadowOf(flow).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo("flow.jpg")));
		await(() -> "提交( 2/5)".equals(text(flow, R.id.Button_Submit)));
		JobSceneActivityTest.row(flow, R.id.RecyclerView, 2).findViewById(R.id.Button_OK).performClick();
		clickPositive();
		await(() -> "提交( 3/5)".equals(text(flow, R.id.Button_Submit)));
		JobSceneActivityTest.row(flow, R.id.RecyclerView, 3).findViewById(R.id.Button_OK).performClick();
		await(() -> "提交( 4/5)".equals(text(flow, R.id.Button_Submit)));
		JobSceneActivityTest.row(flow, R.id.RecyclerView, 4).findViewById(R.id.Button_OK).performClick();
		await(() -> "提交( 5/5)".equals(text(flow, R.id.Button_Submit)));

		JSONObject stored = backend.area(JobArea.class).flows.get("F1");
		JSONObject picture = stored.getJSONArray("orderFlowLineVoList").getJSONObject(0);
		assertTrue(backend.area(FileArea.class).files.containsKey(picture.getString("content")));
		assertEquals("1", stored.getJSONArray("orderFlowLineVoList").getJSONObject(3).getString("content"));

		// Submitting closes the screen, posts exactly one JobProcessChangedEvent and sets the
		// stored status from "0" to "1".
		flow.findViewById(R.id.Button_Submit).performClick();
		await(flow::isFinishing);
		assertEquals(1, events.count(JobProcessChangedEvent.class));
		assertEquals("1", stored.getString("status"));

		// The detail now offers the submitted flow to look at; a redo opens it again.
		JobDetailActivity again = openDetail(backend, "O1001");
		// After submission the product row offers the look entry, which opens the same five lines
		// with the submit button gone.
		JobSceneActivityTest.row(again, R.id.RecyclerView_Product, 0).findViewById(R.id.TextView_Flow_Look).performClick();
		JobFlowActivity look = Robolectric.buildActivity(JobFlowActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		await(() -> count(look, R.id.RecyclerView) == 5);
		assertEquals(View.GONE, look.findViewById(R.id.Button_Submit).getVisibility());
		// Nothing opens the screen with order_reset; the redo view's handler is bound all the same.
		look.findViewById(R.id.TextView_Reset).performClick();
		// The reset brings the submit button back and sets the stored status to "0" again.
		await(() -> look.findViewById(R.id.Button_Submit).getVisibility() == View.VISIBLE);
		assertEquals("0", stored.getString("status"));
	}

	/**
	 * A training flow is opened with order_type 1 and an id of the form flow id dash student id.
	 */
	@Test
	public void aTrainingOrdersFlowGoesThroughTheTrainingApi() {
		// As TrainOrderFragment's flow list opens it (OrderFlowAdapter.setOrderTypeFlow), for the
		// student's own copy of the training's mock order (TrainArea).
		signIn("S1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobFlowActivity.class)
				.putExtra("order_flow_id", "F302-S1001").putExtra("order_type", 1);
		JobFlowActivity flow = Robolectric.buildActivity(JobFlowActivity.class, intent).setup().get();
		// This flow has three lines, so the counter runs out of three.
		await(() -> count(flow, R.id.RecyclerView) == 3);
		assertEquals("点火故障排查", text(flow, R.id.TextView_Title));
		type(flow, 0, "E1");
		await(() -> "提交( 1/3)".equals(text(flow, R.id.Button_Submit)));
		// A single line sent through the training path shows a success toast, yet submit stays
		// disabled because two of three lines are still empty.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertFalse(flow.findViewById(R.id.Button_Submit).isEnabled());
	}
}
