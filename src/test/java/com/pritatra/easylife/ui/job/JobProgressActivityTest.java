/*
 * Checks two screens reached from an order's detail: the process timeline and the commission
 * breakdown. The timeline test follows a detail link into the flow screen. It then adds a process
 * entry to the backend and posts JobProcessChangedEvent on the default EventBus to prove the list
 * reloads. The commission tests compare the formatted service, parts and subsidy lines with their
 * totals.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.click;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobProcessChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.AccountArea;
import backend.JobArea;

public class JobProgressActivityTest extends AppTest {

	/**
	 * O1001 has two process entries. Only the second carries a detail link, and it opens flow F1.
	 */
	@Test
	public void theDetailOpensTheWholeProgressWithItsLinks() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		click(detail, R.id.TextView_Job_Progress_All);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		JobProgressActivity progress = Robolectric.buildActivity(JobProgressActivity.class, intent).setup().get();
		RecyclerView list = progress.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 2);

		// The first entry, the dispatch, shows the merchant name and hides its detail link.
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("派单", ((TextView) first.findViewById(R.id.TextView_Title)).getText().toString());
		assertEquals("商家  美家电器", ((TextView) first.findViewById(R.id.TextView_Name)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.TextView_Detail).getVisibility());
		View second = list.findViewHolderForAdapterPosition(1).itemView;
		second.findViewById(R.id.TextView_Detail).performClick();
		Intent flow = shadowOf(progress).getNextStartedActivity();
		assertEquals(JobFlowActivity.class.getName(), flow.getComponent().getClassName());
		assertEquals("F1", flow.getStringExtra("order_flow_id"));

		// A change of the order's process reloads it.
		JobArea jobs = backend.area(JobArea.class);
		// The new process entry is written straight into the backend. Only the posted event makes
		// the open screen reload, and the count then goes from 2 to 3.
		jobs.addProcess(jobs.order("O1001"), backend.area(AccountArea.class).byId("S1001"), "上门", "已到达现场");
		EventBus.getDefault().post(new JobProcessChangedEvent());
		await(() -> list.getAdapter().getItemCount() == 3);
	}

	/** O1001's commission screen, opened from its detail as S1001. */
	private JobCommissionActivity openCommission() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		click(detail, R.id.LinearLayout_Job_Commission);
		return Robolectric.buildActivity(JobCommissionActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	/**
	 * The total adds the 80.00 service, 10.00 for parts and the 20.00 cash subsidy to 110.00 元.
	 * The 10.00 心币 of the subsidy is shown apart, after a plus.
	 */
	@Test
	public void theCommissionSumsServicesPartsAndSubsidies() {
		JobCommissionActivity commission = openCommission();
		assertEquals("上门安装 x1", text(commission, R.id.TextView_Service));
		assertEquals("80.00 元", text(commission, R.id.TextView_Service_Value));
		assertEquals("三通阀 x2", text(commission, R.id.TextView_Parts));
		assertEquals("10.00 元", text(commission, R.id.TextView_Parts_Value));
		assertEquals("20.00 元 10.00 心币", text(commission, R.id.TextView_Subsidy_Value));
		assertEquals("合计：110.00 元 + 10.00 心币", text(commission, R.id.TextView_Cost_Total));
	}

	/**
	 * A night subsidy with commision 0 is inserted at index 2 of orderCostVoList. Its name takes a
	 * line of its own, while its value line stays empty, so the remote subsidy's amount lands on
	 * the second line next to its name.
	 */
	@Test
	public void aSubsidyWithoutAmountKeepsTheNextAmountOnItsOwnLine() {
		backend.area(JobArea.class).order("O1001").getJSONArray("orderCostVoList")
				.add(2, com.alibaba.fastjson.JSON.parseObject("{\"type\": 3, \"name\": \"夜间补助\", \"commision\": 0}"));
		JobCommissionActivity commission = openCommission();
		assertEquals("夜间补助\n远程补助", text(commission, R.id.TextView_Subsidy));
		assertEquals("\n20.00 元 10.00 心币", text(commission, R.id.TextView_Subsidy_Value));
	}

	@Test
	public void anOrderWithoutProcessOrCostsShowsNeither() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1006");
		assertEquals(View.GONE, detail.findViewById(R.id.LinearLayout_Job_Progress).getVisibility());
		click(detail, R.id.LinearLayout_Job_Commission);
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
