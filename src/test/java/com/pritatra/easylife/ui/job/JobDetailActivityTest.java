/*
 * Drives the servant's order detail screen, whose content is a JobDetailFragment that loads the
 * order from the test backend. Helpers open the screen as a job-list row would, find the fragment,
 * read texts, and confirm the newest showing alert, which the tests use for the pickers and
 * confirm dialogs. The tests book and complete an order, meet an order the server refuses, and
 * block completion of an unbooked order. They also dial the customer, open the map, refresh on
 * pull, start a payment that comes back cancelled, and refuse payment for a closed order.
 */
package com.pritatra.easylife.ui.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobListInfo;
import com.pritatra.easylife.data.event.JobProcessChangedEvent;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.map.MapActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;
import backend.JobArea;

public class JobDetailActivityTest extends AppTest {

	/** Opens an order's detail the way a row of the job list does, and waits for it. */
	static JobDetailActivity openDetail(Backend backend, String orderId) {
		// The backend's order is turned into a JobListInfo through a JSON round trip, so the
		// detail receives the same fields a list row would pass.
		JobListInfo info = JSON.parseObject(backend.area(JobArea.class).order(orderId).toJSONString(), JobListInfo.class);
		// A bare Activity serves only as the context ActivityNavigator starts from; its next
		// started intent is the one the navigator built.
		Activity list = Robolectric.buildActivity(Activity.class).create().get();
		ActivityNavigator.openJobDetail(list, info, true);
		Intent intent = shadowOf(list).getNextStartedActivity();
		JobDetailActivity activity = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
		// Callers get the screen only after the fragment holds its loaded detail.
		await(() -> fragment(activity).getJobDetail() != null);
		return activity;
	}

	static JobDetailFragment fragment(JobDetailActivity activity) {
		return (JobDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.Fragment_Container);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view of the screen as a person does: xUtils drops a click that comes within 300 ms of
	 * the one before.
	 */
	static void click(Activity activity, int id) {
		tap(activity.findViewById(id));
	}
	static void clickPositive() {
		await(() -> true);
		// The platform date and time pickers are android.app.AlertDialog subclasses while other
		// dialogs use the support class, so the positive button is fetched through whichever type
		// the alert is.
		Dialog alert = latestAlert();
		(alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE)
				: ((android.support.v7.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
	}

	/** The alert dialog (the platform's or the support library's) shown last that is still showing. */
	static Dialog latestAlert() {
		// Dismissed dialogs stay in the shown list, so isShowing filters them out; reduce keeps
		// the last match, and get throws if no alert is showing.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
				&& (d instanceof AlertDialog || d instanceof android.support.v7.app.AlertDialog)).reduce((a, b) -> b).get();
	}

	@Test
	public void aRowOpensTheOrderWhichIsBookedAndCompleted() {
		signIn("S1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// The list at index 0 of the job tab is filled to ten rows before row 0 is opened.
		JobListFragment all = JobTabFragmentTest.list(main.getSupportFragmentManager().findFragmentByTag("job"), 0);
		await(() -> JobTabFragmentTest.rows(all) == 10);
		all.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The started intent carries row 0's order, O1001, as the backend checks below show.
		JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		await(() -> fragment(detail).getJobDetail() != null);

		assertEquals("GD20240001", text(detail, R.id.TextView_Job_No));
		assertEquals("工单 | 安装", text(detail, R.id.TextView_Job_Type));
		assertEquals("张女士 | 联系客户", text(detail, R.id.TextView_Job_Customer));
		assertEquals("120.00", text(detail, R.id.TextView_Commission));
		assertEquals(2, ((RecyclerView) detail.findViewById(R.id.RecyclerView_Product)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.LinearLayout_Remark).getVisibility());
		// Reading the order cleared its message dot on the list.
		await(() -> all.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ImageView_Dot).getVisibility() == View.INVISIBLE);

		// The service time: a day, then the time of day. The progress reloads too.
		click(detail, R.id.LinearLayout_More_Date);
		// The first confirm sets the day and brings up the time picker; the second confirms the
		// time of day.
		clickPositive();
		clickPositive();
		// The description switches to the booked text once the request and the reload finish.
		await(() -> text(detail, R.id.TextView_Job_Desc).startsWith("已预约 "));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(JobProcessChangedEvent.class));
		// Booking moves the servant status to 3; finishing below moves it to 5.
		assertEquals(3, backend.area(JobArea.class).order("O1001").getIntValue("orderStatusServant"));

		click(detail, R.id.Button_Finish);
		clickPositive();
		await(detail::isFinishing);
		assertEquals(5, backend.area(JobArea.class).order("O1001").getIntValue("orderStatusServant"));
		// Process 0 of the order then holds the text saying it awaits the customer's acceptance.
		assertEquals("等待客户验收", backend.area(JobArea.class).processesOf("O1001").get(0).getJSONObject("content").getJSONObject("data").getString("txt"));
	}

	@Test
	public void anOrderTheServerRefusesShowsTheRetryView() {
		signIn("S1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class)
				.putExtra("order_info", JSON.parseObject("{\"orderId\": \"O9999\"}", JobListInfo.class));
		ActivityController<JobDetailActivity> controller = Robolectric.buildActivity(JobDetailActivity.class, intent).setup();
		await(() -> "工单不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The loading view stays visible, offering the retry.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.LoadingView).getVisibility());
		// Ended, so that no later test's order events reach this order.
		controller.pause().stop().destroy();
	}

	@Test
	public void anUnbookedOrderCannotBeCompleted() {
		signIn("S1001");
		// O1006 has no booked time, so the finish is refused after the confirm and the screen
		// stays open.
		JobDetailActivity detail = openDetail(backend, "O1006");
		click(detail, R.id.Button_Finish);
		clickPositive();
		await(() -> "请先预约上门时间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void callsTheCustomerOpensTheMapAndRefreshesOnPull() throws Exception {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		click(detail, R.id.TextView_Job_Customer);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		click(detail, R.id.TextView_Job_Address);
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries the order's coordinates as one comma-joined string in the latlng
		// extra.
		assertEquals("30.28,120.13", map.getStringExtra("latlng"));

		// The order number is changed in the backend so that a reload shows on screen.
		backend.area(JobArea.class).order("O1001").put("orderNo", "GD20240001-2");
		SmartRefreshLayout refresh = detail.findViewById(R.id.refreshLayout);
		// SmartRefreshLayout keeps its listener in a private field; reading it by reflection and
		// calling onRefresh runs the same reload a pull would, without a drag gesture.
		Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
		listener.setAccessible(true);
		((OnRefreshListener) listener.get(refresh)).onRefresh(refresh);
		await(() -> text(detail, R.id.TextView_Job_No).equals("GD20240001-2"));
	}

	@Test
	public void payingForTheCustomerEndsUnpaidWithTheBillingStandIn() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		// refreshButtons keeps the pay button hidden; its handler is bound all the same.
		click(detail, R.id.ImageButton_Pay);
		Dialog pay = ShadowDialog.getLatestDialog();
		Map<String, JSONObject> charges = backend.area(JobArea.class).charges;
		// Opening the pay dialog already creates one charge in the backend; clicking pay creates a
		// second before the payment screen starts.
		await(() -> charges.size() == 1);
		pay.findViewById(R.id.Button_Pay).performClick();
		await(() -> charges.size() == 2 && shadowOf(detail).peekNextStartedActivityForResult() != null);
		// The payment screen is started for result with the payment library's request code.
		ShadowActivity.IntentForResult billing = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Pingpp.REQUEST_CODE_PAYMENT, billing.requestCode);
		// The payment activity is built from that intent, and its own result code and intent are
		// handed back to the detail, which answers with the cancel toast.
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, billing.intent).setup().get();
		shadowOf(detail).receiveResult(billing.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// A cancelled payment leaves the order screen open.
		assertFalse(detail.isFinishing());
		// At least one charge has amount 12000 and is still unpaid.
		assertTrue(charges.values().stream().anyMatch(charge -> charge.getLongValue("amount") == 12000 && !charge.getBooleanValue("paid")));
	}

	@Test
	public void aClosedOrderTakesNoPayment() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1005");
		click(detail, R.id.ImageButton_Pay);
		// O1005 is closed, so tapping pay only shows a toast.
		await(() -> "工单已关闭，无需支付".equals(ShadowToast.getTextOfLatestToast()));
	}
}
