/*
 * Tests the work report ("报工单"): filling it in from the order's more menu, checks both local and
 * from the server, replacing a photo, and showing the submitted report from the progress. Its
 * static helpers are reused by the other job tests. They cover tapping a more-menu entry, picking
 * from a list dialog, writing a small JPEG into the cache and answering a gallery request with it.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.click;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.clickPositive;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.text;
import static com.pritatra.easylife.ui.job.JobSceneActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobReportSubmittedEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.FileArea;
import backend.JobArea;

public class JobReportEditActivityTest extends AppTest {

	/** Clicks an entry of the detail's more menu; the detail screen keeps that menu hidden, its handlers are bound. */
	static void clickMoreEntry(JobDetailActivity detail, int id) {
		ViewGroup root = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.FlowLayout_More) {
				tap(root.getChildAt(i).findViewById(id));
			}
		}
	}

	/** Waits for a list dialog and picks an item. */
	static void pick(int item) {
		// A dialog counts as ready only when it is the latest one, an AlertDialog, showing, and
		// built with a list view. A message or confirm dialog therefore keeps the wait going.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	/** A photo taken on the device. */
	public static Uri photo(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	/** Taps a screen's add-photo cell, chooses the gallery and answers it with a photo. */
	static void addPhoto(Activity activity, int list, int position, Uri photo) {
		JobSceneActivityTest.row(activity, list, position).findViewById(R.id.ImageView_Add_Img).performClick();
		pick(1);
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
	}

	@Test
	public void theReportIsFilledInWithAPhotoAndShownFromTheProgress() throws Exception {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		clickMoreEntry(detail, R.id.TextView_Report);
		JobReportEditActivity edit = Robolectric.buildActivity(JobReportEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// Opening the report shows a dialog while its data loads, and the customer name and
		// address are read only after that dialog has closed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张女士", text(edit, R.id.EditText_Name));
		assertEquals("西湖区文三路 200 号", text(edit, R.id.EditText_Addr));

		// A required field left empty stops the submit before any request.
		click(edit, R.id.TextView_Add);
		// With the product model still empty, the toast appears at once, with no wait, so this
		// check is made on the device.
		assertEquals("请输入产品型号, 没有可填无", ShadowToast.getTextOfLatestToast());

		// Brand, type and product come from the product catalogue.
		click(edit, R.id.TextView_Product_Model);
		// Brand, type and product are three list dialogs in a row. Picks 0, 0 and 1 give "净水器 K2".
		pick(0);
		pick(0);
		pick(1);
		assertEquals("净水器 K2", text(edit, R.id.TextView_Product_Model));
		((EditText) edit.findViewById(R.id.TextView_Product_Serial)).setText("SN-0001");
		((EditText) edit.findViewById(R.id.EditText_Invoice)).setText("FP-0001");
		click(edit, R.id.TextView_Guaranty_Date);
		clickPositive();
		click(edit, R.id.TextView_Install_Type);
		// Install type item 0 is stored later as installType 1 and shown as "正常安装".
		pick(0);
		click(edit, R.id.TextView_Phrase);
		// The remark comes back from a phrase screen as a "content" extra on the result intent.
		ShadowActivity.IntentForResult remark = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("content", "安装完成，已试机"));
		addPhoto(edit, R.id.RecyclerView, 0, photo("report.jpg"));
		// With one photo, the grid holds two cells: the photo and the add cell.
		assertEquals(2, count(edit, R.id.RecyclerView));

		// The server refuses a blank serial; the photo is then replaced, and only the new one is sent.
		((EditText) edit.findViewById(R.id.TextView_Product_Serial)).setText(" ");
		click(edit, R.id.TextView_Add);
		await(() -> "请填写完整的报工单".equals(ShadowToast.getTextOfLatestToast()));
		JobSceneActivityTest.row(edit, R.id.RecyclerView, 0).findViewById(R.id.ImageView_Close).performClick();
		// Closing a photo asks for confirmation first, and item 0 of that dialog removes it before
		// the second photo is added in the same slot.
		pick(0);
		addPhoto(edit, R.id.RecyclerView, 0, photo("report2.jpg"));
		((EditText) edit.findViewById(R.id.TextView_Product_Serial)).setText("SN-0001");

		click(edit, R.id.TextView_Add);
		await(edit::isFinishing);
		assertEquals(1, events.count(JobReportSubmittedEvent.class));
		JSONObject report = backend.area(JobArea.class).reports.get("O1001");
		assertEquals("净水器 K2", report.getString("machineVersion"));
		assertEquals(1, report.getIntValue("installType"));
		// Only report2.jpg is listed in reportImgs, and the key it names points at a non-empty
		// file in the backend.
		assertEquals(1, report.getJSONArray("reportImgs").size());
		String key = report.getJSONArray("reportImgs").getString(0);
		assertTrue(backend.area(FileArea.class).files.get(key).length > 0);

		// The report's entry in the progress opens it.
		click(detail, R.id.TextView_Job_Progress_All);
		JobProgressActivity progress = Robolectric.buildActivity(JobProgressActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// After the report the progress holds three entries, and position 0 is the report, which
		// opens the read-only view.
		await(() -> count(progress, R.id.RecyclerView) == 3);
		JobSceneActivityTest.row(progress, R.id.RecyclerView, 0).findViewById(R.id.TextView_Detail).performClick();
		JobReportActivity shown = Robolectric.buildActivity(JobReportActivity.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		await(() -> text(shown, R.id.TextView_Remark).equals("安装完成，已试机"));
		assertEquals("SN-0001", text(shown, R.id.TextView_Product_Serial));
		assertEquals("正常安装", text(shown, R.id.TextView_Install_Type));
		assertEquals(1, ((android.widget.GridView) shown.findViewById(R.id.GridView_Photo)).getAdapter().getCount());
	}

	/**
	 * O1002 has no report, so the view shows a toast; no sign-in is needed to reach that message.
	 */
	@Test
	public void aReportNotFilledInIsNotShown() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobReportActivity.class).putExtra("order_id", "O1002");
		Robolectric.buildActivity(JobReportActivity.class, intent).setup();
		await(() -> "报工单尚未填写".equals(ShadowToast.getTextOfLatestToast()));
	}
}
