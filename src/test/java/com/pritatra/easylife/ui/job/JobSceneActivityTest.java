/*
 * Covers the read-only views of an order: a product's site visit ("scene") with its tags, answers
 * and photo pager, the spaces of a whole-house order and an order's extras. It also covers the
 * remark editor that takes text from the phrase list. Its static row, count and textOf helpers are
 * the list helpers the other job tests share. row idles the main looper before and after
 * scrolling, so a RecyclerView that has just received data has made its view holders.
 */
package com.pritatra.easylife.ui.job;

import static com.pritatra.easylife.ui.job.JobDetailActivityTest.click;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.openDetail;
import static com.pritatra.easylife.ui.job.JobDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.photo.PhotoPagerActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class JobSceneActivityTest extends AppTest {

	/** A row of a list, scrolled into sight once the list has laid out its newest data. */
	static View row(Activity activity, int list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView view = activity.findViewById(list);
		view.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return view.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Gives 0 while no adapter is set, so waits can poll a list before its data arrives.
	 */
	static int count(Activity activity, int list) {
		RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
		return adapter == null ? 0 : adapter.getItemCount();
	}

	static String textOf(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aProductsSceneShowsItsTagsAnswersAndPhotos() {
		signIn("S1001");
		JobDetailActivity detail = openDetail(backend, "O1001");
		row(detail, R.id.RecyclerView_Product, 0).findViewById(R.id.TextView_Look).performClick();
		JobSceneActivity scene = Robolectric.buildActivity(JobSceneActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The photos list is awaited because it is filled by the request; the tag and question
		// lists are then read without waiting.
		await(() -> count(scene, R.id.RecyclerView_Photos) == 2);
		assertEquals(2, count(scene, R.id.RecyclerView_Tags));
		assertEquals("墙面已预留插座", textOf(row(scene, R.id.RecyclerView_Tags, 0), R.id.TextView_Content));
		assertEquals(2, count(scene, R.id.RecyclerView_Questions));
		assertEquals("安装位置", textOf(row(scene, R.id.RecyclerView_Photos, 0), R.id.TextView_Title));

		// The second image of the first photo group opens the pager at that image, which is why
		// the indicator reads 2/2.
		row(scene, R.id.RecyclerView_Photos, 0).findViewById(R.id.ImageView_TWO).performClick();
		Intent pager = shadowOf(scene).getNextStartedActivity();
		assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
		PhotoPagerActivity photos = Robolectric.buildActivity(PhotoPagerActivity.class, pager).setup().get();
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.ViewPager)).getAdapter().getCount());
		assertEquals("2/2", text(photos, R.id.TextView_Indicator));
	}

	@Test
	public void anUnknownSceneIsReported() {
		// The scene is looked up by the orderSceneId extra, and the unknown SC9 shows a "does not
		// exist" toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobSceneActivity.class).putExtra("orderSceneId", "SC9");
		Robolectric.buildActivity(JobSceneActivity.class, intent).setup();
		await(() -> "上门情况不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theSpacesOfAWholeHouseOrderAndTheExtrasOfAnOrder() {
		signIn("S1001");
		JobDetailActivity house = openDetail(backend, "O1002");
		// O1002 spreads three products over two spaces. The space name shows only on the first row
		// of each space, so row 1, which shares the kitchen, hides it.
		assertEquals("共有2个空间，3款产品", text(house, R.id.TextView_Product_Total));
		click(house, R.id.TextView_Product_Total);
		JobSpaceActivity spaces = Robolectric.buildActivity(JobSpaceActivity.class, shadowOf(house).getNextStartedActivity()).setup().get();
		assertEquals(3, count(spaces, R.id.RecyclerView));
		assertEquals("厨房", textOf(row(spaces, R.id.RecyclerView, 0), R.id.TextView_Space));
		assertEquals(View.VISIBLE, row(spaces, R.id.RecyclerView, 0).findViewById(R.id.TextView_Flow_Look).getVisibility());
		assertEquals(View.GONE, row(spaces, R.id.RecyclerView, 1).findViewById(R.id.TextView_Space).getVisibility());
		assertEquals("卫生间", textOf(row(spaces, R.id.RecyclerView, 2), R.id.TextView_Space));

		JobDetailActivity detail = openDetail(backend, "O1001");
		click(detail, R.id.TextView_Job_Info_Others);
		JobExtraActivity extras = Robolectric.buildActivity(JobExtraActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// O1001's extras list has three rows, and row 1 joins brand, type and model with slashes.
		assertEquals(3, count(extras, R.id.RecyclerView));
		assertEquals("产品：清泉 / 净水器 / RO-500", textOf(row(extras, R.id.RecyclerView, 1), R.id.TextView_Title));
	}

	@Test
	public void aRemarkIsWrittenOrPickedFromThePhrases() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobRemarkActivity.class).putExtra("install_type", "异常安装");
		JobRemarkActivity remark = Robolectric.buildActivity(JobRemarkActivity.class, intent).setup().get();
		// Submitting an empty remark shows the empty-content toast and keeps the screen open.
		click(remark, R.id.Button_Submit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		click(remark, R.id.TextView_Word);
		ShadowActivity.IntentForResult asked = shadowOf(remark).getNextStartedActivityForResult();
		JobPhraseActivity phrases = Robolectric.buildActivity(JobPhraseActivity.class, asked.intent).setup().get();
		await(() -> count(phrases, R.id.RecyclerView) == 3);
		row(phrases, R.id.RecyclerView, 1).performClick();
		assertTrue(phrases.isFinishing());
		// The phrase screen's result is handed back by hand, because Robolectric does not deliver
		// it; picking row 1 fills the text box.
		shadowOf(remark).receiveResult(asked.intent, shadowOf(phrases).getResultCode(), shadowOf(phrases).getResultIntent());
		assertEquals("现场缺少配件，需二次上门", ((EditText) remark.findViewById(R.id.EditText_Content)).getText().toString());

		click(remark, R.id.Button_Submit);
		// With text present, submit finishes and returns the text as the "content" extra, the same
		// key the report editor reads.
		assertTrue(remark.isFinishing());
		assertEquals("现场缺少配件，需二次上门", shadowOf(remark).getResultIntent().getStringExtra("content"));
	}
}
