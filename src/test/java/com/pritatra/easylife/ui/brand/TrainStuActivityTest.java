/*
 * Shows a training from the team side (S1002, type 2): the sign-in status and counts, the sign-in
 * code, the team members and the student list. From the student list it checks a student who has
 * not submitted a scene. It then opens another student's pending identity check, passes it, and
 * verifies the event, the backend account and the updated row.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.AuthAuditEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;

public class TrainStuActivityTest extends BrandTest {

	@Test
	public void teamSeesItsTrainingsPanelsTeamAndStudentsAndPassesAPendingAuth() {
		signIn("S1002");
		TrainInfoActivity info = info("TR302", 2);
		assertEquals("未开放签到", text(info, R.id.TextView_Check_Status));
		// 3 signed in and 17 not add up to the 20 places shown as 3/20 on the student row below.
		assertEquals("已签到3人，未签到17人", text(info, R.id.TextView_Check_Count));
		// The team sees the training's sign-in code, while its own sign-in panel stays hidden.
		assertEquals("N5T7", subtitle(info, R.id.RelativeLayout_Code));
		assertEquals(View.GONE, info.findViewById(R.id.LinearLayout_SignIn).getVisibility());

		info.findViewById(R.id.LinearLayout_Team).performClick();
		TrainTeamActivity team = next(info, TrainTeamActivity.class);
		RecyclerView members = team.findViewById(R.id.RecyclerView);
		// Row 0 of the team is the signed-in member, labelled as self rather than by name.
		assertEquals("自己", text(members, 0, R.id.TextView_Name));
		assertEquals("孙讲师", text(members, 1, R.id.TextView_Name));

		assertEquals("3/20", subtitle(info, R.id.RelativeLayout_Student));
		info.findViewById(R.id.RelativeLayout_Student).performClick();
		TrainStuActivity students = next(info, TrainStuActivity.class);
		RecyclerView list = students.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 3);
		assertEquals("赵学员", text(list, 1, R.id.TextView_Name));
		// The scene button of row 0 only shows a toast, because that student has submitted nothing
		// yet.
		row(list, 0, R.id.TextView_Scene).performClick();
		assertEquals("还未提交", ShadowToast.getTextOfLatestToast());

		row(list, 1, R.id.TextView_Auth).performClick();
		TrainAuthActivity auth = next(students, TrainAuthActivity.class);
		// The ID number arrives from the server, so the screen is ready for review once it is
		// shown.
		await(() -> "330102200001011234".equals(text(auth, R.id.TextView_ID)));
		tap(auth.findViewById(R.id.Button_Pass));
		await(auth::isFinishing);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(AuthAuditEvent.class));
		// Passing sets hasAuth to 3 on account S2001, the student of row 1.
		assertEquals(3, backend.area(AccountArea.class).byId("S2001").getIntValue("hasAuth"));
		// The list row, left open behind the auth screen, is awaited until its auth status view is
		// marked selected.
		await(() -> row(list, 1, R.id.TextView_Status_Auth).isSelected());
	}
}
