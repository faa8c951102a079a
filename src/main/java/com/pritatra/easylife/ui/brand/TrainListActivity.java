/*
 * Shows a paged list of training items whose kind comes from the "train_type" extra, kept across
 * recreation through the saved state. onCreate wires the toolbar, adapter, pull-to-refresh and
 * load-more listeners, then starts the first load. Both listeners funnel into loadTrains, which
 * keeps at most one request in flight and advances pageIndex after each non-empty page. The title
 * is chosen from the type, and onDestroy cancels any pending request.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.TrainInfoListResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.TrainInfoAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 培训项目列表
 */
@ContentView(R.layout.activity_train_list)
public class TrainListActivity extends BaseActivity
{
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;

    private TrainInfoAdapter adapter;

    /**
     * Training kind sent with each list request and passed to the adapter; 2 and 3 pick special
     * titles, any other value the default.
     */
    private int trainType;
    /**
     * Page number for the next request; starts at 1, is reset to 1 on pull-to-refresh and grows by
     * one after each successful non-empty response.
     */
    int pageIndex;

    /**
     * Most recent list request, kept so a newer load or onDestroy can cancel it.
     */
    private BaseRequest request;

    final void loadTrains()
    {
        // Cancelling first means a slow earlier page cannot deliver after a refresh has reset
        // pageIndex.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        request = TrainOrderApi.getTrainList(userInfo.getToken(), trainType, userInfo.getServantId(), pageIndex, new RequestCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                TrainInfoListResponse listResponse = (TrainInfoListResponse) response;

                refreshLayout.setRefreshing(false);
                if (listResponse.isSuccessfull())
                {
                    List list = ((ListResult) listResponse.getResult()).getList();
                    adapter.setTrainInfos(list);

                    // The count is checked after the list reaches the adapter, so it reflects what
                    // the adapter holds; in the empty case pageIndex is left unchanged.
                    if (adapter.getItemCount() == 0)
                    {
                        recyclerView.showNoContent();
                    }
                    else
                    {
                        // On page 1, e.g. right after a refresh, the footer is cleared through
                        // showEmptyMessage(null); later pages end the load-more spinner. Example:
                        // page 1 succeeds, pageIndex becomes 2, and the next load-more asks for
                        // page 2.
                        if (pageIndex != 1)
                        {
                            recyclerView.stopLoading();
                        }
                        else
                        {
                            recyclerView.showEmptyMessage(null);
                        }
                        pageIndex = pageIndex + 1;
                    }
                }
                else
                {
                    // An unsuccessful reply keeps pageIndex, so the next load asks for the same
                    // page again.
                    recyclerView.showLoadError(listResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message)
            {
                refreshLayout.setRefreshing(false);
                recyclerView.showNetworkError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        trainType = getIntent().getIntExtra("train_type", 0);
        // A saved state takes precedence over the intent extra; it is written back in
        // onSaveInstanceState.
        if (state != null)
        {
            trainType = state.getInt("train_type");
        }

        if (trainType == 2)
        {
            titleView.setText("培训管理");
        }
        else if (trainType == 3)
        {
            titleView.setText("我的培训");
        }
        else
        {
            titleView.setText("培训项目");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TrainInfoAdapter(this, trainType);
        recyclerView.setAdapter(adapter);

        // Set before loadTrains because the request reads pageIndex.
        pageIndex = 1;
        loadTrains();

        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting the page before loading makes a refresh fetch page 1 again.
                pageIndex = 1;
                recyclerView.showEmptyMessage(null);
                loadTrains();
            }
        });

        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Load-more relies on pageIndex already advanced by the previous success, so no
                // increment is needed here.
                loadTrains();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt("train_type", trainType);
    }
}
