/*
 * Shows the user's job statistics as a paged list with pull-to-refresh and load-more. loadData
 * cancels any unfinished request, then asks ApiRequests.getStatisticsList for the current page for
 * the servant id from UserSession. Page 1 replaces the StatisticsAdapter's data and later pages
 * are appended. The page counter is shared by the refresh and load-more listeners and the
 * callback, which advances it after each successful page.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.StatisticsResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.StatisticsAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_statistics)
public class JobStatisticsActivity extends BaseActivity
{
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView listView;

    private StatisticsAdapter adapter;
    /**
     * Latest request, cancelled before a new load starts and again in onDestroy.
     */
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

        adapter = new StatisticsAdapter(this);
        listView.setAdapter(adapter);

        loadData();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting to page 1 makes the response replace the list; retryLoad is called on
                // the list before the new load. loadData also cancels a pending load-more, so its
                // page can't be appended after the refresh.
                page = 1;
                listView.retryLoad();
                loadData();
            }
        });

        // load the next page when the list reaches its end
        listView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadData();
            }
        });
    }

    /**
     * Next page to fetch; it stays unchanged on failure, so the next load-more asks for the same
     * page again.
     */
    int page = 1;

    void loadData()
    {
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        request = ApiRequests.getStatisticsList(UserSession.getInstance().getUserInfo().getServantId(), page, new RequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                StatisticsResponse response = (StatisticsResponse) data;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    List list = response.getResult().getList();
                    if (page == 1)
                    {
                        adapter.setStatistics(list);
                    }
                    else
                    {
                        adapter.addStatistics(list);
                    }

                    page++;

                    // Fewer than 10 items ends paging. Example: a first page of 7 items shows the
                    // end state with page now 2, while 10 items call stopLoading instead; an empty
                    // first page gets the same end state as a short one.
                    if (list.size() < 10)
                    {
                        listView.showEmpty();
                    }
                    else
                    {
                        listView.stopLoading();
                    }
                }
                else
                {
                    listView.showEndText();
                    ToastUtils.showToast(JobStatisticsActivity.this, response.getMsg());
                }
            }

            // Any failure, on the first page or a later one, keeps the current items and shows the
            // end text; unlike the invite list, there is no retry page.
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                refreshLayout.setRefreshing(false);
                listView.showEndText();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }
}
