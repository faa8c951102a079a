/*
 * Checks that the certificate grid, opened from the main screen's tab 3, lists the user's
 * certificates in order and shows the empty state when there are none.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CerGridActivityTest extends AppTest {

	private CerGridActivity open(String servantId) {
		signIn(servantId);
		MainActivity main = MainActivityTest.start(3);
		tap(main.findViewById(R.id.TextView_Cer));
		return Robolectric.buildActivity(CerGridActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theUsersCertificatesAreShownInTheGrid() {
		RecyclerView grid = open("S1001").findViewById(R.id.RecyclerView);
		// The RecyclerView makes no child views until it is measured and laid out, and getChildAt
		// needs them.
		grid.measure(0, 0);
		grid.layout(0, 0, 600, 1000);
		// S1001 has two certificates.
		assertEquals(2, grid.getAdapter().getItemCount());
		assertEquals("空调安装上岗证", ((TextView) grid.getChildAt(0).findViewById(R.id.TextView_Cer)).getText().toString());
		assertEquals("冰箱维修证", ((TextView) grid.getChildAt(1).findViewById(R.id.TextView_Cer)).getText().toString());
	}

	@Test
	public void aUserWithoutCertificatesSeesTheEmptyState() {
		// S3001 has no certificates.
		CerGridActivity cers = open("S3001");
		assertEquals(View.VISIBLE, cers.findViewById(R.id.LinearLayout_Loading_Data_Empty).getVisibility());
	}
}
