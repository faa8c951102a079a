/*
 * The team S1002 reviews student S2001's mock order MO302. A reject needs a reason, sets the
 * backend orderStatus to 2 and shows the reason on the sent-back view. After the student completes
 * the order again through TrainOrderApi, the review passes it and sets orderStatus to 1. Each
 * reject and each pass posts one OrderChangedEvent.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.event.OrderChangedEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TrainArea;

public class TrainStudentOrderActivityTest extends MineTest {

	/** A student's mock order as the team sees it, in a state: 2 in review, 1 passed, 3 sent back. */
	private TrainStudentOrderActivity open(String type) {
		// The screen receives the order and servant ids as separate extras, while the backend keys
		// the order as MO302-S2001.
		TrainStudentOrderActivity order = open(TrainStudentOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainStudentOrderActivity.class)
				.putExtra("type", type).putExtra("orderId", "MO302").putExtra("servantId", "S2001"));
		// Waits for the job number, which shows once the order has loaded.
		await(() -> "MN302-S2001".equals(text(order, R.id.TextView_Job_No)));
		return order;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the click posted to the main looper, so toasts and dialog state can be
		// read right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theTeamSendsAMockOrderBackWithAReasonAndPassesItsRedo() {
		signIn("S1002");
		TrainStudentOrderActivity order = open("2");
		order.findViewById(R.id.Button_Reject).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty reason is refused with a toast and the dialog stays open.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入驳回理由！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("未拍摄点火针位置");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		await(() -> order.findViewById(R.id.LinearLayout_UnPass).getVisibility() == View.VISIBLE);
		assertEquals("未拍摄点火针位置", text(order, R.id.TextView_Reason));
		assertEquals(2, backend.area(TrainArea.class).order("MO302-S2001", null).getIntValue("orderStatus"));
		// Reopening the order as sent back loads the stored reason.
		assertEquals("未拍摄点火针位置", text(open("3"), R.id.TextView_Reason));
		// The reason shows without a merchant phone too.
		backend.area(TrainArea.class).order("MO302-S2001", null).getJSONObject("orderMerchantVo").put("phone", "");
		assertEquals("未拍摄点火针位置", text(open("3"), R.id.TextView_Reason));

		// Completes the order through the API as the student would, which puts it back in review.
		BaseHttpResponse redone = call(callback -> TrainOrderApi.completeOrder("MO302-S2001", callback));
		assertTrue(redone.isSuccessfull());
		TrainStudentOrderActivity review = open("2");
		review.findViewById(R.id.Button_Submit).performClick();
		await(() -> review.findViewById(R.id.LinearLayout_Authed).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, review.findViewById(R.id.Button_Reject).getVisibility());
		// One event comes from the reject and one from the pass.
		assertEquals(2, events.count(OrderChangedEvent.class));
		assertEquals(1, backend.area(TrainArea.class).order("MO302-S2001", null).getIntValue("orderStatus"));
	}
}
