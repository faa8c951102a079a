/*
 * Tests the mock order a training attaches to each student, shown in TrainOrderActivity. The
 * student finishes the order through a confirm dialog. The team member then opens the same order
 * with the auditing flag and passes it, and the student's training screen shows it as passed. The
 * other tests book a service time through the date and time pickers, check what the backend
 * stores, and dial the merchant line. The open helper builds the screen from an intent and waits
 * until the order has loaded.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.OrderChangedEvent;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class TrainOrderActivityTest extends BrandTest {

	/** A mock order's screen, once the order is shown. */
	private static TrainOrderActivity open(Intent intent) {
		TrainOrderActivity activity = Robolectric.buildActivity(TrainOrderActivity.class, intent).setup().get();
		// The root view is checked for null first, since it can be absent until the order layout
		// is in place; only then is its visibility read.
		await(() -> activity.findViewById(R.id.LinearLayout_RootView) != null
				&& activity.findViewById(R.id.LinearLayout_RootView).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void studentFinishesTheMockOrderAndTheTeamPassesIt() {
		signIn("S1001");
		TrainInfoActivity info = info("TR302", 3);
		assertEquals("未提交", subtitle(info, R.id.RelativeLayout_Order));
		info.findViewById(R.id.RelativeLayout_Order).performClick();
		TrainOrderActivity order = open(org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
		// The shown order number joins the training's MN302 with the student id.
		assertEquals("MN302-S1001", text(order, R.id.TextView_Job_No));
		Button finish = order.findViewById(R.id.Button_Finish);
		assertEquals("处理完成", finish.getText().toString());
		tap(finish);
		// Finishing asks for confirmation; its positive button sends the request.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(order::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps the student's order as MO302-S1001, the training's order id joined
		// with the servant id, and status 5 records the finish.
		assertEquals(5, train().order("MO302-S1001", null).getIntValue("status"));

		// The team opens it from the student list: the training's order and the student.
		signIn("S1002");
		// The team opens the order with the training's order id MO302 plus order_servant_id S1001,
		// rather than the joined id, and order_auditing true.
		TrainOrderActivity review = open(new Intent(RuntimeEnvironment.getApplication(), TrainOrderActivity.class)
				.putExtra("order_id", "MO302").putExtra("order_servant_id", "S1001").putExtra("order_auditing", true));
		// In auditing mode the finish button is hidden and the pass button takes its place.
		assertEquals(View.GONE, review.findViewById(R.id.Button_Finish).getVisibility());
		tap(review.findViewById(R.id.Button_Pass));
		await(review::isFinishing);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		// The check is a lower bound, not an exact count of JobDetailHolder events.
		assertTrue(events.count(JobDetailHolder.class) >= 2);
		signIn("S1001");
		// Signed back in as the student, a new training screen shows the passed state.
		assertEquals("已通过", subtitle(info("TR302", 3), R.id.RelativeLayout_Order));
	}

	@Test
	public void serviceTimeIsBookedFromTheOrderAndShowsInItsProgress() {
		signIn("S1001");
		TrainOrderActivity order = open(new Intent(RuntimeEnvironment.getApplication(), TrainOrderActivity.class)
				.putExtra("order_id", "MO302-S1001").putExtra("order_servant_id", "S1001").putExtra("order_auditing", false));
		tap(order.findViewById(R.id.TextView_Date));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 here is May and the stored text reads 2030-05-20.
		date.updateDate(2030, 4, 20);
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9 and 30 become the zero-padded 09:30 part of the stored text.
		time.updateTime(9, 30);
		tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
		// Waiting for the single OrderChangedEvent means the booking request has completed before
		// the backend is read.
		await(() -> events.count(OrderChangedEvent.class) == 1);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = train().order("MO302-S1001", null);
		// Process 0 holds the booked time in content.data.txt as year-month-day hours:minutes,
		// here 2030-05-20 09:30.
		assertEquals("2030-05-20 09:30", stored.getJSONArray("processes").getJSONObject(0).getJSONObject("content").getJSONObject("data").getString("txt"));

		// Booked again from the order's own menu, which then reloads its progress.
		tap(order.findViewById(R.id.LinearLayout_More_Date));
		DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Confirming both pickers unchanged books again with their preset values.
		tap(again.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		View progress = order.findViewById(R.id.LinearLayout_Job_Progress);
		await(() -> progress.getVisibility() == View.VISIBLE);
		// stored was read before the second booking yet now holds three processes, so it is the
		// backend's own object rather than a copy.
		assertEquals(3, stored.getJSONArray("processes").size());
	}

	@Test
	public void theMerchantLineDialsTheMerchant() {
		signIn("S1001");
		TrainOrderActivity order = open(new Intent(RuntimeEnvironment.getApplication(), TrainOrderActivity.class)
				.putExtra("order_id", "MO302-S1001").putExtra("order_servant_id", "S1001").putExtra("order_auditing", false));
		tap(order.findViewById(R.id.TextView_Job_Business));
		// Tapping the merchant line starts a dial with the merchant's number as a tel: URI.
		assertEquals("tel:0574-88880002", org.robolectric.Shadows.shadowOf(order).getNextStartedActivity().getDataString());
	}
}
