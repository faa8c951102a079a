/*
 * S1002 issues a brand certificate to S1001 on the training day and then runs its annual check.
 * The screen rejects a number under four characters, then trims and upper-cases a valid one and
 * shows the issued certificate. It posts one CertificateUpdateEvent and sets the backend entry's
 * yesOrNo to 1, and the check afterwards must push expiryDate later.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.CertificateUpdateEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;

public class TrainSendCerActivityTest extends MineTest {
	/**
	 * The product brand id handed to the screen as an extra.
	 */
	private static final String BRAND = "945233580240539648";

	/** The brand certificate's entry on the servant's user, as getServant shows it. */
	private JSONObject held(String servantId, String certificateId) {
		// Scans the user's certificateVoList for the certificate id and returns null when the user
		// holds no such entry.
		for (Object item : backend.area(AccountArea.class).byId(servantId).getJSONArray("certificateVoList")) {
			if (certificateId.equals(((JSONObject) item).getString("certificateId"))) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	@Test
	public void theTeamIssuesTheBrandsCertificateAndReviewsItOnTheTrainingDay() throws Exception {
		signIn("S1002");
		// Today in the same yyyy-MM-dd form the screen shows as the start date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		TrainSendCerActivity send = open(TrainSendCerActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainSendCerActivity.class)
				.putExtra("type", "0").putExtra("productBrandId", BRAND).putExtra("servantId", "S1001").putExtra("trainDate", today));
		// The check button stays hidden until a certificate is issued.
		assertEquals(View.GONE, send.findViewById(R.id.Button_Check).getVisibility());
		type(send, R.id.EditText_Content, "k8q");
		send.findViewById(R.id.Button_Submit).performClick();
		assertEquals("请输入4位到20位编号!", ShadowToast.getTextOfLatestToast());
		// Lets the refused submit's work finish before the next input.
		settle();
		type(send, R.id.EditText_Content, " k8q2-001 ");
		send.findViewById(R.id.Button_Submit).performClick();
		// The surrounding spaces are dropped and the letters upper-cased: " k8q2-001 " becomes
		// K8Q2-001.
		await(() -> "K8Q2-001".equals(text(send, R.id.TextView_Cer_Number)));
		assertEquals("发证成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(CertificateUpdateEvent.class));
		assertEquals("净水器安装上岗证", text(send, R.id.TextView_Cer_Name));
		assertEquals(today, text(send, R.id.TextView_Cer_StartTime));
		assertEquals(View.VISIBLE, send.findViewById(R.id.LinearLayout_Send_Cer).getVisibility());
		JSONObject issued = held("S1001", "CER301");
		assertEquals(1, issued.getIntValue("yesOrNo"));
		// The expiry before the check, compared with the value read after it.
		long expiry = issued.getLongValue("expiryDate");

		send.findViewById(R.id.Button_Check).performClick();
		await(() -> "年审成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(issued.getLongValue("expiryDate") > expiry);
	}
}
