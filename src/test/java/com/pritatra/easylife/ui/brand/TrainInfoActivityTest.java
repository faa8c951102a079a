/*
 * Covers a student's side of a training screen. One test opens the student's own training list
 * (train type 3) and follows row 0 into TR301. There it goes through the sign-in code dialog with
 * an empty, a wrong and a right code, after which the sign-in panel gives way to the album row and
 * the backend records the sign-in. The other test opens TR302's coursewares into the document
 * view, then checks that a training with none only shows a toast.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrainInfoActivityTest extends BrandTest {

	/** Types a code into the sign-in dialog and confirms it. */
	private static void signInWith(TrainInfoActivity activity, String code) {
		// Each tap of the sign-in button shows a new dialog, so the latest dialog is the one just
		// opened.
		tap(activity.findViewById(R.id.Button_SignIn));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The code field is the first child of the dialog's custom content frame.
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.custom);
		((EditText) content.getChildAt(0)).setText(code);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void myTrainingOpensFromTheListAndTheStudentSignsInWithItsCode() {
		signIn("S1001");
		TrainListActivity trains = Robolectric.buildActivity(TrainListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TrainListActivity.class).putExtra("train_type", 3)).setup().get();
		assertEquals("我的培训", text(trains, R.id.TextView_Title));
		RecyclerView list = trains.findViewById(R.id.RecyclerView);
		// Two trainings plus two extra rows make four; position 1 is the second training.
		await(() -> list.getAdapter().getItemCount() == 2 + 2);
		assertEquals("燃气热水器维修培训（宁波站）", text(list, 1, R.id.TextView_Title));
		row(list, 0, 0).performClick();
		// The started intent is read rather than built into a screen, so its train_id and
		// train_type extras can be checked and passed to info().
		Intent opened = org.robolectric.Shadows.shadowOf(trains).getNextStartedActivity();
		assertEquals("TR301", opened.getStringExtra("train_id"));
		TrainInfoActivity activity = info("TR301", opened.getIntExtra("train_type", 0));
		assertEquals("2026.01.01", subtitle(activity, R.id.RelativeLayout_Date));
		// Before sign-in the student sees the sign-in panel and the album row is hidden; both flip
		// after the successful sign-in below.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout_SignIn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.RelativeLayout_Album).getVisibility());

		signInWith(activity, "");
		// An empty code is rejected at once, with no await, while the wrong and right codes go to
		// the server and their toasts are awaited.
		assertEquals("请输入签到码！", ShadowToast.getTextOfLatestToast());
		signInWith(activity, "Q000");
		await(() -> "签到码错误".equals(ShadowToast.getTextOfLatestToast()));
		signInWith(activity, "k8q2");
		await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayout_SignIn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout_Album).getVisibility());
		// The first student of TR301 in the backend now has signStatus 1, the record the sign-in
		// wrote.
		assertEquals(1, train().training("TR301").getJSONArray("students").getJSONObject(0).getIntValue("signStatus"));
	}

	@Test
	public void coursewaresOfATrainingOpenInTheDocumentView() {
		signIn("S1001");
		TrainInfoActivity activity = info("TR302", 3);
		// The courseware row counts three items, matching the three list rows below.
		assertEquals("3件", subtitle(activity, R.id.RelativeLayout_Doc));
		activity.findViewById(R.id.RelativeLayout_Doc).performClick();
		CoursewareListActivity coursewares = next(activity, CoursewareListActivity.class);
		assertEquals("课件", text(coursewares, R.id.TextView_Title));
		RecyclerView list = coursewares.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 3);
		assertEquals("常见故障速查", text(list, 1, R.id.TextView_Name));
		row(list, 0, 0).performClick();
		DocDetailActivity doc = next(coursewares, DocDetailActivity.class);
		PDFView pdf = doc.findViewById(R.id.pdfView);
		await(() -> pdf.getVisibility() == View.VISIBLE);
		// Four pages show that row 0's courseware opened in the same PDF view that documents use.
		assertEquals(4, pdf.getPageCount());

		// A training with no courseware says so.
		signIn("S2002");
		TrainInfoActivity empty = info("TR301", 3);
		empty.findViewById(R.id.RelativeLayout_Doc).performClick();
		assertEquals("无课件", ShadowToast.getTextOfLatestToast());
	}
}
