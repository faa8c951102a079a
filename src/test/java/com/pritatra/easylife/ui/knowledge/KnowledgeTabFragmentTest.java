/*
 * Checks the knowledge tab's exam list against the backend. Each status text follows the user's
 * stored answers, and taps open the plan list, the case list, an exam's questions or its result.
 * Redo clears answers on the server, and an ExamExitEvent reloads the list. The tab is added to a
 * bare FragmentActivity, and commitNow makes its view available at once. An expired session leaves
 * 2 rows, so the 5 seen elsewhere are three exams plus those 2.
 */
package com.pritatra.easylife.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.event.ExamExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;

/** The tab is hosted by a plain activity: the main screen never adds it (no tab of its bar shows it). */
public class KnowledgeTabFragmentTest extends KnowledgeTest {
	private FragmentActivity host;

	private View openTab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		KnowledgeTabFragment tab = new KnowledgeTabFragment();
		// commitNow, unlike commit, runs the transaction before it returns, so getView below is
		// not null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "knowledge").commitNow();
		return tab.getView();
	}

	private String next() {
		// Each call consumes the next started intent, so calls must follow the taps in the same
		// order.
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void examsShowTheUsersStateOpenTheirScreensAndRefreshWhenAnExamEnds() {
		signIn("S1001");
		View tab = openTab();
		RecyclerView list = tab.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 5);
		// E01 is not started, the second exam is half done with 1 of 2 answered, and the third is
		// finished with 50 points.
		assertEquals("未开始", text(list, 0, R.id.TextView_Status));
		assertEquals("进度 1/2", text(list, 1, R.id.TextView_Status));
		assertEquals("已完成：50分", text(list, 2, R.id.TextView_Status));

		tap(tab.findViewById(R.id.LinearLayout_Plan));
		assertEquals(PlanListActivity.class.getName(), next());
		tap(tab.findViewById(R.id.LinearLayout_Case));
		assertEquals(CaseListActivity.class.getName(), next());
		// An unstarted exam opens the questions screen with its ExamInfo in exam_info, and a
		// finished one opens the result screen.
		row(list, 0, 0).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(ExamDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("E01", ((ExamInfo) detail.getParcelableExtra("exam_info")).getId());
		row(list, 2, 0).performClick();
		assertEquals(ExamResultActivity.class.getName(), next());

		// An answer stored for E01 on the server shows only after the posted ExamExitEvent reloads
		// the list, here as 1 of 3.
		knowledge().answersOf("S1001", "E01").put("1", "B");
		EventBus.getDefault().post(new ExamExitEvent());
		await(() -> "进度 1/3".equals(text(list, 0, R.id.TextView_Status)));
	}

	@Test
	public void redoClearsTheProgressOnTheServer() {
		signIn("S1001");
		RecyclerView list = openTab().findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 5);
		row(list, 1, R.id.TextView_Redo).performClick();
		// Redo asks for confirmation, and the positive button sends the clear to the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "未开始".equals(text(list, 1, R.id.TextView_Status)));
		assertTrue(knowledge().answersOf("S1001", "E02").isEmpty());

		// A finished exam done again opens its questions, not its result.
		row(list, 2, R.id.TextView_Redo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "未开始".equals(text(list, 2, R.id.TextView_Status)));
		// After a redo the finished exam is unstarted again, so its row leads to the questions
		// screen.
		row(list, 2, 0).performClick();
		assertEquals(ExamDetailActivity.class.getName(), next());
	}

	@Test
	public void anExpiredSessionIsToldAndLeavesTheListEmpty() {
		signIn("S1001");
		// Removing the user from the account area makes the server reject the session on the tab's
		// first load.
		backend.area(AccountArea.class).users.remove(backend.area(AccountArea.class).byId("S1001"));
		RecyclerView list = openTab().findViewById(R.id.RecyclerView);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		// No exams were added, so only the list's 2 other rows remain.
		assertEquals(2, list.getAdapter().getItemCount());
	}
}
