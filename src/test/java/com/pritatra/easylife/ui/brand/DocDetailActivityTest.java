/*
 * Exercises the document screen through three paths: a download that is kept on the device and
 * shown in the PDF view, a download whose target path cannot be written, and a large document
 * whose size is confirmed in a dialog first. The docList helper opens a class's document list the
 * way the brand tab does, and most tests start DocDetailActivity from the intent a list row
 * starts. Files are served from the backend's file area, so removing or restoring an entry there
 * decides whether a download succeeds.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.FileArea;

public class DocDetailActivityTest extends BrandTest {

	/** The document list of a class, as a class cell of the brand tab opens it. */
	private DocListActivity docList(String classId, String title) {
		// The doc_id, doc_type 0 and doc_title extras mirror what a class cell puts on its intent.
		// The list loads asynchronously, so the helper waits for at least one row before callers
		// click row 0 or 1.
		DocListActivity activity = Robolectric.buildActivity(DocListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DocListActivity.class)
				.putExtra("doc_id", classId).putExtra("doc_type", 0).putExtra("doc_title", title)).setup().get();
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() > 0);
		return activity;
	}

	@Test
	public void aDocumentIsDownloadedKeptAndShownInThePdfView() {
		// In class DC11, the small manual is at row 0 and a larger one at row 1, which the last
		// test uses.
		DocListActivity docs = docList("DC11", "安装手册");
		row(docs.findViewById(R.id.RecyclerView), 0, 0).performClick();
		DocDetailActivity detail = next(docs, DocDetailActivity.class);
		PDFView pdf = detail.findViewById(R.id.pdfView);
		await(() -> pdf.getVisibility() == View.VISIBLE);
		// The PDF view becomes visible once loading ends; three pages show the downloaded bytes
		// were opened as this document.
		assertEquals(3, pdf.getPageCount());
		assertEquals("净水器 K1 安装手册", text(detail, R.id.TextView_Title));
		// The download is kept in the doc folder, where FileUtils.getDocFile finds it by its file
		// name.
		assertTrue(FileUtils.getDocFile(detail, "k1-install.pdf").exists());

		// The kept copy opens at once, without a download.
		backend.area(FileArea.class).files.remove("k1-install.pdf");
		// Because the backend entry is removed first, any download attempt would fail, so the
		// checks below can only pass if the new screen reads the kept file. They run without await
		// because no network step is expected.
		DocDetailActivity again = Robolectric.buildActivity(DocDetailActivity.class, detail.getIntent()).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.pdfView).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.LinearLayout_Download).getVisibility());
	}

	@Test
	public void aDownloadTheDocFolderCannotKeepCanBeRetried() {
		// The name asks for a subfolder that the doc folder doesn't have.
		DocInfo doc = new DocInfo();
		// The DocInfo is built by hand and passed as the doc_info extra, skipping the list screen
		// entirely.
		doc.setName("净水器 K1 安装手册");
		doc.setUrl("manuals/k1-install.pdf");
		DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DocDetailActivity.class)
				.putExtra("doc_info", doc)).setup().get();
		// A visible download button marks the failed state. The toast and the absent file below
		// confirm the write failed, rather than the screen still waiting.
		await(() -> detail.downloadButton.getVisibility() == View.VISIBLE);
		assertEquals("下载失败，请重试!", ShadowToast.getTextOfLatestToast());
		// Nothing partial is left at the target path after the failure.
		assertFalse(FileUtils.getDocFile(detail, "manuals/k1-install.pdf").exists());
	}

	@Test
	public void aLargeDocumentAsksFirstAndAFailedDownloadCanBeRetried() {
		DocListActivity docs = docList("DC11", "安装手册");
		row(docs.findViewById(R.id.RecyclerView), 1, 0).performClick();
		// Row 1 is large enough that the list asks before opening it, stating the size to two
		// decimals as 5.00M; tapping the positive button is what starts DocDetailActivity.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("文件大小为5.00M，是否下载文件？", shadowOf(ask).getMessage().toString());
		tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));

		// The entry is removed after confirming but before next() builds the detail screen, since
		// building it starts the download; the removed bytes are kept for the retry.
		byte[] file = backend.area(FileArea.class).files.remove("h16-install.pdf");
		DocDetailActivity detail = next(docs, DocDetailActivity.class);
		await(() -> detail.downloadButton.getVisibility() == View.VISIBLE);
		// With no file to serve, the screen falls back to the retry button and the failure toast.
		assertEquals("下载失败，请重试!", ShadowToast.getTextOfLatestToast());

		// Putting the same bytes back and clicking the button the failure revealed retries the
		// download on the same screen instance.
		backend.area(FileArea.class).files.put("h16-install.pdf", file);
		detail.downloadButton.performClick();
		PDFView pdf = detail.findViewById(R.id.pdfView);
		await(() -> pdf.getVisibility() == View.VISIBLE);
		// Two pages tell this document apart from the three-page manual of the first test.
		assertEquals(2, pdf.getPageCount());
	}
}
