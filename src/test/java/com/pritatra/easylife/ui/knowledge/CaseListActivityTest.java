/*
 * Checks that the case list pages in more cases when scrolled to its end, and that a row opens a
 * page given the case's "url" extra. The adapter count grows from 12 to 13 with the second page,
 * and row 10 is read and tapped only after that growth.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CaseListActivityTest extends KnowledgeTest {

	@Test
	public void casesArePagedNewestFirstAndARowOpensItsPage() {
		CaseListActivity activity = Robolectric.buildActivity(CaseListActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 12);
		assertEquals("新风机报警", text(list, 0, R.id.TextView_Title));
		scrollToEnd(list);
		await(() -> list.getAdapter().getItemCount() == 13);
		assertEquals("老旧空调频繁停机", text(list, 10, R.id.TextView_Title));

		row(list, 10, 0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://cdn.example/case-k01.html", next.getStringExtra("url"));
	}
}
