/*
 * Checks product search. A keyword typed in the box and sent with the keyboard's search action
 * brings a page of matching products into the list, which always ends in two footer rows. Tests
 * add products to the backend's product area before or between searches. They call the
 * pull-to-refresh listener directly and scroll to the end to load the next page.
 */
package com.pritatra.easylife.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galderel.endlessrecyclerview.ResourceIds;
import com.pritatra.easylife.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.ProductArea;

public class ProductSearchActivityTest extends ProductTest {

	/** The search screen (as the product tab's search entry opens it), after a keyword was searched. */
	private ProductSearchActivity search(String keyword) {
		ProductSearchActivity activity = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
		EditText input = activity.findViewById(R.id.EditText_Keyword);
		input.setText(keyword);
		// The query starts from the editor action, the same path the keyboard's search key takes.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return activity;
	}

	@Test
	public void aKeywordListsTheMatchingProductsAndARowOpensItsDetail() {
		signIn("S1001");
		ProductSearchActivity activity = search("净水器");
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		// Two products, then the two footer rows.
		await(() -> list.getAdapter().getItemCount() == 4);
		assertEquals("净水器 K2", text(list, 1, R.id.TextView_Title));
		assertEquals("净水器", text(list, 1, R.id.TextView_TypeName));
		assertEquals("示例品牌", text(list, 1, R.id.TextView_BrandName));

		row(list, 1, 0).performClick();
		// The row click is checked by starting the detail screen from the recorded intent and
		// waiting for its title to load.
		ProductDetailActivity detail = next(activity, ProductDetailActivity.class);
		await(() -> "净水器 K2".equals(text(detail.getWindow().getDecorView(), R.id.TextView_Title)));
		tap(activity.findViewById(R.id.TextView_Cancel));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noMatchesShowNoContentAPullSearchesAgainAndAnEmptyKeywordListsEveryProduct() throws Exception {
		ProductSearchActivity activity = search("洗碗机");
		RecyclerView list = activity.findViewById(R.id.RecyclerView);
		await(() -> "暂无内容！！！".equals(text(list, 1, ResourceIds.ViewIds.emptyMessage)));
		// With no match only the two footer rows remain, and the second carries the empty message.
		assertEquals(2, list.getAdapter().getItemCount());

		JSONObject product = new JSONObject();
		product.put("modelId", "M1041");
		product.put("typeId", "PT101");
		product.put("name", "洗碗机 D1");
		backend.area(ProductArea.class).products.add(product);
		// The refresh listener is read by reflection from the support library's private field and
		// called directly, as a finished pull gesture would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.SwipteRefreshLayout))).onRefresh();
		await(() -> list.getAdapter().getItemCount() == 3);
		// The product added after the first search is now the only match, at position 0.
		assertEquals("洗碗机 D1", text(list, 0, R.id.TextView_Title));

		// An empty box sends no title: every product is listed.
		EditText input = activity.findViewById(R.id.EditText_Keyword);
		input.setText("");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Expected size is every product in the backend area plus the two footer rows, with the
		// size read inside the wait.
		await(() -> list.getAdapter().getItemCount() == backend.area(ProductArea.class).products.size() + 2);
	}

	@Test
	public void moreThanAPageOfMatchesLoadsTheRestWhenScrolledToTheEnd() {
		// Ten more matches make twelve with the two already there. The first answer brings ten of
		// them, so twelve rows show, the last two being footers.
		for (int i = 0; i < 10; i++) {
			JSONObject product = new JSONObject();
			product.put("modelId", "M19" + i);
			product.put("typeId", "PT101");
			product.put("name", "净水器 X" + i);
			backend.area(ProductArea.class).products.add(product);
		}
		RecyclerView list = search("净水器").findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 12);
		// Scrolled down step by step as a finger does.
		row(list, 0, 0);
		for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
			list.scrollBy(0, 20);
		}
		// Reaching the end loads the remaining two matches, giving fourteen rows, and position 11
		// then holds the last product added.
		await(() -> list.getAdapter().getItemCount() == 14);
		assertEquals("净水器 X9", text(list, 11, R.id.TextView_Title));
	}
}
