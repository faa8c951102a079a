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
	public void theAgentsPeopleShowTheirWeekAndTotalsFromTheOrders() {
		signIn("S1002");
		JobArea jobs = backend.area(JobArea.class);
		JSONObject wang = backend.area(AccountArea.class).byId("S1001");
		jobs.addProcess(jobs.order("O1004"), wang, "处理完成", "客户已验收");
		jobs.addProcess(jobs.order("O1001"), wang, "预约上门时间", "明天上午");
		JobStatisticsActivity statistics = open(JobStatisticsActivity.class, null);
		RecyclerView list = statistics.findViewById(R.id.RecyclerView);
		await(() -> rows(list) == 2);
		assertEquals("李经理", text(row(list, 0), R.id.TextView_Name));
		assertEquals("本周完成0/0", text(row(list, 0), R.id.TextView_Status));
		assertEquals("本周完成1/2", text(row(list, 1), R.id.TextView_Status));

		row(list, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
		JobStatisticsDetailActivity detail = next(statistics, JobStatisticsDetailActivity.class);
		assertEquals("王师傅", text(detail, R.id.TextView_Name));
		assertEquals("本周完成1/2", text(detail, R.id.TextView_Week));
		assertEquals("累计完成：3", text(detail, R.id.TextView_Total_Finished));
		assertEquals("累计收入：￥190.0", text(detail, R.id.TextView_Total_Income));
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
