/*
 * Shows the current servant's job orders for one status as a paged list with pull-to-refresh and
 * load-more. The status comes from newInstance's arguments, or from saved state after recreation,
 * and is sent with every request. loadOrders cancels any earlier request; page 1 replaces the
 * adapter's orders and later pages are appended. While the fragment exists it listens on EventBus.
 * A JobDetailHolder of kind 0 reloads from page 1, and a TextHolder clears the message marker for
 * the order id it carries.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.job.JobListResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.TextHolder;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.job.adapter.JobOrderAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_job_list)
public class JobListFragment extends BaseFragment
{

	@ViewInject(R.id.RecyclerView)
	EndlessRecyclerView recyclerView;

	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout refreshLayout;

	private JobOrderAdapter adapter;

	/**
	 * Order status sent with every list request; it is set in onViewCreated before the first load.
	 */
	private int orderStatus;

	/**
	 * The next page to request, starting at 1; a successful load advances it.
	 */
	int page = 1;

	private BaseRequest request;

	/**
	 * The status travels in the arguments bundle, so it survives the fragment being recreated by
	 * the system.
	 */
	public static JobListFragment newInstance(int status)
	{
		JobListFragment fragment = new JobListFragment();
		Bundle args = new Bundle();
		args.putInt("order_status", status);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fragment is registered from onCreate until onDestroy, which spans view recreation.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (request != null && !request.isCanceled())
			request.cancel();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventJobChange(JobDetailHolder holder)
	{
		// Only kind 0 triggers a reload, which restarts from the first page.
		if (holder.getKind() == 0)
		{
			page = 1;
			recyclerView.retryLoad();
			loadOrders();
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventReddotChange(TextHolder holder)
	{
		// The carried text is used as an order id for the adapter to clear its message marker.
		String id = holder.getText();
		adapter.clearMessage(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("order_status", orderStatus);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
			orderStatus = args.getInt("order_status");

		// Saved state is read after the arguments, so on recreation the saved status wins.
		if (savedInstanceState != null)
			orderStatus = savedInstanceState.getInt("order_status");

		page = 1;
		adapter = new JobOrderAdapter(getActivity(), true);
		recyclerView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				recyclerView.retryLoad();
				loadOrders();
			}
		});

		recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadOrders();
			}
		});

		loadOrders();
	}

	final void loadOrders()
	{
		if (request != null && !request.isCanceled())
			request.cancel();
		// The servant id of the logged-in user selects whose orders are listed.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		request = JobRequests.getOrderList(userInfo.getServantId(), orderStatus, page, new RequestCallback()
		{
			@Override
			public void onSuccess(Object object)
			{
				JobListResponse response = (JobListResponse) object;

				refreshLayout.setRefreshing(false);

				if (response.isSuccessfull())
				{
					ListResult result = (ListResult) response.getResult();
					List orders = result.getList();
					// A null list is treated as empty, so the paging checks below still work.
					if (orders == null)
						orders = new ArrayList<>();
					if (page == 1)
						adapter.setOrders(orders);
					else
						adapter.addOrders(orders);
					page++;
					// Example: page 1 with 0 orders shows the no-content view, 4 orders ends
					// paging with showEmpty, and 10 orders keeps load-more active.
					if (orders.size() < 10)
					{
						if (adapter.getItemCount() == 0)
							recyclerView.showNoContent();
						else
							recyclerView.showEmpty();
					}
					else
					{
						recyclerView.stopLoading();
					}
				}
				else
				{
					// On a server-side failure the page stays the same, so the next load-more asks
					// for it again.
					recyclerView.showEndText();
					ToastUtils.showToast(getActivity(), response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorCode, String message)
			{
				refreshLayout.setRefreshing(false);
				// A failed first page clears the list and shows the retry page, while a failed
				// later page keeps the loaded orders and just shows the end text.
				if (page == 1)
				{
					adapter.clear();
					recyclerView.showRetryPage();
				}
				else
				{
					recyclerView.showEndText();
				}
			}
		});
	}
}
