package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.job.JobDetailResponse;
import com.pritatra.easylife.data.entity.job.JobProcessResponse;
import com.pritatra.easylife.data.entity.job.OrderCostInfo;
import com.pritatra.easylife.data.entity.job.OrderFlowResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.OrderChangedEvent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.FileArea;

public class TrainOrderActivityTest extends BrandTest {

	/** A mock order's screen, once the order is shown. */
	private static TrainOrderActivity open(Intent intent) {
		TrainOrderActivity activity = Robolectric.buildActivity(TrainOrderActivity.class, intent).setup().get();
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
		assertEquals("MN302-S1001", text(order, R.id.TextView_Job_No));
		Button finish = order.findViewById(R.id.Button_Finish);
		assertEquals("处理完成", finish.getText().toString());
		tap(finish);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(order::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, train().order("MO302-S1001", null).getIntValue("status"));

		// The team opens it from the student list: the training's order and the student.
		signIn("S1002");
		TrainOrderActivity review = open(new Intent(RuntimeEnvironment.getApplication(), TrainOrderActivity.class)
				.putExtra("order_id", "MO302").putExtra("order_servant_id", "S1001").putExtra("order_auditing", true));
		assertEquals(View.GONE, review.findViewById(R.id.Button_Finish).getVisibility());
		tap(review.findViewById(R.id.Button_Pass));
		await(review::isFinishing);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertTrue(events.count(JobDetailHolder.class) >= 2);
		signIn("S1001");
		assertEquals("已通过", subtitle(info("TR302", 3), R.id.RelativeLayout_Order));
	}

	@Test
	public void serviceTimeIsBookedFromTheOrderAndShowsInItsProgress() {
		signIn("S1001");
		TrainOrderActivity order = open(new Intent(RuntimeEnvironment.getApplication(), TrainOrderActivity.class)
				.putExtra("order_id", "MO302-S1001").putExtra("order_servant_id", "S1001").putExtra("order_auditing", false));
		tap(order.findViewById(R.id.TextView_Date));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 4, 20);
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> events.count(OrderChangedEvent.class) == 1);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = train().order("MO302-S1001", null);
		assertEquals("2030-05-20 09:30", stored.getJSONArray("processes").getJSONObject(0).getJSONObject("content").getJSONObject("data").getString("txt"));

		// Booked again from the order's own menu, which then reloads its progress.
		tap(order.findViewById(R.id.LinearLayout_More_Date));
		DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
		tap(again.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		View progress = order.findViewById(R.id.LinearLayout_Job_Progress);
		await(() -> progress.getVisibility() == View.VISIBLE);
		assertEquals(3, stored.getJSONArray("processes").size());
	}

	@Test
	public void mockOrdersMoveOnlyForwardThroughReview() {
		BaseHttpResponse notInReview = call(callback -> TrainOrderApi.checkOrder("MO302-S1001", 1, callback));
		assertEquals("工单不在待评审状态", notInReview.getMsg());
		BaseHttpResponse sentBack = call(callback -> TrainOrderApi.checkOrder("MO302-S2001", 2, callback));
		assertTrue(sentBack.isSuccessfull());
		assertEquals(2, train().order("MO302-S2001", null).getIntValue("orderStatus"));
		assertEquals(4, train().order("MO302-S2001", null).getIntValue("status"));

		BaseHttpResponse passed = call(callback -> TrainOrderApi.completeOrder("MO302-S2002", callback));
		assertEquals("工单当前状态不能完成", passed.getMsg());
		BaseHttpResponse booked = call(callback -> TrainOrderApi.setServiceTime("MO302-S2002", 1893456000000L, callback));
		assertEquals("工单当前状态不能预约", booked.getMsg());
		BaseHttpResponse stranger = call(callback -> TrainOrderApi.getOrder("S1002", "MO302", callback));
		assertEquals("工单不存在", stranger.getMsg());
		JobProcessResponse process = call(callback -> TrainOrderApi.getProcess("S2001", "MO302", callback));
		assertEquals("评审未通过", process.getResult().getList().get(0).getContent().getData().getTxt());
	}

	@Test
	public void flowsAndCostsOfAMockOrderAreKeptOnTheStudentsCopy() {
		OrderCostInfo valve = new OrderCostInfo();
		valve.setName("点火针");
		valve.setNumber(1);
		BaseHttpResponse added = call(callback -> TrainOrderApi.addAccessory("S1001", "MO302-S1001", null, List.of(valve), callback));
		assertTrue(added.isSuccessfull());
		BaseHttpResponse none = call(callback -> TrainOrderApi.addService("S1001", "MO302-S1001", null, List.of(), callback));
		assertEquals("请添加费用", none.getMsg());
		BaseHttpResponse other = call(callback -> TrainOrderApi.addService("S1001", "MO302-S2001", null, List.of(valve), callback));
		assertEquals("工单不存在", other.getMsg());
		JobDetailResponse order = call(callback -> TrainOrderApi.getOrder("S1001", "MO302", callback));
		assertEquals("点火针", order.getResult().getOrderCostVoList().get(0).getName());

		String flowId = order.getResult().getOrderFlowVoList().get(0).getOrderFlowHeaderId();
		BaseHttpResponse early = call(callback -> TrainOrderApi.submitOrderFlow(flowId, callback));
		assertEquals("请先完成全部步骤", early.getMsg());
		BaseHttpResponse photo = call(callback -> TrainOrderApi.submitOrderFlowLine("L3022-S1001", "no-such.jpg", callback));
		assertEquals("图片未上传", photo.getMsg());
		backend.area(FileArea.class).files.put("ignition.jpg", new byte[]{1});
		for (String[] line : new String[][]{{"L3021-S1001", "E1"}, {"L3022-S1001", "ignition.jpg"}, {"L3023-S1001", "1"}}) {
			assertTrue(((BaseHttpResponse) call(callback -> TrainOrderApi.submitOrderFlowLine(line[0], line[1], callback))).isSuccessfull());
		}
		assertTrue(((BaseHttpResponse) call(callback -> TrainOrderApi.submitOrderFlow(flowId, callback))).isSuccessfull());
		OrderFlowResponse flow = call(callback -> TrainOrderApi.getOrderFlow(flowId, callback));
		assertEquals("1", flow.getResult().getStatus());
		BaseHttpResponse locked = call(callback -> TrainOrderApi.submitOrderFlowLine("L3021-S1001", "E2", callback));
		assertEquals("流程已提交，不能修改", locked.getMsg());
	}
}
