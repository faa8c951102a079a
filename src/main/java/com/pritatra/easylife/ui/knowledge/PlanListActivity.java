/*
 * Lists plans in a paged, pull-to-refresh list with a toolbar back button. loadPlans reads the
 * shared page counter to choose between replacing and appending adapter rows, and advances the
 * counter after each successful page. Pull-to-refresh resets page to 1 first, while load-more
 * simply calls loadPlans again. The one pending request is kept in a field so the next load or
 * onDestroy can cancel it.
 */
package com.pritatra.easylife.ui.knowledge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.knowledge.PlanListResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.knowledge.adapter.PlanAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_plan_list)
public class PlanListActivity extends BaseActivity
{
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;

    /**
     * 1-based next page to request. It does not advance on failure, so load-more retries the same
     * page.
     */
    int page = 1;
    private PlanAdapter adapter;
    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The adapter is set before the first load because the response callbacks write into it.
        adapter = new PlanAdapter(this);
        recyclerView.setAdapter(adapter);
        loadPlans();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page = 1;
                recyclerView.retryLoad();
                loadPlans();
            }
        });

        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadPlans();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This screen has no EventBus subscription, so the pending request is the only thing
        // released here.
        if (request != null && !request.isCanceled()) request.cancel();
    }

    void loadPlans()
    {
        // Cancels the pending request, so that a refresh back to page 1 does not overlap an older
        // page load.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        request = KnowledgeApi.getPlanList(page, new RequestCallback()
        {
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                refreshLayout.setRefreshing(false);
                // A first-page failure clears the rows and shows the retry page. A later-page
                // failure keeps the loaded plans and shows the end text.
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

            @Override
            public void onSuccess(Object o)
            {
                PlanListResponse response = (PlanListResponse) o;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    List plans = ((ListResult) response.getResult()).getList();
                    if (page == 1)
                    {
                        adapter.setPlans(plans);
                    }
                    else
                    {
                        adapter.addPlans(plans);
                    }

                    // Example: after a full first page, page 2 returns 7 plans, page becomes 3,
                    // and the list ends with 17 plans. A first page of 0 plans shows the
                    // no-content view instead.
                    page++;
                    // fewer than a full page of 10 means the end of the list
                    if (plans.size() < 10)
                    {
                        if (adapter.getItemCount() == 0)
                        {
                            recyclerView.showNoContent();
                        }
                        else
                        {
                            recyclerView.showEmpty();
                        }
                    }
                    else
                    {
                        recyclerView.stopLoading();
                    }
                }
                else
                {
                    // An unsuccessful server answer ends loading and shows the server's message.
                    recyclerView.showEndText();
                    ToastUtils.showToast(PlanListActivity.this, response.getMsg());
                }
            }
        });
    }
}
