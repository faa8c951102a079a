/*
 * Shows the user's coin history page by page, fetched by servant id and page number, in an endless
 * list with pull-to-refresh. pageIndex is the page the next load asks for. A refresh sets it back
 * to 1, and each successful load advances it. Page 1 replaces the adapter's items, while later
 * pages are appended. The refresh and load-more listeners both go through loadHistory, which
 * cancels any pending request first, and onDestroy cancels the last one.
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
import com.pritatra.easylife.data.entity.account.CoinHistoryResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.CoinHistoryAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_income_detail)
public class CoinDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout refreshLayout;
	
	@ViewInject(R.id.RecyclerView)
	EndlessRecyclerView recyclerView;
	
	private CoinHistoryAdapter historyAdapter;
	private BaseRequest historyRequest;
	
	/**
	 * The next page to request, starting at 1. Whether it equals 1 decides between replacing and
	 * appending items, and which failure view appears.
	 */
	int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		historyAdapter = new CoinHistoryAdapter(this);
		recyclerView.setAdapter(historyAdapter);
		
		// The first load runs before the listeners are set, with pageIndex already at 1.
		loadHistory();
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				recyclerView.retryLoad();
				loadHistory();
			}
		});
		
		recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadHistory();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(historyRequest != null && !historyRequest.isCanceled()) {
			historyRequest.cancel();
		}
	}
	
	final void loadHistory(){
		if(historyRequest != null && !historyRequest.isCanceled()) {
			historyRequest.cancel();
		}
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		historyRequest = ApiRequests.getFinanceHistory(userInfo.getServantId(), pageIndex, new RequestCallback() {

			@Override
			public void onSuccess(Object result) {
				CoinHistoryResponse response = (CoinHistoryResponse) result;
				refreshLayout.setRefreshing(false);
				if(response.isSuccessfull()) {
					List list = ((ListResult) response.getResult()).getList();
					// For example, the first load with pageIndex 1 sets the items, then pageIndex
					// becomes 2, so a load-more appends page 2.
					if(pageIndex == 1) {
						historyAdapter.setHistories(list);
					} else {
						historyAdapter.addHistories(list);
					}
					pageIndex ++;
					// a page holds 10 items; fewer means there is nothing more to load
					if(list.size() < 10) {
						// On a short page, an empty adapter gets showNoContent and otherwise
						// showEmpty is called. For example, pages of 10 and then 4 give 14 items
						// and showEmpty, while 0 items on page 1 gives showNoContent.
						if(historyAdapter.getItemCount() == 0) {
							recyclerView.showNoContent();
						} else {
							recyclerView.showEmpty();
						}
					} else {
						// A full page only ends the current loading state, leaving later pages
						// possible.
						recyclerView.stopLoading();
					}
				} else {
					// A rejected response leaves pageIndex unchanged, so the next load asks for
					// the same page again.
					recyclerView.showEndText();
					ToastUtils.showToast(CoinDetailActivity.this, response.getMsg());
				}
			}
			
			@Override
			public void onFailure(ErrorType type, String message) {
				refreshLayout.setRefreshing(false);
				// A network failure on page 1 clears the list and shows a retry page. On later
				// pages it keeps the items already loaded.
				if(pageIndex == 1) {
					historyAdapter.clear();
					recyclerView.showRetryPage();
				} else {
					recyclerView.showEndText();
				}
			}
		});
	}
	
}
