/*
 * Reviews a finished exam page by page. Each question fragment in the pager marks the option the
 * user gave and the right one with different drawables, and shows the explanation. mark reads
 * which resource the option's icon was created from, so the check does not depend on image
 * contents.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExamResultActivityTest extends KnowledgeTest {

	/**
	 * Searches every fragment the activity's manager holds for the page whose quest_no matches,
	 * then waits for that page's adapter; the pager must already have created the page or the
	 * lookup fails.
	 */
	private static RecyclerView question(ExamResultActivity activity, int questNo) {
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page.getArguments().getInt("quest_no") == questNo) {
				RecyclerView list = page.getView().findViewById(R.id.RecyclerView);
				await(() -> list.getAdapter() != null);
				return list;
			}
		}
		throw new AssertionError("no page for question " + questNo);
	}

	/** The mark beside an option row, or 0 when it shows none. */
	private static int mark(RecyclerView list, int row) {
		ImageView icon = (ImageView) row(list, row, R.id.ImageView_Option);
		// Robolectric's shadow keeps the resource id the drawable came from, and a hidden icon
		// reports 0 instead.
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void eachQuestionShowsTheAnswerGivenAgainstTheRightOne() {
		signIn("S1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamResultActivity.class).putExtra("exam_info", exam("S1001", "E03"));
		ExamResultActivity activity = Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.ViewPager);
		await(() -> pager.getAdapter() != null);
		RecyclerView first = question(activity, 1);
		// Question 1 was answered correctly, so only option row 1 carries the correct mark.
		assertEquals(R.drawable.ic_correct, mark(first, 1));
		assertEquals(0, mark(first, 2));

		// Pager items are zero-based, so item 1 is question 2, which the title shows as 2 of 2.
		pager.setCurrentItem(1);
		assertEquals("安全规范(2/2)", ((TextView) activity.findViewById(R.id.TextView_Title)).getText().toString());
		RecyclerView second = question(activity, 2);
		// The wrong answer on row 1 gets the error mark, and the right option on row 2 gets the
		// correct one; with two options, row 3 is the explanation.
		assertEquals(R.drawable.ic_error, mark(second, 1));
		assertEquals(R.drawable.ic_correct, mark(second, 2));
		assertEquals("必须系好安全带。", text(second, 3, R.id.TextView_Explanation));
	}
}
