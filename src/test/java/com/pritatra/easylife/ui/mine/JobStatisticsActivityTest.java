/*
 * Checks the agent S1002's team statistics: each member's row shows this week's done over total,
 * the detail screen adds the lifetime count and income, and the list pages by ten. Processes added
 * to two of S1001's orders, one finished and one only scheduled, make the week read 1/2. A second
 * test removes the signed-in user from the backend and expects the server's error toast and an
 * empty list.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.JobArea;

public class JobStatisticsActivityTest extends MineTest {

	@Test
	public void theAgentsPeopleShowTheirWeekAndTotalsFromTheOrdersPaged() {
		signIn("S1002");
		JobArea jobs = backend.area(JobArea.class);
		JSONObject wang = backend.area(AccountArea.class).byId("S1001");
		jobs.addProcess(jobs.order("O1004"), wang, "处理完成", "客户已验收");
		jobs.addProcess(jobs.order("O1001"), wang, "预约上门时间", "明天上午");
		// Nine more people in the team: two pages of ten.
		for (int i = 0; i < 9; i++) {
			JSONObject servant = new JSONObject();
			servant.put("servantId", "S19" + i);
			servant.put("realName", "师傅" + i);
			backend.area(AccountArea.class).users.add(servant);
			jobs.teams.get("S1002").add("S19" + i);
		}
		JobStatisticsActivity statistics = open(JobStatisticsActivity.class, null);
		RecyclerView list = statistics.findViewById(R.id.RecyclerView);
		// Eleven members in all, so the first page holds ten.
		await(() -> rows(list) == 10);
		assertEquals("李经理", text(row(list, 0), R.id.TextView_Name));
		assertEquals("本周完成0/0", text(row(list, 0), R.id.TextView_Status));
		// Row 0 is the agent, with no orders this week; row 1 is S1001.
		assertEquals("本周完成1/2", text(row(list, 1), R.id.TextView_Status));

		row(list, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
		JobStatisticsDetailActivity detail = next(statistics, JobStatisticsDetailActivity.class);
		assertEquals("王师傅", text(detail, R.id.TextView_Name));
		assertEquals("本周完成1/2", text(detail, R.id.TextView_Week));
		assertEquals("累计完成：3", text(detail, R.id.TextView_Total_Finished));
		assertEquals("累计收入：￥190.0", text(detail, R.id.TextView_Total_Income));

		scrollToEnd(list);
		// The last member arrives on the second page, giving eleven rows.
		await(() -> rows(list) == 11);
		assertEquals("师傅8", text(row(list, 10), R.id.TextView_Name));
	}

	@Test
	public void aServantTheServerNoLongerKnowsIsTold() {
		signIn("S1002");
		backend.area(AccountArea.class).users.remove(backend.area(AccountArea.class).byId("S1002"));
		RecyclerView list = open(JobStatisticsActivity.class, null).findViewById(R.id.RecyclerView);
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
	}
}
