/*
 * Follows the accessory ("gadget") list of an order from its detail screen through the search
 * screen, the submit and the read-only view opened from the progress. Amounts are checked after
 * each change, so the price arithmetic is visible step by step. The backend's accesOrders map
 * records what was sent. A second test shows an empty list being turned back before any request.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.click;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.text;
import static com.pritatra.easylife.ui.job.JobReportEditActivityTest.clickMoreEntry;
import static com.pritatra.easylife.ui.job.JobSceneActivityTest.count;
import static com.pritatra.easylife.ui.job.JobSceneActivityTest.textOf;
import static com.pritatra.easylife.ui.job.JobTabFragmentTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.GadgetSubmitEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.JobArea;

public class JobGadgetEditActivityTest extends AppTest {

	/**
	 * Order O1001 starts with two units of one accessory at ￥16.00, which makes one unit ￥8.00.
	 * The picked part adds ￥20.00 to reach ￥36.00, and removing one unit of row 0 leaves ￥28.00.
	 */
	@Test
	public void accessoriesArePickedCountedAndShownFromTheProgress() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		clickMoreEntry(detail, R.id.TextView_Gadget);
		JobGadgetEditActivity edit = Robolectric.buildActivity(JobGadgetEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The amount is loaded asynchronously, so the wait holds until the first total arrives
		// before the rows are read.
		await(() -> text(edit, R.id.TextView_Amount).equals("￥16.00"));
		assertEquals("2", textOf(JobSceneActivityTest.row(edit, R.id.RecyclerView, 0), R.id.TextView_Count));

		click(edit, R.id.ImageView_Gadget);
		JobGadgetSearchActivity search = Robolectric.buildActivity(JobGadgetSearchActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		RecyclerView found = search.findViewById(R.id.RecyclerView);
		// Every count check takes two off the adapter's total, so the results are counted without
		// the list's two other items. The first page holds 10 results, and scrolling to the end
		// loads 12 in all.
		await(() -> found.getAdapter().getItemCount() - 2 == 10);
		scrollToEnd(found);
		await(() -> found.getAdapter().getItemCount() - 2 == 12);
		EditText keyword = search.findViewById(R.id.EditText_Keyword);
		keyword.setText("滤芯");
		// The search runs on the keyboard's search action, and the short idle lets posted work on
		// the main looper run before the wait.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		await(() -> found.getAdapter().getItemCount() - 2 == 3);
		assertEquals("PP 棉滤芯", textOf(JobSceneActivityTest.row(search, R.id.RecyclerView, 0), R.id.TextView_Name));
		JobSceneActivityTest.row(search, R.id.RecyclerView, 0).performClick();
		// Picking a result finishes the search and updates the editor's total straight away, with
		// no wait, so the result reaches the editor before this line.
		assertTrue(search.isFinishing());
		assertEquals("￥36.00", text(edit, R.id.TextView_Amount));

		JobSceneActivityTest.row(edit, R.id.RecyclerView, 0).findViewById(R.id.ImageView_Reduce).performClick();
		assertEquals("￥28.00", text(edit, R.id.TextView_Amount));
		click(edit, R.id.Button_Submit);
		await(edit::isFinishing);
		// After submit the backend holds two rows for A1: the first accessory cut from 2 units to
		// 1, and AC04 appended as the second row.
		assertEquals(1, events.count(GadgetSubmitEvent.class));
		List<JSONObject> rows = backend.area(JobArea.class).accesOrders.get("A1");
		assertEquals(1, rows.get(0).getIntValue("accesNum"));
		assertEquals("AC04", rows.get(1).getString("accesId"));

		// The progress now has three entries, and the newest, at position 0, opens the accessory
		// detail.
		click(detail, R.id.TextView_Job_Progress_All);
		JobProgressActivity progress = Robolectric.buildActivity(JobProgressActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		await(() -> count(progress, R.id.RecyclerView) == 3);
		JobSceneActivityTest.row(progress, R.id.RecyclerView, 0).findViewById(R.id.TextView_Detail).performClick();
		JobGadgetDetailActivity shown = Robolectric.buildActivity(JobGadgetDetailActivity.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		await(() -> count(shown, R.id.RecyclerView) == 2);
		// The detail screen prints the same ￥28 with one decimal place, unlike the editor's two.
		assertEquals("￥28.0", text(shown, R.id.TextView_Amount));
	}

	/**
	 * O1006 has no accessories. Submitting shows a toast and keeps the screen open.
	 */
	@Test
	public void anEmptyAccessoryListIsRefused() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1006");
		clickMoreEntry(detail, R.id.TextView_Gadget);
		JobGadgetEditActivity edit = Robolectric.buildActivity(JobGadgetEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		click(edit, R.id.Button_Submit);
		await(() -> "请添加配件".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}
}
