/*
 * Walks a comment through from the plan detail screen. An empty submit is refused, a photo is
 * picked through the image chooser, and the submitted comment is stored in the knowledge area with
 * its image in the file area before the plan's list shows it. PlanDetailActivityTest.open supplies
 * the plan screen, which stays alive so its list can be checked after the comment screen finishes.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.CommentAddedEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.FileArea;

public class CommentActivityTest extends KnowledgeTest {

	@Test
	public void aCommentWithAPhotoIsStoredAndThePlanShowsIt() throws Exception {
		signIn("S1001");
		PlanDetailActivity detail = PlanDetailActivityTest.open("P02");
		RecyclerView comments = detail.findViewById(R.id.RecyclerView);
		// The plan's list holds three items before the comment is added and four after it.
		await(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
		tap(detail.findViewById(R.id.Button_Comment));
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

		tap(activity.findViewById(R.id.Button_Submit));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		RecyclerView images = activity.findViewById(R.id.RecyclerView);
		row(images, 0, R.id.ImageView_Add_Img).performClick();
		// Item 1 of the chooser dialog starts an activity for result, and the test answers that
		// request itself.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		File photo = new File(activity.getCacheDir(), "drain.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 40 × 30 JPEG at quality 90, so the returned file Uri points at
			// decodable image data.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) activity.findViewById(R.id.EditText_Content)).setText("更换了排水管");
		tap(activity.findViewById(R.id.Button_Submit));
		// Submitting works asynchronously, so the test waits for the screen to finish.
		await(activity::isFinishing);

		assertEquals(1, events.count(CommentAddedEvent.class));
		// The new comment is the last one in the backend's list and carries the signed-in
		// servant's name; its first cimgs key must resolve in the file area.
		JSONObject stored = knowledge().comments.get(knowledge().comments.size() - 1);
		assertEquals("王师傅", stored.getString("userName"));
		assertNotNull(backend.area(FileArea.class).get(stored.getJSONArray("cimgs").getString(0)));
		// Row 0 of the plan's list is the header, so the new comment lands at row 1 and the
		// header's comment count reads 1.
		await(() -> comments.getAdapter().getItemCount() == 4);
		assertEquals("更换了排水管", text(comments, 1, R.id.TextView_Content));
		assertEquals("1", text(comments, 0, R.id.TextView_Comment));
		assertTrue(ShadowToast.showedToast("提交成功"));
	}
}
