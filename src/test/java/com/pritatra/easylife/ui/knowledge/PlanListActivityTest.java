/*
 * Checks that the plan list loads the newest plans a page at a time and that tapping a row opens
 * that plan's detail. A second page is fetched by scrolling to the end.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlanListActivityTest extends KnowledgeTest {

	@Test
	public void plansArePagedNewestFirstAndARowOpensItsDetail() {
		PlanListActivity activity = Robolectric.buildActivity(PlanListActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		// ten rows and the two footer rows
		await(() -> list.getAdapter().getItemCount() == 12);
		// The first row is the newest plan, and its comment column shows its count.
		assertEquals("空调外机漏水", text(list, 0, R.id.TextView_Title));
		assertEquals("2", text(list, 0, R.id.TextView_Comment));
		scrollToEnd(list);
		// The second page adds one plan, so eleven rows plus the two footers make thirteen.
		await(() -> list.getAdapter().getItemCount() == 13);
		// Index 10 is the eleventh plan, the first one loaded by the second page.
		assertEquals("空调不制冷的排查方案", text(list, 10, R.id.TextView_Title));

		row(list, 0, 0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail is told which plan to show through the "plan_id" extra.
		assertEquals("P11", next.getStringExtra("plan_id"));
	}
}
