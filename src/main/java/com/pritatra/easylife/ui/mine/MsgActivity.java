/*
 * Shows the signed-in user's notification list with pull-to-refresh and endless paging.
 * loadMessages does all the loading. onCreate calls it for the first page, the refresh listener
 * resets pageNo to 1 before calling it, and the load-more listener calls it for the next page. The
 * callback decides between replacing and appending by pageNo, and only a successful response
 * advances pageNo. Each load and onDestroy cancel the previous request, so one response at most is
 * pending.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.event.MsgReadEvent;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.common.MsgResponse;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.MsgAdapter;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg)
public class MsgActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    EndlessRecyclerView recyclerView;

    private MsgAdapter adapter;

    /**
     * Number of the next page to request, starting at 1. A failed load leaves it unchanged, so the
     * next load-more asks for the same page again.
     */
    int pageNo = 1;

    /**
     * Latest request, kept so that a new load or onDestroy can cancel it.
     */
    private BaseRequest request;

    final void loadMessages() {
        // Cancelling first stops an older response from being applied after this one and advancing
        // pageNo a second time.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // The page is requested with the session user's servant id and user type.
        request = ApiRequests.getServantNotifyList(userInfo.getServantId(), userInfo.getUserType(), pageNo, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                MsgResponse msgResponse = (MsgResponse) result;
                refreshLayout.setRefreshing(false);
                if (msgResponse.isSuccessfull() && msgResponse.getResult() != null) {
                    List msgInfos = ((ListResult) msgResponse.getResult()).getList();
                    // The first page replaces the list and counts as reading the messages: the
                    // stored new-message count is set to 0 and a MsgReadEvent is posted for other
                    // listeners.
                    if (pageNo == 1) {
                        adapter.setData(msgInfos);
                        AccountPrefs.setNewMsgCount(MsgActivity.this, 0);
                        EventBus.getDefault().post(new MsgReadEvent());
                    } else {
                        adapter.addData(msgInfos);
                    }
                    pageNo++;
                    // A page shorter than 10 items ends paging. For example, pages of 10, 10 and 3
                    // leave 23 items after the third load, so showEmpty is used; a first page of 0
                    // leaves 0 items, so showNoContent is used. A full page calls stopLoading so
                    // the view can ask for more.
                    if (msgInfos.size() < 10) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showNoContent();
                        } else {
                            recyclerView.showEmpty();
                        }
                    } else {
                        recyclerView.stopLoading();
                    }
                } else {
                    // A server-reported failure or a missing result ends paging on any page,
                    // including the first, and shows the server's message.
                    recyclerView.showEndText();
                    ToastUtils.showToast(MsgActivity.this, msgResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String error) {
                refreshLayout.setRefreshing(false);
                // On a transport failure for the first page, the list is cleared and the retry
                // page shown. Later pages keep the items already loaded and only show the end
                // text.
                if (pageNo == 1) {
                    adapter.clear();
                    recyclerView.showRetryPage();
                } else {
                    recyclerView.showEndText();
                }
            }
        });
    }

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

        adapter = new MsgAdapter(this);

        recyclerView.setAdapter(adapter);

        loadMessages();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the callback replace the list instead of appending to
                // it.
                pageNo = 1;
                recyclerView.retryLoad();
                loadMessages();
            }
        });

        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
