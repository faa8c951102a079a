/*
 * Shows knowledge cases in a paged endless list with pull-to-refresh. page holds the next page to
 * fetch. loadCases cancels any running request and asks KnowledgeApi for that page. On success it
 * replaces the adapter's cases for page 1 or appends them otherwise, then advances page. A short
 * page stops further loading, and failures show a retry page on the first page or end text on
 * later ones.
 */
package com.pritatra.easylife.ui.knowledge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.knowledge.CaseListResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.knowledge.adapter.CaseAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_case_list)
public class CaseListActivity extends BaseActivity{
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;

    private CaseAdapter caseAdapter;
    private BaseRequest request;

    /**
     * Number of the next page to request, starting at 1. Refresh resets it, and each successful
     * load increments it.
     */
    int page = 1;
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

        caseAdapter = new CaseAdapter(this);
        recyclerView.setAdapter(caseAdapter);

        // This first load runs before any listener is set, so it always uses page 1.
        loadCases();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                page = 1;
                recyclerView.retryLoad();
                loadCases();
            }
        });

        //加载更多
        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCases();
            }
        });
    }

    final void loadCases() {
        // Cancelling the previous request means a refresh and a load-more are not both left
        // running.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        request = KnowledgeApi.getCaseList(page, new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String message) {
                refreshLayout.setRefreshing(false);
                // On page 1 the list is emptied and a retry page is shown. Later pages keep what
                // was already loaded and only show end text.
                if (page == 1) {
                    caseAdapter.clear();
                    recyclerView.showRetryPage();
                } else {
                    recyclerView.showEndText();
                }
            }

            @Override
            public void onSuccess(Object data) {
                CaseListResponse response = (CaseListResponse) data;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List list = response.getResult().getList();
                    if (page == 1) {
                        caseAdapter.setCases(list);
                    } else {
                        caseAdapter.appendCases(list);
                    }
                    // page advances only on success, so a failed load-more asks for the same page
                    // again.
                    page++;
                    //不足一页时表示已无更多数据
                    if (list.size() < 10) {
                        if (caseAdapter.getItemCount() == 0) {
                            recyclerView.showNoContent();
                        } else {
                            recyclerView.showEmpty();
                        }
                    } else {
                        recyclerView.stopLoading();
                    }
                } else {
                    // When the server reports failure, end text and the server message are shown,
                    // and page stays the same.
                    recyclerView.showEndText();
                    ToastUtils.showToast(CaseListActivity.this,response.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()){
            request.cancel();
        }
    }
}
