/*
 * Opens the job list as the profile does for the vehicle (type 3, with V01 already picked) and
 * checks single-choice picking. Clicking the only picked row leaves it picked, clicking another
 * row moves the pick, and going back returns RESULT_OK with the type and a one-entry list of
 * VehicleEntry.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.VehicleEntry;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class JobListActivityTest extends MineTest {

	@Test
	public void theOnlyPickedVehicleCannotBeUnpickedAndAnotherReplacesIt() {
		signIn("S1001");
		// as UserInfoActivity asks for the vehicle
		Intent intent = new Intent().putExtra("selecteds", new ArrayList<>(Arrays.asList("V01"))).putExtra("type", 3);
		JobListActivity vehicles = open(JobListActivity.class, intent);
		assertEquals("交通工具", text(vehicles, R.id.TextView_Title));
		RecyclerView list = vehicles.findViewById(R.id.RecyclerView);
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getItemCount());
		// Row 0 is the preselected vehicle, and this click must not clear it.
		row(list, 0).performClick();
		assertTrue(row(list, 0).findViewById(R.id.ImageView_Selected).isSelected());
		row(list, 2).performClick();
		// Back, not a confirm button, is what hands the pick to the caller.
		tap(vehicles.findViewById(R.id.ImageView_Back));
		Intent result = shadowOf(vehicles).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(vehicles).getResultCode());
		assertEquals(3, result.getIntExtra("type", 0));
		ArrayList<VehicleEntry> picked = result.getParcelableArrayListExtra("selecteds");
		assertEquals(1, picked.size());
		assertEquals("面包车", picked.get(0).getName());
	}
}
