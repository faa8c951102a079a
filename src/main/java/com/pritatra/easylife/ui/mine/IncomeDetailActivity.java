/*
 * Lists the servant's income history page by page. Pull-to-refresh restarts at page one, and the
 * endless list's load-more fetches the next page. page holds the next page to request: each
 * successful response advances it, replacing the list on page one and appending otherwise. A page
 * shorter than ten entries ends paging, and only one request is held, cancelled by a new load or
 * by onDestroy.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.IncomeHistoryResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.IncomeAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_income_detail)
public class IncomeDetailActivity extends BaseActivity
{
	int page = 1;
	
	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout refreshLayout;
	
	@ViewInject(R.id.RecyclerView)
	EndlessRecyclerView endlessRecyclerView;
	
	private IncomeAdapter adapter;
	
	private BaseRequest request;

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
		
		adapter = new IncomeAdapter(this);
		endlessRecyclerView.setAdapter(adapter);
		
		loadDetails();
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Reset before loading so the response replaces the adapter's data instead of
				// appending to it.
				page = 1;
				endlessRecyclerView.retryLoad();
				loadDetails();
			}
		});
		endlessRecyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadDetails();
			}
		});
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(request != null && !request.isCanceled())
		{
			request.cancel();
		}
	}
	
	void loadDetails()
	{
		if(request != null && !request.isCanceled())
		{
			request.cancel();
		}
		
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		request = ApiRequests.getFinanceLogList(userInfo.getServantId(), userInfo.getRealName(), 
				userInfo.getMobile(), page, new RequestCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				IncomeHistoryResponse responst = (IncomeHistoryResponse) result;
				refreshLayout.setRefreshing(false);
				if(responst.isSuccessfull() && responst.getResult() != null)
				{
					ListResult listResult = (ListResult) responst.getResult();
					List list = listResult.getList();
					if(page == 1)
					{
						adapter.setHistories(list);
					}
					else
					{
						adapter.addHistories(list);
					}
					
					// For example, with 25 entries, pages 1 and 2 return 10 each and keep loading,
					// and page 3 returns 5 and ends the list; page is then 4.
					page ++;
					// a page with fewer than 10 entries is the last one
					if(list.size() < 10)
					{
						// showNoContent when nothing has been loaded at all, showEmpty when
						// earlier entries exist.
						if(adapter.getItemCount() == 0)
						{
							endlessRecyclerView.showNoContent();
						}
						else
						{
							endlessRecyclerView.showEmpty();
						}
					}
					else
					{
						endlessRecyclerView.stopLoading();
					}
				}
				else
				{
					// A response that is not successful or has no result leaves page unchanged,
					// shows the end text and toasts the server message.
					endlessRecyclerView.showEndText();
					ToastUtils.showToast(IncomeDetailActivity.this, responst.getMsg());
				}
			}
			
			@Override
			public void onFailure(ErrorType type, String des)
			{
				refreshLayout.setRefreshing(false);
				// A failure on the first page clears old entries and shows the retry page. A
				// failure on a later page keeps what was loaded, shows the end text and does not
				// advance page.
				if(page == 1)
				{
					adapter.clear();
					endlessRecyclerView.showRetryPage();
				}
				else
				{
					endlessRecyclerView.showEndText();
				}
			}
		});
	}
}
