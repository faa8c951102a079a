/*
 * Drives the product detail screen the way another screen starts it. It waits for the backend's
 * answer and checks the list that answer fills and the document a row opens. It also checks the
 * size prompt before a large download and the empty page for an unknown product. Each test starts
 * from a bare host activity, so the intent under test is the one the navigator builds.
 */
package com.pritatra.easylife.ui.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.brand.DocDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailActivityTest extends ProductTest {

	/** The detail screen as a product row opens it. */
	private ProductDetailActivity open(String productId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The navigator only records a start here; next reads that intent, checks its target class
		// and builds the detail screen from it, so the extras arrive as in the app.
		ActivityNavigator.openProductDetail(host, productId);
		return next(host, ProductDetailActivity.class);
	}

	@Test
	public void aProductShowsItsPicturesDescriptionAndDocumentsAndADocumentOpens() {
		ProductDetailActivity detail = open("M1011");
		RecyclerView list = detail.findViewById(R.id.RecyclerView);
		// The product, then its two documents (found by its name).
		await(() -> list.getAdapter().getItemCount() == 3);
		assertEquals("净水器 K1", text(detail.getWindow().getDecorView(), R.id.TextView_Title));
		assertEquals("1/3", text(list, 0, R.id.TextView_Index));
		assertEquals("五级过滤，400G 大通量", text(list, 0, R.id.TextView_Content));
		assertEquals("净水器 K1 故障代码", text(list, 2, R.id.TextView_Name));

		// Position 1 is the first document row; clicking it starts a document screen with the
		// document as the doc_info parcelable extra, read here without launching that screen.
		row(list, 1, 0).performClick();
		DocInfo doc = shadowOf(detail).getNextStartedActivity().getParcelableExtra("doc_info");
		assertEquals("k1-install.pdf", doc.getUrl());
	}

	@Test
	public void aLargeDocumentAsksBeforeItOpens() {
		ProductDetailActivity detail = open("M1021");
		RecyclerView list = detail.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 2);
		row(list, 1, 0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("文件大小为5.00M，是否下载文件？", shadowOf(ask).getMessage().toString());
		// The main looper is idled after confirming, so any start posted by the dialog's click has
		// run before the recorded intent is read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DocDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownProductIsToldAndShowsTheEmptyPage() {
		ProductDetailActivity detail = open("M0000");
		// The toast only comes once the backend has answered, so the test waits for it instead of
		// reading it straight away.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.LinearLayout_Loading_Data_Empty).getVisibility());
	}
}
