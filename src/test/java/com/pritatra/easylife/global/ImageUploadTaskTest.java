/*
 * Checks that ImageUploadTask sends a photo file to the server replacement and hands its listener
 * a map from the local path to the key the file was stored under. It also checks that an upload
 * with a token the server refuses hands the listener an empty map and shows a failure toast. Both
 * uploads add to one results list, so each wait counts entries rather than looking for a fresh
 * one.
 */
package com.pritatra.easylife.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.ui.job.JobReportEditActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.FileArea;

public class ImageUploadTaskTest extends AppTest {

	@Test
	public void thePhotoIsStoredUnderTheKeyTheUploadReturns() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String path = JobReportEditActivityTest.photo("avatar.jpg").getPath();
		List<Map<String, String>> results = new ArrayList<>();
		// The first argument is the session token and the second the servant id, so this pair
		// belongs to a signed-in account.
		new ImageUploadTask(activity, path, results::add).startUpload("T-S1001", "S1001");
		await(() -> !results.isEmpty());
		// The result maps the local path to the stored key, so the test looks the key up by the
		// same path string it passed in.
		String key = results.get(0).get(path);
		assertTrue(backend.area(FileArea.class).files.get(key).length > 0);

		// Without a valid session no token is given.
		new ImageUploadTask(activity, path, results::add).startUpload("T-WRONG", "S1001");
		// The list still holds the first result, so the refused upload lands at index 1.
		await(() -> results.size() == 2);
		assertTrue(results.get(1).isEmpty());
		assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
	}
}
