/*
 * Takes a three-question exam from start to end. An answer is required before moving on, each pick
 * is marked against the right option with its explanation shown, the last step submits, and the
 * completion screen shows the server's score. answer waits for the fragment swap and for the
 * CountedName event, so each step starts only after the previous one has settled. The score of 67
 * comes with a result of two right and one wrong.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.CountedName;
import com.pritatra.easylife.data.event.ExamExitEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExamDetailActivityTest extends KnowledgeTest {
	private ExamDetailActivity activity;

	/** Picks an option of the question on screen (rows: the question, the options A, B, C, the explanation). */
	private RecyclerView answer(int questNo, int option) {
		// The container fragment is replaced on each next, and waiting for its quest_no argument
		// makes sure the list read below belongs to the intended question.
		await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Container).getArguments().getInt("quest_no") == questNo);
		RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Container).getView().findViewById(R.id.RecyclerView);
		// There are five rows: the question, three options and the explanation, so the option rows
		// are 1 to 3.
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
		row(list, option, R.id.TextView_Option).performClick();
		// One CountedName is posted per answered question, so after question n the running count
		// equals n; this relies on events being counted across the whole test.
		await(() -> events.count(CountedName.class) == questNo);
		return list;
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.TextView_Title)).getText().toString();
	}

	@Test
	public void questionsAreAnsweredInTurnAndTheServerScoresThem() {
		signIn("S1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class).putExtra("exam_info", exam("S1001", "E01"));
		activity = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
		View next = activity.findViewById(R.id.TextView_Next);
		assertEquals("空调基础(1/3)", title());
		tap(next);
		// Tapping next before any answer shows a toast and keeps the first question on screen.
		assertEquals("请先答题", ShadowToast.getTextOfLatestToast());

		answer(1, 2);
		tap(next);
		assertEquals("空调基础(2/3)", title());
		RecyclerView second = answer(2, 2);
		// a wrong pick: it is marked, the right option too, and the explanation shows
		assertEquals(View.VISIBLE, row(second, 2, R.id.ImageView_Option).getVisibility());
		assertEquals(View.VISIBLE, row(second, 1, R.id.ImageView_Option).getVisibility());
		assertEquals("进风量下降，制冷效果变差。", text(second, 4, R.id.TextView_Explanation));
		tap(next);
		// On the last question the next button's label changes to the submit word.
		assertEquals("交卷", ((TextView) next).getText().toString());
		answer(3, 3);
		tap(next);

		// The final tap starts the completion screen, finishes this one and posts a single
		// ExamExitEvent.
		Intent complete = shadowOf(activity).getNextStartedActivity();
		assertTrue(activity.isFinishing());
		assertEquals(1, events.count(ExamExitEvent.class));
		ExamCompleteActivity result = Robolectric.buildActivity(ExamCompleteActivity.class, complete).setup().get();
		TextView score = result.findViewById(R.id.TextView_Score);
		// The score arrives asynchronously, so the test waits for any text.
		await(() -> score.getText().length() > 0);
		assertEquals("67", score.getText().toString());
		assertEquals("正确2题，错误1题", ((TextView) result.findViewById(R.id.TextView_Result)).getText().toString());
	}
}
