/*
 * Robolectric tests for EndlessRecyclerView's footer. One checks that the ids held in ResourceIds
 * equal the app's generated R values. The other wraps a three-item adapter, creates the loading
 * and empty footer views, and drives the footer states through the list, checking texts, images
 * and visibilities.
 */
package com.galderel.endlessrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewTest {

	@Test
	public void pinnedIdsMatchTheGeneratedResources() {
		// ResourceIds holds fixed copies of these ids, so any change in the generated R values
		// makes these assertions fail.
		assertEquals(R.layout.layout_loading_footer, ResourceIds.LayoutIds.loadingFooterLayout);
		assertEquals(R.layout.layout_empty_footer, ResourceIds.LayoutIds.emptyFooterLayout);
		assertEquals(R.id.footer_loading_text, ResourceIds.ViewIds.loadingText);
		assertEquals(R.id.footer_loading_progress, ResourceIds.ViewIds.loadingProgress);
		assertEquals(R.id.footer_loading_container, ResourceIds.ViewIds.loadingContainer);
		assertEquals(R.id.footer_empty_container, ResourceIds.ViewIds.emptyContainer);
		assertEquals(R.id.footer_empty_image, ResourceIds.ViewIds.emptyImage);
		assertEquals(R.id.footer_empty_message, ResourceIds.ViewIds.emptyMessage);
		assertEquals(R.id.footer_retry_button, ResourceIds.ViewIds.retryButton);
		assertEquals(R.string.footer_loading_text, ResourceIds.StringIds.loadingText);
		assertEquals(R.string.footer_end_text, ResourceIds.StringIds.endText);
		assertEquals(R.string.footer_empty_text, ResourceIds.StringIds.emptyText);
		assertEquals(R.drawable.ic_no_content, ResourceIds.DrawableIds.noContentIcon);
		assertEquals(R.drawable.ic_network_error, ResourceIds.DrawableIds.networkErrorIcon);
	}

	@Test
	public void footerShowsItsStatesThroughTheHardCodedIds() {
		Context context = RuntimeEnvironment.getApplication();
		EndlessRecyclerView list = new EndlessRecyclerView(context);
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(new View(parent.getContext())) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				return 3;
			}
		});
		RecyclerView.Adapter footer = list.getAdapter();
		// The list wraps the given adapter: 3 items plus a loading footer and an empty footer give
		// 5, at positions 3 and 4.
		assertEquals(5, footer.getItemCount());
		ViewGroup parent = new FrameLayout(context);
		// These footer views are created straight from the wrapper and never attached or bound.
		// The assertions below expect the list's state calls to reach them anyway.
		View loading = footer.onCreateViewHolder(parent, footer.getItemViewType(3)).itemView;
		View empty = footer.onCreateViewHolder(parent, footer.getItemViewType(4)).itemView;

		list.showEndText();
		TextView text = loading.findViewById(R.id.footer_loading_text);
		// showEndText swaps the footer text to the end string. retryLoad then restores the loading
		// text and shows the progress bar.
		assertEquals("没有更多了", text.getText().toString());
		list.retryLoad();
		assertEquals("正在加载…", text.getText().toString());
		assertEquals(View.VISIBLE, loading.findViewById(R.id.footer_loading_progress).getVisibility());

		// showRetryPage shows the retry button with an image set. showNoContent hides the button
		// again.
		list.showRetryPage();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.footer_retry_button).getVisibility());
		assertNotNull(((android.widget.ImageView) empty.findViewById(R.id.footer_empty_image)).getDrawable());
		list.showNoContent();
		assertEquals(View.GONE, empty.findViewById(R.id.footer_retry_button).getVisibility());
	}
}
