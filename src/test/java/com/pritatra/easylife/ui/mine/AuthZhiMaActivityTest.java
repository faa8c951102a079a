/*
 * Checks the ZhiMa certification: the screen validates the name and ID, hands off to Alipay
 * through an "alipays" link, and on each return asks the backend whether that certification has
 * passed. On a pass the screen closes, a RefreshUserInfoEvent is posted, and the main screen shows
 * the user as certified. Also checks the credit score screen.
 */
package com.pritatra.easylife.ui.mine;

import static com.pritatra.easylife.ui.mine.UserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.RefreshUserInfoEvent;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.ProfileArea;

public class AuthZhiMaActivityTest extends AppTest {

	/** The Alipay app is not here: an activity that takes its links stands in for it. */
	private static void installAlipay() {
		// Registers an activity for VIEW intents with the "alipays" scheme and the default
		// category, so the app's hand-off link resolves to a handler.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName alipay = new ComponentName("com.example.alipay", "com.example.alipay.Entry");
		packages.addActivityIfNotPresent(alipay);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("alipays");
		packages.addIntentFilterForActivity(alipay, filter);
	}

	@Test
	public void theCertificationIsDoneInAlipayAndItsResultIsAskedForOnReturn() throws Exception {
		signIn("S3001");
		installAlipay();
		// Tab 3 of the main screen holds the certification and score entries.
		MainActivity main = MainActivityTest.start(3);
		settle();
		tap(main.findViewById(R.id.TextView_Zhima_Auth));
		ActivityController<AuthZhiMaActivity> controller = Robolectric.buildActivity(AuthZhiMaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AuthZhiMaActivity zhima = controller.get();
		((EditText) zhima.findViewById(R.id.TextView_Name)).setText("赵小刚");
		((EditText) zhima.findViewById(R.id.TextView_ID)).setText("330106199003071235");
		tap(zhima.findViewById(R.id.Button_Submit));
		// The two ID numbers differ only in their last digit; the first one is refused before
		// anything is sent.
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

		((EditText) zhima.findViewById(R.id.TextView_ID)).setText("330106199003071236");
		tap(zhima.findViewById(R.id.Button_Submit));
		settle();
		Intent alipay = shadowOf(zhima).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, alipay.getAction());
		assertEquals("alipays", alipay.getData().getScheme());
		// The link's bizNo query parameter is the key of the certification record the backend
		// created.
		JSONObject certification = backend.area(ProfileArea.class).certifications.get(alipay.getData().getQueryParameter("bizNo"));
		assertEquals("赵小刚", certification.getString("certName"));

		// Pausing and resuming stands in for coming back from Alipay, and each resume asks for the
		// result.
		controller.pause().resume();
		settle();
		assertEquals("芝麻认证尚未完成", ShadowToast.getTextOfLatestToast());
		// Marking the record as passed makes the next resume succeed.
		certification.put("passed", true);
		controller.pause().resume();
		await(zhima::isFinishing);
		assertEquals("芝麻认证通过！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(RefreshUserInfoEvent.class));
		JSONObject user = backend.area(AccountArea.class).byId("S3001");
		// The backend stores hasAuth 3 and the ID number once ZhiMa passes.
		assertEquals(3, user.getIntValue("hasAuth"));
		assertEquals("330106199003071236", user.getString("idCard"));
		await(() -> "已认证".equals(text(main, R.id.TextView_Auth)));
	}

	@Test
	public void theCreditScoreOfTheUserIsShown() {
		signIn("S1001");
		MainActivity main = MainActivityTest.start(3);
		tap(main.findViewById(R.id.TextView_Zhima));
		ZhimaFenActivity score = Robolectric.buildActivity(ZhimaFenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The score of S1001 is 726.
		assertEquals("726", text(score, R.id.TextView_Zhima));
	}
}
