/*
 * Opens the tech list from the mine tab for S1001, picks techs with the shared clickRows helper
 * and checks that the confirm button finishes with RESULT_OK and the picked ids. With the
 * backend's techs cleared, the empty state shows in place of the list.
 */
package com.pritatra.easylife.ui.mine;

import static com.pritatra.easylife.ui.mine.UserInfoActivityTest.clickRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.ProfileArea;

public class TechListActivityTest extends AppTest {

	private TechListActivity open() {
		signIn("S1001");
		MainActivity main = MainActivityTest.start(3);
		tap(main.findViewById(R.id.TextView_Tech));
		// Builds the screen from the intent the tab's tap started, so it gets the same extras as
		// in the app.
		return Robolectric.buildActivity(TechListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theServersTechsArePickedAndHandedBack() {
		TechListActivity techs = open();
		RecyclerView list = techs.findViewById(R.id.RecyclerView);
		await(() -> list.getVisibility() == View.VISIBLE);
		// This list has no footers, so the adapter count is the number of techs.
		assertEquals(5, list.getAdapter().getItemCount());
		// The first name is clicked twice, which unpicks it; the result then holds the two other
		// picks, in the order the assertion expects.
		clickRows(techs, "冰箱", "热水器", "空调", "冰箱");
		tap(techs.findViewById(R.id.Button_Ok));
		assertTrue(techs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(techs).getResultCode());
		assertEquals(Arrays.asList("T04", "T01"), shadowOf(techs).getResultIntent().getStringArrayListExtra("techs"));
	}

	@Test
	public void anEmptyListShowsTheEmptyState() {
		backend.area(ProfileArea.class).techs.clear();
		TechListActivity techs = open();
		View empty = techs.findViewById(R.id.LinearLayout_Loading_Data_Empty);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, techs.findViewById(R.id.RecyclerView).getVisibility());
	}
}
