/*
 * Checks feedback sent from the settings screen. Photos are picked from the gallery through the
 * list's add item and uploaded. The text and the uploaded image keys are submitted together with
 * the user's mobile, and an empty text is refused.
 */
package com.pritatra.easylife.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.FileArea;
import backend.ServantArea;

public class FeedbackActivityTest extends AppTest {

	private FeedbackActivity open() {
		// Feedback is reached from the settings screen's feedback row.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(setting.findViewById(R.id.RelativeLayout_Feedback));
		return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
	}

	/** Picks a photo from the gallery through the add item. */
	private static void pick(FeedbackActivity feedback, String name, int color) throws Exception {
		// Writes a 40x30 PNG of one colour into the app's files directory to serve as the gallery
		// image.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RecyclerView list = feedback.findViewById(R.id.RecyclerView);
		// The list is measured and laid out so that the add item's view exists to be clicked.
		list.measure(0, 0);
		list.layout(0, 0, 600, 300);
		list.findViewById(R.id.ImageView_Add_Img).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the choice dialog is the gallery; it must start a GET_CONTENT request.
		shadowOf(choice).clickOnItem(1);
		Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Hands the file's URI back as the gallery result.
		shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void feedbackWithTwoPhotosIsUploadedThenSubmitted() throws Exception {
		signIn("S1001");
		FeedbackActivity feedback = open();
		pick(feedback, "a.png", 0xff3366cc);
		pick(feedback, "b.png", 0xffcc6633);
		// After two picks the list holds three items.
		assertEquals(3, ((RecyclerView) feedback.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
		((EditText) feedback.findViewById(R.id.EditText_Content)).setText("派单通知来得太晚，希望提前一天");

		tap(feedback.findViewById(R.id.Button_Submit));
		await(() -> feedback.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = backend.area(ServantArea.class).feedbacks.get(0);
		assertEquals("派单通知来得太晚，希望提前一天", stored.getString("content"));
		// The stored feedback carries the mobile number of the signed-in servant.
		assertEquals("13800000001", stored.getString("servantMobile"));
		assertEquals(2, stored.getJSONArray("imgUrlList").size());
		for (Object key : stored.getJSONArray("imgUrlList")) {
			// Each uploaded image key must name a file the backend holds.
			assertNotNull(backend.area(FileArea.class).files.get(key));
		}
	}

	@Test
	public void anEmptyTextIsRefused() {
		signIn("S1001");
		FeedbackActivity feedback = open();
		tap(feedback.findViewById(R.id.Button_Submit));
		// Submitting without text is refused.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
