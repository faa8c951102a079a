/*
 * Exercises the job tab inside the main activity: its pager of per-status JobListFragment
 * children, paging on scroll, the filter popup that switches pages, and reloads by pull and by a
 * posted event. Two further tests change account flags in the backend before signing in, to show
 * the no-auth and no-order panels. list, rows and scrollToEnd are package-visible, so other job
 * tests reuse them.
 */
package com.pritatra.easylife.ui.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.mine.AuthenticateActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.AccountArea;
import backend.JobArea;

public class JobTabFragmentTest extends AppTest {

	/**
	 * Builds the whole main activity and finds the tab by its "job" tag; each call starts a fresh
	 * main activity.
	 */
	private Fragment openJobTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		return main.getSupportFragmentManager().findFragmentByTag("job");
	}

	/**
	 * Finds the child list whose "order_status" argument equals status and fails the test if none
	 * is attached; below, 0 is the list of all orders and 1 the done orders.
	 */
	static JobListFragment list(Fragment tab, int status) {
		for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
			if (fragment instanceof JobListFragment && fragment.getArguments().getInt("order_status") == status) {
				return (JobListFragment) fragment;
			}
		}
		throw new AssertionError("no list for status " + status);
	}

	/** The orders shown: the list's adapter without its two footers. */
	static int rows(JobListFragment list) {
		return list.recyclerView.getAdapter().getItemCount() - 2;
	}

	/** Scrolls down as a finger does, a step at a time, to the end of the list. */
	static void scrollToEnd(RecyclerView list) {
		// Takes a fixed 100 steps of 30 px, 3000 px in all, with no check for the list's end, so
		// the steps after the end move nothing.
		for (int i = 0; i < 100; i++) {
			list.scrollBy(0, 30);
		}
	}

	@Test
	public void listsTheServantsOrdersByStatusPagedOnScrollAndRefreshed() throws Exception {
		signIn("S1001");
		Fragment tab = openJobTab();
		JobListFragment all = list(tab, 0);
		// The first page of all orders has 10 rows, and the top row is pending and shows the dot.
		await(() -> rows(all) == 10);
		RecyclerView.ViewHolder first = all.recyclerView.findViewHolderForAdapterPosition(0);
		assertEquals("待处理", ((TextView) first.itemView.findViewById(R.id.TextView_Status)).getText().toString());
		assertEquals("西湖区文三路 200 号", ((TextView) first.itemView.findViewById(R.id.TextView_Address)).getText().toString());
		assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.ImageView_Dot).getVisibility());

		scrollToEnd(all.recyclerView);
		// Reaching the end loads the next page, which adds 2 more orders.
		await(() -> rows(all) == 12);

		// The popup's filter moves the pager to the done orders.
		JobDetailActivityTest.click(tab.getActivity(), R.id.ImageView_More);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The Doing entry is hidden in this popup, so only Done can be tapped.
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.TextView_Doing).getVisibility());
		popup.getContentView().findViewById(R.id.TextView_Done).performClick();
		assertEquals("已处理", ((TextView) tab.getView().findViewById(R.id.TextView_Title)).getText().toString());
		// The done filter sets the title and moves the pager to index 3, where the status-1 list
		// lives.
		assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.ViewPager_Normal)).getCurrentItem());
		JobListFragment done = list(tab, 1);
		await(() -> rows(done) == 3);

		// A change on the server shows on a pull, and on the event the order screens post.
		backend.area(JobArea.class).order("O1006").put("orderStatusServant", 1);
		// The refresh listener is read from SwipeRefreshLayout's private mListener field, so the
		// test can fire a pull without a gesture; this depends on that field name in the support
		// library.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(done.getView().findViewById(R.id.SwipteRefreshLayout))).onRefresh();
		await(() -> rows(done) == 4);
		backend.area(JobArea.class).order("O1007").put("orderStatusServant", 1);
		// Posting a JobDetailHolder on the default bus reloads the list, which then picks up O1007
		// as the fifth done order.
		EventBus.getDefault().post(new JobDetailHolder());
		await(() -> rows(done) == 5);
	}

	@Test
	public void withoutAuthTheTabAsksForItAndListsNothing() {
		// With hasAuth set to 1 before sign-in, the tab hides its main layout and shows the auth
		// prompt.
		backend.area(AccountArea.class).byId("S1001").put("hasAuth", 1);
		signIn("S1001");
		Fragment tab = openJobTab();
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.LinearLayout_NoAuth).getVisibility());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.LinearLayout_RootView).getVisibility());
		JobDetailActivityTest.click(tab.getActivity(), R.id.Button_Auth);
		Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
		// The prompt's button opens the authentication screen.
		assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withoutOrdersTheTabSaysSoAndItsFilterStillOpens() {
		// With hasOrder set to 2, the tab shows the no-order panel.
		backend.area(AccountArea.class).byId("S1001").put("hasOrder", 2);
		signIn("S1001");
		Fragment tab = openJobTab();
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.LinearLayout_NoOrder).getVisibility());
		JobDetailActivityTest.click(tab.getActivity(), R.id.ImageView_More);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.TextView_Done).performClick();
		// The filter still opens, and switching to done orders leaves the panel in place.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.LinearLayout_NoOrder).getVisibility());
	}
}
