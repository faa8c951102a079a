/*
 * Drives the main screen's brand tab end to end for signed-in servant S1001. It waits for the
 * tab's fragment and list to fill from the test backend, then checks the rows of the brand section
 * and of the brand's trainings. Next it follows a brand row and a training row to the screens they
 * start. On the training page it calls the page's JavaScript share bridge directly, as the loaded
 * page would, and checks both outcomes: a toast when the messaging client is absent, and a link
 * placed on the clipboard.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BrandFragmentTest extends BrandTest {

	@Test
	public void brandTabListsTheBrandsTrainingsAndOpensOneWhosePageSharesIt() {
		// The signed-in id is what the training page later puts into its URL as servantId, so the
		// expected URLs below depend on it.
		signIn("S1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.LinearLayout_Tab1));
		// The fragment is only committed after the tab tap, so findFragmentByTag returns null
		// until then; polling keeps the getView call below from running on null.
		await(() -> main.getSupportFragmentManager().findFragmentByTag("brand") != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("brand").getView();
		RecyclerView list = tab.findViewById(R.id.RecyclerView);
		// The brand section with the two brands open to knowledge, three trainings of the brand,
		// newest first, and the list's two footer rows.
		await(() -> list.getAdapter().getItemCount() == 8);
		// Eight rows break down as 1 section title + 2 brands + 3 trainings + 2 footers. Position
		// 0 is the title, 1 and 2 are brands, 3 to 5 are trainings and 6 and 7 are footers.
		assertEquals("品牌专区", text(list, 0, R.id.TextView_Title));
		assertEquals("清泉", text(list, 2, R.id.TextView_Brand));
		assertEquals("油烟机清洗培训（嘉兴站）", text(list, 3, R.id.TextView_Title));
		// Each training row shows its state: position 3 is full and position 5 has ended, while
		// position 4, still open, shows its 30-person limit instead.
		assertEquals("已满员", text(list, 3, R.id.TextView_Closed));
		assertEquals("限30人", text(list, 4, R.id.TextView_User_Number));
		assertEquals("已结束", text(list, 5, R.id.TextView_Closed));

		// Row 1, the first brand, opens BrandDetailActivity; next() checks the started intent's
		// class before building the screen from it.
		row(list, 1, 0).performClick();
		assertEquals("示例品牌", text(next(main, BrandDetailActivity.class), R.id.TextView_Title));
		// Row 4 is the open training whose ids, TR301 and EX301, appear in the page URL checked
		// below.
		row(list, 4, 0).performClick();
		TrainDetailActivity page = next(main, TrainDetailActivity.class);
		WebView web = page.findViewById(R.id.WebView_H5);
		// The URL carries the signed-in servant and the training's exam and training ids as query
		// parameters, on the app's page host.
		assertEquals("http://m.app-host.example/train/desc?servantId=S1001&examId=EX301&trainId=TR301", shadowOf(web).getLastLoadedUrl());
		assertEquals("培训详情", text(page, R.id.TextView_Title));

		// The page shares through window.android: to WeChat, absent here, or as a copied link.
		ShareBridge bridge = (ShareBridge) shadowOf(web).getJavascriptInterface("android");
		// Type 1 asks for a share to the messaging client, which the test device lacks, so the
		// bridge only shows a toast.
		bridge.toShare("{\"type\":1,\"logo\":\"tr301.jpg\",\"title\":\"净水器安装培训\",\"des\":\"杭州站\"}");
		assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
		// Type 3 takes the copy-link path instead, which ends in the toast about copying to the
		// clipboard.
		bridge.toShare("{\"type\":3,\"logo\":\"tr301.jpg\",\"title\":\"净水器安装培训\",\"des\":\"杭州站\"}");
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link keeps the loaded page's query (S1001, EX301, TR301) but points at the
		// share host rather than the page host.
		assertEquals("http://m.share-site.example/train/desc?servantId=S1001&examId=EX301&trainId=TR301",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
