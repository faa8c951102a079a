/*
 * Checks a plan's detail screen. It loads the plan header and its comments, and lets the user
 * report another user's comment after a confirmation, which removes it from the list and records
 * the reporter on the server. It also passes the plan id on to the comment screen. An unknown plan
 * id gets a toast and no comment button. open is shared with CommentActivityTest.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlanDetailActivityTest extends KnowledgeTest {

	static PlanDetailActivity open(String planId) {
		// The screen reads the plan id from the "plan_id" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanDetailActivity.class).putExtra("plan_id", planId);
		return Robolectric.buildActivity(PlanDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aPlanShowsItsCommentsAndAReportedCommentLeavesTheList() {
		signIn("S1001");
		PlanDetailActivity activity = open("P11");
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		// the header, two comments and the two footer rows
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
		assertEquals("空调外机漏水", text(list, 0, R.id.TextView_Title));
		assertEquals("2", text(list, 0, R.id.TextView_Scan));
		assertEquals("排水管弯折也会导致。", text(list, 1, R.id.TextView_Content));
		// Row 1's comment has its report icon hidden while row 2's shows it, and only row 2 is
		// reported below.
		assertEquals(View.INVISIBLE, row(list, 1, R.id.ImageView_Report).getVisibility());
		assertEquals("李经理", text(list, 2, R.id.TextView_Name));

		row(list, 2, R.id.ImageView_Report).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reported comment drops out, leaving the header, one comment and the two footers, and
		// the header's comment count falls to 1.
		await(() -> list.getAdapter().getItemCount() == 4);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(list, 0, R.id.TextView_Comment));
		// The backend's first comment is the reported one, now tagged with the signed-in servant's
		// id.
		assertEquals("S1001", knowledge().comments.get(0).getString("accusedBy"));

		tap(activity.findViewById(R.id.Button_Comment));
		assertEquals("P11", shadowOf(activity).getNextStartedActivity().getStringExtra("plan_id"));
	}

	@Test
	public void anUnknownPlanIsToldAndOffersNoComment() {
		signIn("S1001");
		PlanDetailActivity activity = open("P99");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("方案不存在", ShadowToast.getTextOfLatestToast());
		// With no plan loaded, the comment button stays invisible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.Button_Comment).getVisibility());
	}
}
