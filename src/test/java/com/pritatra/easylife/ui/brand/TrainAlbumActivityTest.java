/*
 * Follows a team member from a training's screen into its photo album and through an upload. The
 * album lists the existing photos, and the upload screen refuses an empty submission. A photo is
 * then picked through the chooser's activity result, and submitting closes the upload screen.
 * Afterwards the test checks that one album event was posted and that the still-open album list
 * grew by one. It also checks that the new photo's key was stored on the training in the backend,
 * with its bytes in the file area.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.event.AlbumSubmitEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.FileArea;

public class TrainAlbumActivityTest extends BrandTest {

	@Test
	public void teamUploadsAPhotoToTheAlbumWhichShowsItAfterward() throws Exception {
		// S1002 opens TR302 with train type 2, the team side of the training screen in these
		// tests.
		signIn("S1002");
		TrainInfoActivity info = info("TR302", 2);
		// The album row's count matches the two photos the album list shows below.
		assertEquals("2张", subtitle(info, R.id.RelativeLayout_Album));
		info.findViewById(R.id.RelativeLayout_Album).performClick();
		TrainAlbumActivity album = next(info, TrainAlbumActivity.class);
		RecyclerView photos = album.findViewById(R.id.RecyclerView);
		await(() -> photos.getAdapter().getItemCount() == 2);

		album.findViewById(R.id.TextView_Upload).performClick();
		TrainAlbumUploadActivity upload = next(album, TrainAlbumUploadActivity.class);
		// Submitting before any photo is picked is refused with a toast, and the upload screen
		// stays open.
		tap(upload.findViewById(R.id.Button_Submit));
		await(() -> "请选择照片".equals(ShadowToast.getTextOfLatestToast()));

		RecyclerView picked = upload.findViewById(R.id.RecyclerView);
		// Position 0 of the picked list is the add cell; its image view opens a choice dialog.
		row(picked, 0, R.id.ImageView_Add_Img).performClick();
		// The second item of that dialog starts an activity for result, whose intent is captured
		// so a result can be delivered to it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		// A real 40 by 30 JPEG is written to the cache, so the screen gets an image file it can
		// read when the pick result arrives.
		File photo = new File(upload.getCacheDir(), "class.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with the file's URI as data is the result a user choosing that photo would
		// return.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		tap(upload.findViewById(R.id.Button_Submit));
		// The upload screen finishes itself after a successful submit.
		await(upload::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Exactly one AlbumSubmitEvent is recorded for the single submit.
		assertEquals(1, events.count(AlbumSubmitEvent.class));
		// The album screen opened earlier reaches three photos without being reopened.
		await(() -> photos.getAdapter().getItemCount() == 3);
		// Index 2 is the third key of the training's album array in the backend, the one this
		// upload added, and the file area must hold bytes under it.
		String key = train().training("TR302").getJSONArray("album").getString(2);
		assertNotNull(backend.area(FileArea.class).get(key));
	}
}
