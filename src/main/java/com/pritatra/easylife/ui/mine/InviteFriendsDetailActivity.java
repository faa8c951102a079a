/*
 * Lists the people the user has invited, page by page, with pull-to-refresh and load-more at the
 * end of the list. loadData is the single entry point. It cancels any request still running, then
 * asks ApiRequests.getInvitedList for the current page using the servant id and the device id.
 * Page 1 replaces the InviteAdapter's items and later pages are appended. The page counter is
 * shared by the refresh listener, the load-more listener and the callbacks, and a RedEnvelopeView
 * over the list starts hidden and is given to the adapter as its listener.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.InvitedInfoResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.InviteAdapter;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite_detail)
public class InviteFriendsDetailActivity extends BaseActivity
{
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView listView;

    private InviteAdapter adapter;
    /**
     * The request in flight, kept so that a newer load or onDestroy can cancel it.
     */
    private BaseRequest request;

    private RedEnvelopeView redPacketHelper;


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

        adapter = new InviteAdapter(this);
        listView.setAdapter(adapter);

        redPacketHelper = new RedEnvelopeView(findViewById(R.id.RedPacket));
        redPacketHelper.hide();
        redPacketHelper.showRewardText(2);
        adapter.setListener(redPacketHelper);

        loadData();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting page to 1 makes the next response replace the list instead of
                // appending to it; retryLoad is called on the list first. loadData then cancels
                // any load-more request still running, so that a late page can't be appended to
                // the refreshed list.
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
     * Next page to request, starting at 1. It is advanced only after a successful response, so a
     * failed load-more asks for the same page again.
     */
    int page = 1;

    void loadData()
    {
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }

        String deviceId = PhoneUtils.getDeviceId(this);
        request = ApiRequests.getInvitedList(UserSession.getInstance().getUserInfo().getServantId(), deviceId, page, new RequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                InvitedInfoResponse response = (InvitedInfoResponse) data;
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    List list = response.getResult().getList();
                    // Page 1 (first load or refresh) replaces the adapter's data; later pages are
                    // appended to it.
                    if (page == 1)
                    {
                        adapter.setInvites(list);
                    }
                    else
                    {
                        adapter.addInvites(list);
                    }

                    page++;

                    // A page shorter than 10 items is taken as the last one. Example: 10 items
                    // call stopLoading with page now 2; 4 items end paging and show the no-content
                    // state if the adapter is empty, otherwise the end state.
                    if (list.size() < 10)
                    {
                        if (adapter.getItemCount() == 0)
                        {
                            listView.showNoContent();
                        }
                        else
                        {
                            listView.showEmpty();
                        }
                    }
                    else
                    {
                        listView.stopLoading();
                    }
                }
                else
                {
                    listView.showEndText();
                    ToastUtils.showToast(InviteFriendsDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                refreshLayout.setRefreshing(false);
                // A failed first page clears the list and shows a retry page; a failed later page
                // keeps the loaded items and shows the end text.
                if (page == 1)
                {
                    adapter.clear();
                    listView.showRetryPage();
                }
                else
                {
                    listView.showEndText();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancels any unfinished request when the screen closes, with the same check loadData uses
        // before it starts a new one.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }
}
