/*
 * Checks the three-question base knowledge test from start to result. Starting it clears any
 * answers kept from an earlier try. Each answered question posts one CountedName event, and the
 * last one is handed in. The result screen passes the user only when all answers are right, and on
 * a failure it can restart the test from question 1.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.BaseKnowledgePassedEvent;
import com.pritatra.easylife.data.event.CountedName;
import com.pritatra.easylife.data.event.ExamCloseEvent;
import com.pritatra.easylife.global.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.KnowledgeArea;

public class BaseTestActivityTest extends MineTest {

	/** Opens the base test of a user who never took it and starts it. */
	private BaseTestDetailActivity start() {
		// Status 0 marks a user who has not taken the test.
		backend.area(AccountArea.class).byId("S1001").put("baseknowStatus", 0);
		signIn("S1001");
		// A stale answer is seeded so the check after start can prove that starting the test
		// clears it.
		backend.area(KnowledgeArea.class).answersOf("S1001", "E01").put("1", "A");
		BaseTestActivity test = open(BaseTestActivity.class, null);
		// The result line stays hidden until the test info has loaded.
		assertEquals(View.GONE, test.findViewById(R.id.tv_result).getVisibility());
		await(() -> test.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
		test.findViewById(R.id.btn_start).performClick();
		// The start screen closes itself when it opens the first question.
		await(test::isFinishing);
		assertTrue(backend.area(KnowledgeArea.class).answersOf("S1001", "E01").isEmpty());
		return next(test, BaseTestDetailActivity.class);
	}

	/** Picks an option (rows: the question, then A, B, C) of the question on screen and goes on. */
	private void answer(BaseTestDetailActivity detail, int questNo, int option) {
		// Waits until the fragment in the container is the one for questNo, read from its
		// "quest_no" argument.
		await(() -> detail.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Container).getArguments().getInt("quest_no") == questNo);
		RecyclerView list = detail.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Container).getView().findViewById(R.id.RecyclerView);
		// Four rows: the question, then options A, B and C; option 1 is A.
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
		row(list, option).performClick();
		tap(detail.findViewById(R.id.TextView_Next));
		// One CountedName event per answered question, so the count equals questNo once this
		// answer is recorded.
		await(() -> events.count(CountedName.class) == questNo);
	}

	@Test
	public void allAnswersRightPassTheTest() {
		BaseTestDetailActivity detail = start();
		assertEquals("空调基础(1/3)", text(detail, R.id.TextView_Title));
		tap(detail.findViewById(R.id.TextView_Next));
		// Going on without picking an option is refused.
		assertEquals("请先答题", ShadowToast.getTextOfLatestToast());
		answer(detail, 1, 2);
		assertEquals("空调基础(2/3)", text(detail, R.id.TextView_Title));
		answer(detail, 2, 1);
		// On the last question the next button reads "交卷".
		assertEquals("交卷", text(detail, R.id.TextView_Next));
		answer(detail, 3, 3);
		// Handing in closes the question screen and posts one ExamCloseEvent.
		assertTrue(detail.isFinishing());
		assertEquals(1, events.count(ExamCloseEvent.class));

		BaseTestResultActivity result = next(detail, BaseTestResultActivity.class);
		await(() -> result.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
		assertEquals(1, events.count(BaseKnowledgePassedEvent.class));
		// A pass sets baseknowStatus to 2 both in the session and on the backend.
		assertEquals(2, UserSession.getInstance().getUserInfo().getBaseknowStatus());
		assertEquals(2, backend.area(AccountArea.class).byId("S1001").getIntValue("baseknowStatus"));
		result.findViewById(R.id.btn_done).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void aWrongAnswerFailsTheTestWhichCanBeRedone() {
		BaseTestDetailActivity detail = start();
		answer(detail, 1, 2);
		// Option 2 on question 2 is the one wrong answer.
		answer(detail, 2, 2);
		answer(detail, 3, 3);
		BaseTestResultActivity result = next(detail, BaseTestResultActivity.class);
		await(() -> result.findViewById(R.id.ll_failure).getVisibility() == View.VISIBLE);
		// The failure message counts the wrong answers, here one.
		assertEquals("很遗憾，做错1题，再接再厉", text(result, R.id.tv_failure_message));
		assertEquals(0, events.count(BaseKnowledgePassedEvent.class));

		result.findViewById(R.id.btn_retry).performClick();
		await(result::isFinishing);
		// Retrying clears the stored answers and restarts from question 1 of 3.
		assertTrue(backend.area(KnowledgeArea.class).answersOf("S1001", "E01").isEmpty());
		assertEquals("空调基础(1/3)", text(next(result, BaseTestDetailActivity.class), R.id.TextView_Title));
	}
}
