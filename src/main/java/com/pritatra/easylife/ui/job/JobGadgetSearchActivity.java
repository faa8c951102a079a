/*
 * Searches the accessory catalogue by keyword and shows the results as a paged list. A search from
 * the keyboard, a pull-to-refresh and the first load all start at page 1, and reaching the list
 * end fetches the next page. searchGadgets cancels any earlier request, so only one is in flight.
 * Page 1 replaces the adapter's items and later pages are appended. A page of at least 10 items
 * leaves load-more active, while a shorter one ends it.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.job.GadgetInfo;
import com.pritatra.easylife.data.entity.job.GadgetResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.GadgetAdapter;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gadget_search)
public class JobGadgetSearchActivity extends BaseActivity
{
	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout refreshLayout;

	@ViewInject(R.id.RecyclerView)
	EndlessRecyclerView recyclerView;
	@ViewInject(R.id.EditText_Keyword)
	EditText keywordEdit;

	private GadgetAdapter adapter;

	private BaseRequest request;

	/**
	 * The next page to request, starting at 1; it advances only after a successful response.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Reacts to the keyboard's search action or an Enter key-down; every editor action
				// is reported as handled, since both branches return true.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
				{
					PhoneUtils.hideKeyboard(JobGadgetSearchActivity.this);
					// Resetting the page and calling retryLoad re-enables load-more before the new
					// keyword's first page is fetched.
					page = 1;
					recyclerView.retryLoad();
					keywordEdit.postDelayed(new Runnable()// start the search on the next message loop pass
					{
						@Override
						public void run()
						{
							searchGadgets();
						}
					}, 1);
					return true;
				}
				return true;
			}
		});

		// Selection mode 1; the edit screen builds its adapter with 2.
		adapter = new GadgetAdapter(this, 1);
		recyclerView.setAdapter(adapter);

		// The first search runs with whatever is in the field, normally an empty keyword.
		searchGadgets();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				recyclerView.retryLoad();
				searchGadgets();
			}
		});

		recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				searchGadgets();
			}
		});

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (request != null && !request.isCanceled())
			request.cancel();
	}

	final void searchGadgets(){
		if (request != null && !request.isCanceled())
			request.cancel();

		// The keyword is trimmed and stripped of newlines, then written back so the field shows
		// exactly what was sent.
		String key = keywordEdit.getText().toString().trim().replace("\n", "");
		keywordEdit.setText(key);
		request = JobRequests.listAccessories(key, page, new RequestCallback()
		{
			@Override
			public void onSuccess(Object object)
			{
				GadgetResponse response = (GadgetResponse) object;

				refreshLayout.setRefreshing(false);
				if (response.isSuccessfull())
				{
					ListResult<GadgetInfo> result = response.getResult();
					List<GadgetInfo> gadgets = result.getList();
					if (page == 1)
						adapter.setGadgets(gadgets);
					else
						adapter.addGadgets(gadgets);

					// Example: a first page of 10 items moves the page to 2 and keeps load-more
					// active, while a page of 7 items ends loading with showEmpty.
					page++;
					if (gadgets != null && gadgets.size() >= 10) {
						recyclerView.stopLoading();
					} else {
						recyclerView.showEmpty();
					}
				}
				else
				{
					// On a server-side failure the page is not advanced, so a later load-more asks
					// for the same page again.
					recyclerView.showEndText();
					ToastUtils.showToast(JobGadgetSearchActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorCode, String message)
			{
				refreshLayout.setRefreshing(false);
				recyclerView.showEndText();
			}
		});
	}

}
