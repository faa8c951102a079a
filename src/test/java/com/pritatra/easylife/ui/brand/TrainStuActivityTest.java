package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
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
		assertEquals("已签到3人，未签到17人", text(info, R.id.TextView_Check_Count));
		assertEquals("N5T7", subtitle(info, R.id.RelativeLayout_Code));
		assertEquals(View.GONE, info.findViewById(R.id.LinearLayout_SignIn).getVisibility());

		info.findViewById(R.id.LinearLayout_Team).performClick();
		TrainTeamActivity team = next(info, TrainTeamActivity.class);
		RecyclerView members = team.findViewById(R.id.RecyclerView);
		assertEquals("自己", text(members, 0, R.id.TextView_Name));
		assertEquals("孙讲师", text(members, 1, R.id.TextView_Name));

		assertEquals("3/20", subtitle(info, R.id.RelativeLayout_Student));
		info.findViewById(R.id.RelativeLayout_Student).performClick();
		TrainStuActivity students = next(info, TrainStuActivity.class);
		RecyclerView list = students.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 3);
		assertEquals("赵学员", text(list, 1, R.id.TextView_Name));
		row(list, 0, R.id.TextView_Scene).performClick();
		assertEquals("还未提交", ShadowToast.getTextOfLatestToast());

		row(list, 1, R.id.TextView_Auth).performClick();
		TrainAuthActivity auth = next(students, TrainAuthActivity.class);
		await(() -> "330102200001011234".equals(text(auth, R.id.TextView_ID)));
		tap(auth.findViewById(R.id.Button_Pass));
		await(auth::isFinishing);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(AuthAuditEvent.class));
		assertEquals(3, backend.area(AccountArea.class).byId("S2001").getIntValue("hasAuth"));
		await(() -> row(list, 1, R.id.TextView_Status_Auth).isSelected());
	}

	@Test
	public void onlyTheTeamSeesStudentsAndAuditsAPendingOne() {
		BaseHttpResponse student = call(callback -> TrainOrderApi.getTrainStudentList("T-S1001", "TR302", callback));
		assertEquals("只有培训团队可以查看学员", student.getMsg());
		BaseHttpResponse notTeam = call(callback -> ApiRequests.authAudit("T-S1001", "S2001", 1, callback));
		assertEquals("只能审核自己培训的学员", notTeam.getMsg());
		BaseHttpResponse rejected = call(callback -> ApiRequests.authAudit("T-S1002", "S2001", 2, callback));
		assertEquals("审核成功", rejected.getMsg());
		assertEquals("认证资料未通过审核", backend.area(AccountArea.class).byId("S2001").getString("failReason"));
		BaseHttpResponse again = call(callback -> ApiRequests.authAudit("T-S1002", "S2001", 1, callback));
		assertEquals("该学员不在审核中", again.getMsg());
	}
}
