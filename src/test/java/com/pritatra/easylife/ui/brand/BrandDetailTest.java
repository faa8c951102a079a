/*
 * Checks the brand screens against the server replacement's product data, using helpers from
 * BrandTest to read rows, texts and the next started screen. One test opens BrandDetailActivity
 * with the first brand of the brand list, as a brand cell passes it on, and follows a document
 * class and a product type to their lists. The other opens the brand tab of MainActivity, whose
 * grid mixes product types and document classes, and follows a class to its documents.
 */
package com.pritatra.easylife.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.data.entity.product.BrandInfo;
import com.pritatra.easylife.data.entity.product.BrandListResponse;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.product.ProductListActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BrandDetailTest extends BrandTest {

	@Test
	public void brandScreenShowsItsProductTypesAndATypeOpensItsProducts() {
		signIn("S1001");
		// As a brand cell of the brand tab passes it on: the brand of the brand list.
		BrandListResponse brands = call(callback -> ProductApi.getBrandList(callback));
		// The first brand of the list is handed to the screen whole, as the brand_info extra.
		BrandInfo brand = brands.getResult().getList().get(0);
		BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("brand_info", brand)).setup().get();
		// The screen's title is the name of the brand it was given.
		assertEquals("示例品牌", text(activity, R.id.TextView_Title));
		RecyclerView grid = activity.findViewById(R.id.RecyclerView);
		// Three types, then the header with the brand's document classes.
		await(() -> grid.getAdapter().getItemCount() == 4);
		assertEquals("燃气热水器", text(grid, 1, R.id.TextView_Brand));
		// The header at position 3 holds its own list of document classes.
		RecyclerView classes = (RecyclerView) row(grid, 3, R.id.RecyclerView_Class);
		await(() -> classes.getAdapter().getItemCount() == 2);
		assertEquals("维修手册", text(classes, 1, R.id.TextView_Name));
		// A document class opens DocListActivity with the class name as its title.
		row(classes, 1, 0).performClick();
		assertEquals("维修手册", text(next(activity, DocListActivity.class), R.id.TextView_Title));

		// The type at position 0 opens the product list, titled with that type's name.
		row(grid, 0, 0).performClick();
		ProductListActivity products = next(activity, ProductListActivity.class);
		assertEquals("净水器", text(products, R.id.TextView_Title));
		RecyclerView list = products.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("净水器 K2", text(list, 1, R.id.TextView_Brand));
		row(list, 1, 0).performClick();
		// A product row starts its detail screen with the product's id as the product_id extra.
		assertEquals("M1012", shadowOf(products).getNextStartedActivity().getStringExtra("product_id"));
	}

	@Test
	public void brandTabShowsTypesAndDocumentClassesAndAClassOpensItsDocuments() {
		signIn("S1001");
		// Built without a tab_index extra, so the brand tab is reached by tapping.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.LinearLayout_Tab2));
		// The tab's fragment is added under the tag brand_jbl once the tab is tapped.
		await(() -> main.getSupportFragmentManager().findFragmentByTag("brand_jbl") != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("brand_jbl").getView();
		RecyclerView grid = tab.findViewById(R.id.RecyclerView);
		// In this grid, position 2 is a product type and position 4 a document class.
		await(() -> grid.getAdapter().getItemCount() == 5);
		assertEquals("油烟机", text(grid, 2, R.id.TextView_Brand));
		assertEquals("维修手册", text(grid, 4, R.id.TextView_Name));

		// Position 3 is the class titled 安装手册, and it opens its document list.
		row(grid, 3, 0).performClick();
		DocListActivity docs = next(main, DocListActivity.class);
		assertEquals("安装手册", text(docs, R.id.TextView_Title));
		RecyclerView list = docs.findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter().getItemCount() == 2);
		// Position 1 of the document list shows the document's name.
		assertEquals("燃气热水器 H16 安装手册", text(list, 1, R.id.TextView_Name));
	}
}
