/*
 * Hosts the product tab in a bare fragment activity and checks what it draws from the backend.
 * This covers the greeting and weather in the app bar, and the order and cash totals and banners
 * in the list's header row. It also checks where the header's entries lead. openTab waits for the
 * adapter, lets the remaining answers be handled, then runs the clock so the totals finish rolling
 * up. The failure test breaks the advert route, retries against a fresh backend, then pulls to
 * refresh after removing an advert.
 */
package com.pritatra.easylife.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.AppPreferences;
import com.pritatra.easylife.data.entity.job.JobTotalInfo;
import com.pritatra.easylife.data.entity.job.JobTotalResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.h5.BaseH5Activity;
import com.pritatra.easylife.ui.product.adapter.ProductTabAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.AdvertArea;
import backend.Backend;

/**
 * The tab is hosted by a plain activity: the main screen keeps a field for it and looks it up by
 * the tag "product", but no tab of its bar adds it.
 */
public class ProductTabFragmentTest extends ProductTest {
	/**
	 * Set by addTab; the tests read the app bar and the started intents from it.
	 */
	private FragmentActivity host;

	/** The tab's header once the adverts arrived, every other answer was handled and it was shown. */
	private View openTab() throws Exception {
		RecyclerView list = addTab().getView().findViewById(R.id.RecyclerView);
		await(() -> list.getAdapter() != null);
		// The adapter can exist before later answers are handled, so settle runs before the header
		// is read.
		settle();
		View header = row(list, 0, 0);
		// The totals roll up to their values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return header;
	}

	private ProductTabFragment addTab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProductTabFragment tab = new ProductTabFragment();
		// commitNow attaches the tab and creates its view at once, so getView works as soon as
		// this returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "product").commitNow();
		return tab;
	}

	@Test
	public void tabShowsBannersWeatherAndTotalsAndOpensSearchSmartSelectAndALinkedBanner() throws Exception {
		signIn("S1001");
		AppPreferences.getInstance().saveCity("上海");
		AtomicReference<JobTotalInfo> total = new AtomicReference<>();
		// The totals are fetched through the app's own request before the tab opens, so the
		// expected numbers come from the backend rather than being written into the test.
		JobRequests.getTotal("S1001", new RequestCallback() {
			@Override
			public void onSuccess(Object data) {
				total.set(((JobTotalResponse) data).getResult());
			}

			@Override
			public void onFailure(ErrorType type, String message) {
			}
		});
		await(() -> total.get() != null);
		View header = openTab();

		View tab = host.findViewById(R.id.appbar);
		assertTrue(text(tab, R.id.tv_title).endsWith("好，王师傅"));
		assertEquals("上海 小雨 16~20℃，出门记得带伞", text(tab, R.id.tv_subtitle));
		assertEquals(String.valueOf(total.get().getTotalOrder()), text(header, R.id.tv_jobs));
		// Finance is compared as its whole part, cast to int, as the header shows it.
		assertEquals(String.valueOf((int) total.get().getTotalFinance()), text(header, R.id.tv_cash));
		ViewPager banners = header.findViewById(R.id.ViewPager_Banner);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(View.VISIBLE, header.findViewById(R.id.Slidedot_Banner_Indicator).getVisibility());

		// The first banner page has a link, so clicking it opens the web page screen with that
		// link as the url extra.
		banners.getChildAt(0).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.servicehub.example/html/aircon-clean.html", page.getStringExtra("url"));
		header.findViewById(R.id.TextView_Search).performClick();
		assertEquals(ProductSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		header.findViewById(R.id.TextView_Smart_Select).performClick();
		assertEquals(SmartSelectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCityWithoutWeatherLeavesTheGreetingEmptyAndStillShowsTheBanners() throws Exception {
		signIn("S1001");
		AppPreferences.getInstance().saveCity("拉萨");
		View header = openTab();
		assertEquals("", text(host.findViewById(R.id.appbar), R.id.tv_title));
		assertEquals(2, ((ViewPager) header.findViewById(R.id.ViewPager_Banner)).getAdapter().getCount());
	}

	@Test
	public void aFailedLoadShowsItsRetryAndAPullReloadsWhatTheServerHasNow() throws Exception {
		signIn("S1001");
		// The adverts can't be read.
		backend.route("api.homeservice.example/v1/api/common/getAdvertList", request -> new Backend.Raw(500, "text/plain", new byte[0]));
		ProductTabFragment tab = addTab();
		View loading = tab.getView().findViewById(R.id.LoadingView);
		await(() -> loading.findViewById(R.id.LinearLayout_Loading_Error).getVisibility() == View.VISIBLE);
		assertNull(tab.adapter);

		// A new backend brings back the default routes, so the retry succeeds.
		backend.stop();
		backend = Backend.start();
		loading.findViewById(R.id.Button_loading_retry).performClick();
		await(() -> tab.adapter != null);
		assertEquals(View.INVISIBLE, loading.getVisibility());

		ProductTabAdapter first = tab.adapter;
		// Removing one advert after the first load leaves one banner instead of two once the pull
		// has built a new adapter.
		backend.area(AdvertArea.class).adverts.remove(2);
		SwipeRefreshLayout pull = tab.getView().findViewById(R.id.SwipeRefreshLayout);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
		// The adapter is replaced on reload, so waiting for a different instance shows the new
		// answer has arrived.
		await(() -> tab.adapter != first);
		settle();
		assertEquals(1, ((ViewPager) row(tab.getView().findViewById(R.id.RecyclerView), 0, R.id.ViewPager_Banner)).getAdapter().getCount());
	}
}
