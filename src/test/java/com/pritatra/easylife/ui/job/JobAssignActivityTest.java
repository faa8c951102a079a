/*
 * A manager (S1002) opens order O2001 in the assign variant of the order detail and moves to the
 * list of the team's servants. Submitting without a choice is refused. After the servant row is
 * picked and submitted, both the assign screen and the detail finish, and the backend order
 * carries the chosen servant's id. A fresh detail of the same order then dials its merchant.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.click;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.JobArea;

public class JobAssignActivityTest extends AppTest {

	@Test
	public void aManagerDelegatesAnOrderToAServantOfTheTeam() {
		signIn("S1002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobAssignDetailActivity.class).putExtra("order_id", "O2001");
		JobAssignDetailActivity detail = Robolectric.buildActivity(JobAssignDetailActivity.class, intent).setup().get();
		// The detail content lives in a JobDetailFragment in Fragment_Container; its loaded job
		// detail marks the screen as ready.
		JobDetailFragment fragment = (JobDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.Fragment_Container);
		await(() -> fragment.getJobDetail() != null);
		click(detail, R.id.TextView_Assign);
		// The assign screen is built from the intent that the assign button started.
		JobAssignActivity assign = Robolectric.buildActivity(JobAssignActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		RecyclerView list = assign.findViewById(R.id.RecyclerView);
		// The adapter holds two rows beyond the people, so subtracting 2 leaves the two team
		// members: the manager at position 0 and the servant at position 1.
		await(() -> list.getAdapter().getItemCount() - 2 == 2);
		View servant = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("李经理", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.TextView_Name)).getText().toString());
		assertEquals("王师傅", ((TextView) servant.findViewById(R.id.TextView_Name)).getText().toString());

		click(assign, R.id.TextView_Submit);
		assertEquals("请选择服务人员", ShadowToast.getTextOfLatestToast());
		assertFalse(assign.isFinishing());

		servant.findViewById(R.id.RelativeLayout_Root_View).performClick();
		// Idling the main looper for 100 ms lets the UI work queued by the selection run before
		// the check mark is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The view holder is looked up again, because the row can be rebound after the selection.
		assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ImageView_Check).getVisibility());
		click(assign, R.id.TextView_Submit);
		await(assign::isFinishing);
		// Submitting also ends the detail screen that opened the assign screen.
		assertTrue(detail.isFinishing());
		// S1001 is the servant picked at position 1.
		assertEquals("S1001", backend.area(JobArea.class).order("O2001").getString("servantId"));

		// The order's detail calls its merchant.
		JobDetailActivity again = openDetail(backend, "O2001");
		click(again, R.id.TextView_Job_Business);
		assertEquals("tel:0571-88880002", shadowOf(again).getNextStartedActivity().getDataString());
	}
}
