/*
 * Checks the ID photo authentication reached from the ZhiMa screen's link. A rejected servant sees
 * the rejection reason and fills in the name and ID through the input screen. They pick three
 * photos, each uploaded before its key is set on authEntry. Submitting checks the ID and each
 * photo in turn, then sends everything for review and posts an AuthSubmitEvent.
 */
package com.pritatra.easylife.ui.mine;

import static com.pritatra.easylife.ui.mine.UserInfoActivityTest.answer;
import static com.pritatra.easylife.ui.mine.UserInfoActivityTest.pickPhoto;
import static com.pritatra.easylife.ui.mine.UserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.AuthSubmitEvent;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.FileArea;

public class AuthenticateActivityTest extends AppTest {

	/** Opens the ID photo authentication from the ZhiMa screen's link to it. */
	private AuthenticateActivity open(String servantId) {
		signIn(servantId);
		AuthZhiMaActivity zhima = Robolectric.buildActivity(AuthZhiMaActivity.class).setup().get();
		tap(zhima.findViewById(R.id.TextView_Auth_Old));
		// The link starts AuthenticateActivity, which is built from the intent it was given.
		return Robolectric.buildActivity(AuthenticateActivity.class, shadowOf(zhima).getNextStartedActivity()).setup().get();
	}

	/**
	 * Each row opens the shared InputActivity, and the entered text comes back when its right
	 * button is tapped.
	 */
	private static void type(AuthenticateActivity auth, int row, String content) {
		tap(auth.findViewById(row));
		answer(auth, InputActivity.class, input -> {
			((EditText) input.findViewById(R.id.EditText_Content)).setText(content);
			tap(input.findViewById(R.id.TextView_Right));
		});
	}

	private static void photo(AuthenticateActivity auth, int view, String name, Supplier<String> uploaded) throws Exception {
		tap(auth.findViewById(view));
		pickPhoto(auth, name);
		// Waits for the getter on authEntry to turn non-null, which is when that photo has been
		// uploaded and its key stored.
		await(() -> uploaded.get() != null);
	}

	@Test
	public void aRejectedServantSendsNameIdAndThreeUploadedPhotosForReview() throws Exception {
		AuthenticateActivity auth = open("S3001");
		// S3001 has been rejected, so the reason row appears once the profile loads.
		await(() -> auth.findViewById(R.id.TextView_Reason).getVisibility() == View.VISIBLE);
		assertEquals("身份证照片不清晰，请重新上传", text(auth, R.id.TextView_Reason));

		type(auth, R.id.LinearLayout_Name, "赵小刚");
		type(auth, R.id.LinearLayout_ID, "330106199003071235");
		tap(auth.findViewById(R.id.Button_Submit));
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		type(auth, R.id.LinearLayout_ID, "330106199003071236");
		photo(auth, R.id.ImageView_Front, "front.png", auth.authEntry::getFaceImg);
		tap(auth.findViewById(R.id.Button_Submit));
		// With only the front photo set, submitting names the missing back photo.
		assertEquals("请选身份证背面照", ShadowToast.getTextOfLatestToast());
		photo(auth, R.id.ImageView_Back, "back.png", auth.authEntry::getBackImg);
		photo(auth, R.id.ImageView_Face, "hand.png", auth.authEntry::getHandheldImg);

		tap(auth.findViewById(R.id.Button_Submit));
		await(() -> auth.findViewById(R.id.LinearLayout_Submit).getVisibility() == View.VISIBLE);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.count(AuthSubmitEvent.class));
		JSONObject user = backend.area(AccountArea.class).byId("S3001");
		// Submitting sets hasAuth to 1 and clears the earlier failReason.
		assertEquals(1, user.getIntValue("hasAuth"));
		assertEquals("赵小刚", user.getString("realName"));
		assertEquals("330106199003071236", user.getString("idCard"));
		assertNull(user.getString("failReason"));
		for (String image : new String[]{"faceImg", "backImg", "handheldImg"}) {
			// Each of the three image keys must name a file held by the backend.
			assertNotNull(backend.area(FileArea.class).get(user.getString(image)));
		}
	}

	@Test
	public void anAuthenticatedUserSeesIt() {
		AuthenticateActivity auth = open("S1001");
		// S1001 is already authenticated, so the screen shows the authenticated state.
		assertEquals(View.VISIBLE, auth.findViewById(R.id.LinearLayout_Authed).getVisibility());
	}
}
