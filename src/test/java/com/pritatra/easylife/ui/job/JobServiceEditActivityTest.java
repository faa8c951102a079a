/*
 * Drives the service-content editor from a job's detail screen through a chain of Robolectric
 * activities, and checks both the UI and the in-memory backend areas it writes to. The first test
 * loads the existing content, appends a phrase returned by a picker, adds one photo, submits, and
 * then reopens the result from the job's progress list. The second test shows that submitting is
 * refused while the photo list is empty. Clicking, text, counting and photo helpers come
 * statically from the sibling job tests; signIn, await, backend and events come from AppTest.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.click;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.text;
import static com.pritatra.easylife.ui.job.JobReportEditActivityTest.addPhoto;
import static com.pritatra.easylife.ui.job.JobReportEditActivityTest.clickMoreEntry;
import static com.pritatra.easylife.ui.job.JobReportEditActivityTest.photo;
import static com.pritatra.easylife.ui.job.JobSceneActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.ServiceSubmitEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.FileArea;
import backend.JobArea;

public class JobServiceEditActivityTest extends AppTest {

	@Test
	public void theServiceContentGetsAPhraseAndAPhotoAndIsShownFromTheProgress() throws Exception {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		clickMoreEntry(detail, R.id.TextView_Service);
		// The editor is built from the intent the detail screen just started, so clickMoreEntry
		// must run first or there is no started intent for this screen.
		JobServiceEditActivity edit = Robolectric.buildActivity(JobServiceEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		await(() -> text(edit, R.id.EditText_Content).equals("已检查进水管路"));
		// The count is two before any edit, because the stored content for O1001 already carries
		// one image, svc1.jpg, which the submit check finds at index 0.
		assertEquals(2, count(edit, R.id.RecyclerView));

		click(edit, R.id.TextView_Word);
		// The phrase picker is launched for a result with a type extra of "1", and the test
		// answers it itself instead of opening the picker.
		ShadowActivity.IntentForResult phrase = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("1", phrase.intent.getStringExtra("type"));
		shadowOf(edit).receiveResult(phrase.intent, Activity.RESULT_OK, new Intent().putExtra("phrase", "已更换滤芯并试机"));
		// The returned phrase is appended after the loaded text with one separating space; it does
		// not replace the text.
		assertEquals("已检查进水管路 已更换滤芯并试机", text(edit, R.id.EditText_Content));
		addPhoto(edit, R.id.RecyclerView, 1, photo("service.jpg"));
		// Adding one photo raises the count from 2 to 3.
		assertEquals(3, count(edit, R.id.RecyclerView));

		click(edit, R.id.Button_Submit);
		await(edit::isFinishing);
		assertEquals(1, events.count(ServiceSubmitEvent.class));
		// SC-1001 is the service-content record the backend holds for O1001.
		JSONObject content = backend.area(JobArea.class).serviceContents.get("SC-1001");
		assertEquals("已检查进水管路 已更换滤芯并试机", content.getString("content"));
		List<String> imgs = content.getJSONArray("imgs").toJavaList(String.class);
		assertEquals("svc1.jpg", imgs.get(0));
		// The existing image stays first and the new one follows, two entries in all, and the
		// second key must resolve in the file area, so the new photo went through it.
		assertEquals(2, imgs.size());
		assertEquals(true, backend.area(FileArea.class).files.containsKey(imgs.get(1)));

		click(detail, R.id.TextView_Job_Progress_All);
		JobProgressActivity progress = Robolectric.buildActivity(JobProgressActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The progress list has three rows, and row 0's detail link is the one that opens the
		// service screen here.
		await(() -> count(progress, R.id.RecyclerView) == 3);
		JobSceneActivityTest.row(progress, R.id.RecyclerView, 0).findViewById(R.id.TextView_Detail).performClick();
		JobServiceActivity shown = Robolectric.buildActivity(JobServiceActivity.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		await(() -> text(shown, R.id.TextView_Content).equals("已检查进水管路 已更换滤芯并试机"));
		// The shown grid holds the same two images saved above.
		assertEquals(2, ((GridView) shown.findViewById(R.id.GridView_Photo)).getAdapter().getCount());
	}

	@Test
	public void contentNeedsAPhoto() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1006");
		clickMoreEntry(detail, R.id.TextView_Service);
		JobServiceEditActivity edit = Robolectric.buildActivity(JobServiceEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// A single row means O1006 has no photos yet, so text alone must not be enough to submit.
		await(() -> count(edit, R.id.RecyclerView) == 1);
		((EditText) edit.findViewById(R.id.EditText_Content)).setText("更换进水阀");
		click(edit, R.id.Button_Submit);
		assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
		// The refusal keeps the editor open.
		assertFalse(edit.isFinishing());
	}
}
